/*
 * Runtime annotation that gives inclusion rules for a value and for its content, each with an
 * optional filter class; both rules default to ALWAYS.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface JsonIncludeFilter {
    IncludeRule content() default IncludeRule.ALWAYS;

    Class contentFilter() default Void.class;

    IncludeRule value() default IncludeRule.ALWAYS;

    Class valueFilter() default Void.class;
}
