package unnamed;

/**
 * Uses the full reflection implementation when it is on the classpath,
 * otherwise a plain fallback.
 */
public class ReflectionFactoryHolder {
   public static final ReflectionSupport FACTORY;

   public static KotlinClassRef createKotlinClass(Class javaClass) {
      // Each call creates a new wrapper.
      return new KotlinClassRef(javaClass);
   }

   static {
      ReflectionSupport factory2;
      try {
         Class<?> implClass = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl");
         factory2 = (ReflectionSupport)implClass.newInstance();
      } catch (ClassCastException e) {
         factory2 = null;
      } catch (ClassNotFoundException e) {
         factory2 = null;
      } catch (InstantiationException e) {
         factory2 = null;
      } catch (IllegalAccessException e) {
         factory2 = null;
      }

      // Any of the caught failures falls back to the plain ReflectionSupport, so FACTORY is never
      // null.
      FACTORY = factory2 != null ? factory2 : new ReflectionSupport();
   }
}
