/*
 * Runtime annotation holding a string value and a three-state useInput flag, both of which have
 * defaults.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ProcessOptions {
    String value() default "";

    OptionalBoolean useInput() default OptionalBoolean.DEFAULT;
}
