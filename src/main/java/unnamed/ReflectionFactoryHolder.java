/*
 * Picks one ReflectionSupport at class load: the Kotlin reflection implementation when that class
 * loads, instantiates and casts, otherwise a plain ReflectionSupport.
 */
package unnamed;

/**
 * Uses the full reflection implementation when it is on the classpath,
 * otherwise a plain fallback.
 */
public class ReflectionFactoryHolder {
   public static final ReflectionSupport FACTORY;

   /**
    * Builds the class reference directly, without going through FACTORY.
    */
   public static KotlinClassRef createKotlinClass(Class javaClass) {
      return new KotlinClassRef(javaClass);
   }

   static {
      ReflectionSupport factory;
      try {
         Class<?> implClass = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl");
         factory = (ReflectionSupport)implClass.newInstance();
      } catch (ClassCastException e) {
         factory = null;
      } catch (ClassNotFoundException e) {
         factory = null;
      } catch (InstantiationException e) {
         factory = null;
      } catch (IllegalAccessException e) {
         factory = null;
      }

      // Each caught failure leaves factory null, and this line then supplies a plain
      // ReflectionSupport, so FACTORY is never null.
      FACTORY = factory != null ? factory : new ReflectionSupport();
   }
}
