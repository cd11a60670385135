/*
 * Null-value provider that refuses nulls: every getNullValue call throws a ContextBase error
 * naming the property, rethrown through sneakyThrow so the method needs no throws clause.
 */
package unnamed;

import java.io.Serializable;
import java.lang.annotation.Annotation;

public class FailingNullValueProvider
        implements NullValueProvider, Serializable
{
    public final BeanDescription _property;

    public FailingNullValueProvider(BeanDescription property, JavaType valueType) {
        _property = property;
    }

    @Override
    public final Object getNullValue(DeserializationContext ctxt) {
        try {
            int flags = ContextBase.flags;
            Annotation[] annotations = AnnotationHolder.annotations;
            // A null property prints as <UNKNOWN>; otherwise its toString is wrapped in double
            // quotes, so a property printing as age gives "age".
            String propName = (_property == null) ? "<UNKNOWN>" : String.format("\"%s\"", _property);
            throw new ContextBase(ctxt,
                    "Invalid `null` value encountered for property "+propName,
                    _property);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
