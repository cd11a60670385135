/*
 * Failure type built from a message and the parser of a deserialization context; a null context
 * passes a null parser up.
 */
package unnamed;

public class ContextBase extends MappingFailure {
    /**
     * Always zero, assigned once in the static block below.
     */
    public static final int DEFAULT_FLAGS;

    public ContextBase(DeserializationContext deserializationContext, String str, BeanDescription beanDescription) {
        super(deserializationContext == null ? null : deserializationContext.parser, str);
    }

    static {
        DEFAULT_FLAGS = 0;
    }
}
