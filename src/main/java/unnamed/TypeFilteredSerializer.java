/*
 * Wraps a delegate serializer and forwards output only when the provider's active type is
 * assignable to one of the listed types, or when no active type is set. Plain serialization writes
 * nothing for a mismatch, while field serialization writes the delegate's fallback instead.
 * Contextual copies keep the same type filter, and the schema and format-visitor calls reach the
 * delegate unfiltered.
 */
package unnamed;

import java.io.Serializable;

public final class TypeFilteredSerializer extends BaseSerializer implements Serializable {
    public final BaseSerializer delegate;
    /**
     * With an empty array, every non-null active type fails the check.
     */
    public final Class[] types;

    public TypeFilteredSerializer(BaseSerializer baseSerializer, Class<?>[] types) {
        super(baseSerializer);
        this.delegate = baseSerializer;
        this.types = types;
    }

    @Override
    public final BaseSerializer createContextual(Property beanProperty) {
        // The contextualized delegate is wrapped again with the same types, so the filter survives
        // contextualization.
        return new TypeFilteredSerializer(this.delegate.createContextual(beanProperty), this.types);
    }

    @Override
    public final void acceptJsonFormatVisitor(Visitor visitor) {
        this.delegate.acceptJsonFormatVisitor(visitor);
    }

    @Override
    public final void acceptSchema(Visitor visitor) {
        this.delegate.acceptSchema(visitor);
    }

    // Skips the property when the active type is not one of the allowed types.
    @Override
    public final void serialize(Object obj, Generator generator, Provider serializerProvider) {
        Class<?> cls = serializerProvider.type;
        // A null active type skips filtering and always reaches the delegate.
        if (cls != null) {
            Class<?>[] allowedTypes = this.types;
            boolean matched = false;
            for (Class<?> allowedType : allowedTypes) {
                // The listed type must be a supertype of the active one: Number matches an active
                // Integer, but Integer does not match an active Number.
                if (allowedType.isAssignableFrom(cls)) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                this.delegate.getClass();
                generator.getClass();
                return;
            }
        }
        this.delegate.serialize(obj, generator, serializerProvider);
    }

    // Writes the fallback value when the active type is not one of the allowed types.
    @Override
    public final void serializeAsField(Object obj, Generator generator, Provider serializerProvider) {
        Class<?> cls = serializerProvider.type;
        if (cls != null) {
            Class<?>[] allowedTypes = this.types;
            boolean matched = false;
            for (Class<?> allowedType : allowedTypes) {
                if (allowedType.isAssignableFrom(cls)) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                this.delegate.serializeFallback(generator, serializerProvider);
                return;
            }
        }
        this.delegate.serializeAsField(obj, generator, serializerProvider);
    }
}
