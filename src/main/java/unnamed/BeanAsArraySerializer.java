package unnamed;

import java.io.IOException;
import java.util.Set;

/**
 * Serializer that writes a bean's properties as the elements of a JSON array.
 */
public class BeanAsArraySerializer extends BeanSerializerBase
{
    /**
     * The serializer this one was created from; delegated operations go to it.
     */
    public final BeanSerializerBase delegate;

    public BeanAsArraySerializer(BeanSerializerBase src) {
        super(src, (ObjectIdWriter) null);
        // Kept so that withFilter and getSchema can hand off to the source serializer.
        delegate = src;
    }

    public BeanAsArraySerializer(BeanSerializerBase src, Set<String> toIgnore) {
        this(src, toIgnore, null);
    }

    public BeanAsArraySerializer(BeanSerializerBase src, Set<String> toIgnore, Set<String> toInclude) {
        super(src, toIgnore, toInclude);
        delegate = src;
    }

    public BeanAsArraySerializer(BeanSerializerBase src, ObjectIdWriter filter,
            Object filterId) {
        super(src, filter, filterId);
        delegate = src;
    }

    @Override
    public final BeanSerializerBase withFilterId(Object filterId) {
        // Keeps the current object id writer and wraps this serializer again, so the result still
        // writes arrays.
        return new BeanAsArraySerializer(this, _objectIdWriter, filterId);
    }

    @Override
    public final BeanSerializerBase withFilter(ObjectIdWriter filter) {
        // Returns the delegate's serializer, so the result is not in array form.
        return delegate.withFilter(filter);
    }

    @Override
    public final BeanSerializerBase withProperties(BeanPropertyWriter[] properties,
            BeanPropertyWriter[] filteredProperties) {
        // Properties are left unchanged; the arguments are not used.
        return this;
    }

    @Override
    public final BeanSerializerBase withIgnored(Set toIgnore, Set toInclude) {
        return new BeanAsArraySerializer(this, toIgnore, toInclude);
    }

    @Override
    public final BeanSerializerBase unwrappingSerializer() { return this; }

    /**
     * Writes the bean as a JSON array; with single-element arrays unwrapped and
     * exactly one property, the element is written without the array.
     */
    @Override
    public final void serialize(Object bean, JsonGenerator g, SerializerProvider provider) throws IOException
    {
        if (provider.config.isEnabled(SerializationFeature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED))
        {
            // Same choice as in serializeAsArray, written negated: filtered properties are used
            // only when both they and a filter provider exist. Keep the two in step so the length
            // checked here matches what gets written.
            BeanPropertyWriter[] props = (_filteredProps == null
                    || provider.filterProvider == null) ? _props : _filteredProps;
            // With exactly one property, the bare element is written; a bean with one field x = 5
            // comes out as 5 rather than [5].
            if (props.length == 1) {
                serializeAsArray(bean, g, provider);
                return;
            }
        }

        g.writeStartArray(bean);
        serializeAsArray(bean, g, provider);
        g.writeEndArray();
    }

    /**
     * Like {@link #serialize}, but enclosed in the type id prefix and suffix
     * unless an object id writer is set.
     */
    @Override
    public final void serializeWithType(Object bean, JsonGenerator g, SerializerProvider provider,
            TypeSerializer typeSer) throws IOException
    {
        // With an object id writer set, the object id path produces the output instead.
        if (_objectIdWriter != null) {
            serializeWithObjectId(bean, g, provider, typeSer);
            return;
        }
        // Passing START_ARRAY as the shape lets the type prefix open the array itself, so there is
        // no writeStartArray here. Single-element unwrapping is not applied on this path.
        WritableTypeId typeIdDef = typeIdDefinition(typeSer, bean, JsonToken.START_ARRAY);
        typeSer.writeTypePrefix(g, typeIdDef);
        g.setCurrentValue(bean);
        serializeAsArray(bean, g, provider);
        typeSer.writeTypeSuffix(g, typeIdDef);
    }

    /**
     * Writes each property as an array element, using the filtered properties
     * when a filter provider is set.
     */
    public final void serializeAsArray(Object bean, JsonGenerator g, SerializerProvider provider) throws IOException
    {
        final BeanPropertyWriter[] props = (_filteredProps != null
                && provider.filterProvider != null) ? _filteredProps : _props;

        // Declared outside the loop so the catch blocks can name the property that failed.
        int i = 0;
        try {
            for (final int len = props.length; i < len; ++i) {
                BeanPropertyWriter prop = props[i];
                if (prop == null) { // can have nulls in filtered list
                    g.writeNull();
                } else {
                    prop.serializeAsElement(bean, g, provider);
                }
            }
        } catch (Exception e) {
            StdSerializer.wrapAndThrow(provider, e, bean, props[i].name.value);
        } catch (StackOverflowError e) {
            ExceptionWrapper exc = new ExceptionWrapper(g,
                    "Infinite recursion (StackOverflowError)", e);
            exc.prependPath(bean, props[i].name.value);
            throw exc;
        }
    }

    @Override
    public final JsonSchema getSchema(SchemaVisitor visitor)
    {
        return delegate.getSchema(visitor);
    }

    @Override
    public final String toString() {
        return "BeanAsArraySerializer for "+_handledType.getName();
    }
}
