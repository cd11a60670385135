package unnamed;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reader holding the deserialization configuration and factory taken from its mapper.
 * Writing values through it is not supported.
 */
public class BeanObjectReader extends ObjectCodec
        implements Serializable
{
    /**
     * Configuration this reader was built with.
     */
    public final DeserializationConfig config;

    /**
     * Factory taken from the parent mapper.
     */
    public final JsonFactory parserFactory;

    /**
     * Object to read into instead of creating a new one, or null when none was given. Copy
     * constructors pass it on.
     */
    public final Object valueToUpdate;

    /**
     * Constructor used when creating "untyped" instances, where no value type
     * or value to update is given.
     */
    public BeanObjectReader(ObjectMapper parent, DeserializationConfig config)
    {
        // No value type is given, so no root deserializer is fetched ahead of time.
        this(parent, config, null, null, null, null);
    }

    /**
     * Constructor used when a value type and a value to update may be given.
     */
    public BeanObjectReader(ObjectMapper parent, DeserializationConfig config,
                                    JavaType valueType, Object valueToUpdate,
                                    FormatSchema schema, InjectableValues injectableValues)
    {
        this.config = config;
        DefaultDeserializationContext context = parent.deserializationContext;
        ConcurrentHashMap rootDeserializers = parent.rootDeserializers;
        this.parserFactory = parent.jsonFactory;
        this.valueToUpdate = valueToUpdate;
        config.useRootWrapping();
        // The eager fetch runs only when a type is given and EAGER_DESERIALIZER_FETCH is on. The
        // result is cached in the parent mapper's shared map, so later readers for the same type
        // reuse it.
        if ((valueType != null) && config.isEnabled(DeserializationFeature.EAGER_DESERIALIZER_FETCH))
        {
            ValueDeserializer deser = (ValueDeserializer) rootDeserializers.get(valueType);
            if (deser == null)
            { // need to create and cache
                try {
                    deser = context.createDummyInstance(config).findRootValueDeserializer(valueType);
                } catch (JsonProcessingException e) {
                    // A failed lookup ends construction quietly: the fields are already set,
                    // nothing is cached, and no exception reaches the caller.
                    return;
                }
                // A null result is not cached, so the next reader for this type tries again. Two
                // readers built at once may both create one; the later put replaces the earlier.
                if (deser != null)
                { // cache it
                    rootDeserializers.put(valueType, deser);
                }
            }
        }
    }

    public BeanObjectReader(BeanObjectReader base, DeserializationConfig config,
            JavaType valueType, ValueDeserializer rootDeser, Object valueToUpdate,
            FormatSchema schema,
            InjectableValues injectableValues,
            DataFormatReaders dataFormatReaders)
    {
        this.config = config;
        parserFactory = base.parserFactory;
        this.valueToUpdate = valueToUpdate;
        config.useRootWrapping();
    }

    /**
     * Copy constructor used when modifying simple feature flags
     */
    public BeanObjectReader(BeanObjectReader base, DeserializationConfig config)
    {
        this.config = config;
        parserFactory = base.parserFactory;
        this.valueToUpdate = base.valueToUpdate;
        config.useRootWrapping();
    }

    /**
     * Takes a new factory and drops alphabetic property sorting from the copied config.
     */
    public BeanObjectReader(BeanObjectReader base, JsonFactory parserFactory)
    {
        DeserializationConfig config = base.config;
        MapperConfig orig = config;
        // Clear alphabetic property sorting from the mapper features
        long features = orig.mapperFeatures;
        // Clears only that bit. For example, with mask 0b0100 and features 0b0110, newFeatures is
        // 0b0010.
        long newFeatures = ~MapperFeature.SORT_PROPERTIES_ALPHABETICALLY.mask & features;
        // The config is rebuilt only when the bit was set; otherwise the base's config object is
        // reused as is.
        this.config = (DeserializationConfig) (newFeatures != features ? config.withMapperFeatures(newFeatures) : orig);
        this.parserFactory = parserFactory;
        valueToUpdate = base.valueToUpdate;
    }

    public BeanObjectReader(BeanObjectReader base, TokenFilter schema) {
        config = base.config;
        parserFactory = base.parserFactory;
        valueToUpdate = base.valueToUpdate;
    }

    @Override
    public final void setValue(JsonGenerator p, Object valueToUpdate)  {
        // Readers never write, so this always throws.
        throw new UnsupportedOperationException("Not implemented for ObjectReader");
    }
}
