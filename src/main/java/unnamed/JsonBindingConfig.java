/*
 * Runtime annotation that describes how a value is bound from JSON: target, key and content types,
 * a builder, converters and custom readers. Void, AbstractResource and the None classes are the
 * defaults when an element is not given.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface JsonBindingConfig {
    Class as() default Void.class;

    Class builder() default Void.class;

    Class contentAs() default Void.class;

    Class contentConverter() default AbstractResource.class;

    Class contentUsing() default ValueDeserializer.None.class;

    Class converter() default AbstractResource.class;

    Class keyAs() default Void.class;

    Class keyUsing() default KeyReader.None.class;

    Class using() default ValueDeserializer.None.class;
}
