/*
 * Serializes a value that wraps at most one referenced value. The inner value goes to a serializer
 * that is either fixed during contextualization or looked up for each runtime class and cached.
 * createContextual builds per-property copies through the abstract withSettings and
 * withSuppression factories, so settings never change on an existing instance; only the dynamic
 * cache does. Subclasses supply hasValue, getValue and getPropertyValue. isEmpty applies the
 * suppression settings, serialize and serializeWithType write the inner value or a null, and
 * unwrappingSerializer chains name transformers onto a copy.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Modifier;

/**
 * Base serializer for values that wrap a single referenced value.
 */
public abstract class ReferenceSerializerBase extends StdSerializer implements ContextualSerializer  {
    // marker meaning "suppress empty referenced values"
    public static final JsonInclude.Include MARKER_FOR_EMPTY
        = JsonInclude.Include.NON_EMPTY;

    /**
     * Declared type of the wrapped value; if it has generic parameters, runtime lookups specialize
     * it to the actual class.
     */
    public final JavaType referredType;

    /**
     * Property this copy was contextualized for; null from the first constructor, and passed to
     * every serializer lookup.
     */
    public final BeanProperty beanProperty;

    /**
     * Type serializer for the inner value; when set, serialize writes type information through it.
     */
    public final TypeSerializer contentTypeSerializer;

    /**
     * Fixed inner serializer; null means one is resolved for each runtime class through
     * resolveDynamicSerializer.
     */
    public final JsonSerializer valueSerializer;

    /**
     * Non-null when this serializer unwraps; then a null inner value writes nothing, and looked-up
     * serializers are unwrapped with it.
     */
    public final NameTransformer unwrapper;

    /**
     * Null for no value suppression, the MARKER_FOR_EMPTY instance for emptiness checks, or a
     * value that isEmpty compares with equals.
     */
    public final Object suppressableValue;
    
    public final boolean suppressNulls;

    /**
     * Cache from runtime class to inner serializer, reassigned with the map newWith returns on
     * each miss; transient, so Java serialization skips it.
     */
    public transient PropertySerializerMap dynamicSerializers;

    public ReferenceSerializerBase(ReferenceType src,
            boolean flag,
            TypeSerializer contentTypeSer, JsonSerializer ser)
    {
        super(src);
        referredType = src._referencedType;

        beanProperty = null;
        contentTypeSerializer = contentTypeSer;
        valueSerializer = ser;
        unwrapper = null;
        
        suppressableValue = null;
        suppressNulls = false;

        // The dynamic cache starts empty.
        dynamicSerializers = PropertySerializerMap.Empty.FOR_PROPERTIES;
    }

    public ReferenceSerializerBase(ReferenceSerializerBase base,
            BeanProperty prop,  TypeSerializer contentTypeSer,
            JsonSerializer ser, NameTransformer unwrapper,
                    Object suppressableValue, boolean suppressNulls)
    {
        super(base);
        referredType = base.referredType;

        // Copies begin with an empty cache, since a new property or unwrapper can change which
        // serializer a class maps to.
        dynamicSerializers = PropertySerializerMap.Empty.FOR_PROPERTIES;

        beanProperty = prop;
        contentTypeSerializer = contentTypeSer;
        valueSerializer = ser;
        this.unwrapper = unwrapper;

        this.suppressableValue = suppressableValue;
        this.suppressNulls = suppressNulls;
    }

    /**
     * Copy factories implemented by subclasses; createContextual and unwrappingSerializer return
     * their results instead of changing this instance.
     */
    public abstract ReferenceValueSerializer withSuppression(Object suppressableValue, boolean suppressNulls);

    public abstract ReferenceValueSerializer withSettings(BeanProperty prop,  TypeSerializer contentTypeSer,
            JsonSerializer ser, NameTransformer unwrapper);

    @Override
    public final JsonSerializer createContextual(SerializerProvider prov,
            BeanProperty prop) throws JsonMappingException
    {
        SerializationConfig config = prov._config;
        
        TypeSerializer typeSer = this.contentTypeSerializer;
        TypeSerializer contentTypeSer;
        // The content type serializer is rebound to the property; with none, contentTypeSer stays
        // null.
        if (typeSer != null) {
            contentTypeSer = typeSer.forProperty(prop);
        } else {
            contentTypeSer = typeSer;
        }

        Object valueToSuppress = null;

        // serializer named by an annotation on the property, if any
        JsonSerializer valueSer;
        // Only a property can carry an annotation that names a content serializer, and that
        // serializer takes precedence over every choice below.
        if (prop != null) {
            AnnotatedMember ann = prop.getMember();
            AnnotationIntrospector intr = config.getAnnotationIntrospector();
            if (ann != null) {
                Object serDef = intr.findContentSerializer(ann);
                if (serDef != null) {
                    valueSer = prov.serializerInstance(ann, serDef);
                } else {
                    valueSer = null;
                }
            } else {
                valueSer = null;
            }
        } else {
            valueSer = null;
        }

        boolean suppressNulls = false;
        JsonSerializer ser = this.valueSerializer;
        JavaType type = this.referredType;

        if (valueSer == null) {
            // No serializer is fixed yet, so the code decides whether the declared type can be
            // resolved now (static) or must wait for runtime classes.
            if (ser == null) {
                boolean staticTyping;
                // Object as the declared type always stays dynamic, since any class may turn up.
                if (!type.isJavaLangObject()) {
                    // A final class, or a type already marked static, can only be itself, so it is
                    // resolved now; otherwise the property's typing annotation decides first, then
                    // the mapper's static-typing setting.
                    if (!Modifier.isFinal(type._class.getModifiers()) && !type._asStatic) {
                        AnnotationIntrospector intr = config.getAnnotationIntrospector();
                        if (intr != null && prop != null && prop.getMember() != null) {
                            JsonSerialize.Typing typing = intr.findSerializationTyping(prop.getMember());
                            if (typing == JsonSerialize.Typing.STATIC) {
                                staticTyping = true;
                            } else if (typing == JsonSerialize.Typing.DYNAMIC) {
                                staticTyping = false;
                            } else {
                                staticTyping = config.isEnabled(MapperFeature.USE_STATIC_TYPING);
                            }
                        } else {
                            staticTyping = config.isEnabled(MapperFeature.USE_STATIC_TYPING);
                        }
                    } else {
                        staticTyping = true;
                    }
                } else {
                    staticTyping = false;
                }
                // Dynamic typing leaves valueSer null, so the inner serializer is looked up for
                // each value at write time.
                if (staticTyping) {
                    valueSer = prov.findPrimaryPropertySerializer(type, prop);
                } else {
                    valueSer = ser;
                }
            } else {
                // A serializer that was already set is contextualized again for this property.
                valueSer = prov.handlePrimaryContextualization(ser, prop);
            }
        }

        // Applies any converter declared on the property by wrapping the chosen serializer.
        JsonSerializer nvs = StdSerializer.findContextualConvertingSerializer(prov, prop, valueSer);
        ReferenceSerializerBase result;
        // Reference comparisons: if the property, type serializer and inner serializer are all
        // unchanged, this instance is reused rather than copied.
        if (this.beanProperty == prop && typeSer == contentTypeSer && ser == nvs) {
            result = this;
        } else {
            result = withSettings(prop, contentTypeSer, nvs, unwrapper);
        }

        // Content inclusion rules only come from a property; without one, the suppression settings
        // stay as they are.
        if (prop != null) {
            JsonInclude.Value inclV = prop.findPropertyInclusion(config, _handledType);
            if (inclV != null) {
                JsonInclude.Include incl = inclV._contentInclusion;
                // Defaults leave the suppression settings untouched.
                if (incl != JsonInclude.Include.USE_DEFAULTS) {
                    // cases are the ordinal values of the inclusion enum
                    switch (incl.ordinal()) {
                    // Suppresses the referenced type's default value; an array default is swapped
                    // for a comparator, so equals in isEmpty compares contents rather than
                    // identity. Nulls are dropped too.
                    case 4:
                        valueToSuppress = BeanUtil.getDefaultValue(type);
                        if (valueToSuppress != null && valueToSuppress.getClass().isArray()) {
                            valueToSuppress = ArrayBuilders.getArrayComparator(valueToSuppress);
                        }
                        suppressNulls = true;
                        break;
                    // Uses the empty marker only when the referenced type is itself a reference
                    // type; nulls are dropped either way.
                    case 2:
                        if (type.isReferenceType()) {
                            valueToSuppress = MARKER_FOR_EMPTY;
                        }
                        suppressNulls = true;
                        break;
                    // Always checks emptiness through the inner serializer's isEmpty, and drops
                    // nulls.
                    case 3:
                        valueToSuppress = MARKER_FOR_EMPTY;
                        suppressNulls = true;
                        break;
                    // Uses a filter object built from the annotation, whose equals decides
                    // suppression; the provider decides whether nulls are also dropped, and when
                    // no filter is built only nulls are dropped.
                    case 5:
                        valueToSuppress = prov.includeFilterInstance(inclV._contentFilter);
                        if (valueToSuppress == null) {
                            suppressNulls = true;
                        } else {
                            suppressNulls = prov.includeFilterSuppressNulls(valueToSuppress);
                        }
                        break;
                    // Drops only null referenced values.
                    case 1:
                        suppressNulls = true;
                        break;
                    // Any other inclusion value keeps both settings off.
                    default:
                        break;
                    }
                    
                    // Copies only when suppression differs, comparing values by reference;
                    // withSuppression is called on result, so the settings from withSettings carry
                    // over.
                    if ((this.suppressableValue != valueToSuppress)
                            || (this.suppressNulls != suppressNulls)) {
                        return result.withSuppression(valueToSuppress, suppressNulls);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public final boolean isEmpty(SerializerProvider prov, Object bean)
    {
        // Emptiness is checked in order: a missing wrapped value, then a null referenced value,
        // then the suppressable value.
        if (!this.hasValue(bean)) {
            return true;
        }

        Object value = getPropertyValue(bean);

        // A null referenced value counts as empty only when nulls are suppressed.
        if (value == null) {
            return this.suppressNulls;
        }

        Object defaultValue = this.suppressableValue;
        // With nothing to suppress, any non-null value is kept.
        if (defaultValue == null) {
            return false;
        }
        // The serializer is resolved before the marker check; a mapping failure is rethrown
        // unchecked, because isEmpty declares no checked exception.
        JsonSerializer ser = valueSerializer;
        if (ser == null) {
            try {
                Class<?> cls = value.getClass();
                ser = resolveDynamicSerializer(prov, cls);
            } catch (JsonMappingException e) {
                throw new RuntimeJsonMappingException(e);
            }
        }
        // Identity check against the marker; otherwise the value counts as empty only when it
        // equals the suppressable value.
        if (defaultValue == MARKER_FOR_EMPTY) {
            return ser.isEmpty(prov, value);
        }
        return defaultValue.equals(value);
    }
    
    @Override
    public final boolean isUnwrappingSerializer() { return unwrapper != null; }

    @Override
    public final void serialize(Object bean, JsonGenerator gen, SerializerProvider prov) throws IOException
    {
        final Object value = getValue(bean);
        
        // A null value is written as JSON null, except when unwrapping, where the property writes
        // nothing at all.
        if (value == null) {
            if (unwrapper == null) {
                prov.defaultSerializeNull(gen);
            }
            return;
        }
        JsonSerializer ser = valueSerializer;
        if (ser == null) {
            Class<?> cc = value.getClass();
            ser = resolveDynamicSerializer(prov, cc);
        }
        // With a content type serializer, type information is written together with the inner
        // value.
        TypeSerializer typeSer = contentTypeSerializer;
        if (typeSer != null) {
            ser.serializeWithType(value, gen, prov, typeSer);
            return;
        }
        ser.serialize(value, gen, prov);
    }

    @Override
    public final void serializeWithType(Object bean, JsonGenerator gen, SerializerProvider prov, TypeSerializer typeSer) throws IOException
    {
        // Uses the caller's type serializer instead of the content one; null values follow the
        // same rule as in serialize.
        Object value = getValue(bean);
        if (value == null) {
            if (unwrapper == null) {
                prov.defaultSerializeNull(gen);
            }
            return;
        }

        JsonSerializer ser = valueSerializer;
        if (ser == null) {
            Class<?> cc = value.getClass();
            ser = resolveDynamicSerializer(prov, cc);
        }
        ser.serializeWithType(value, gen, prov, typeSer);
    }

    // referenced value used for emptiness checks
    public abstract Object getPropertyValue(Object bean);
    
    // referenced value used for serialization
    public abstract Object getValue(Object bean);

    // whether the wrapper holds a value at all
    public abstract boolean hasValue(Object bean);

    @Override
    public final JsonSerializer unwrappingSerializer(NameTransformer transformer)
    {
    	// If the inner serializer returns itself for the transformer, nothing changes and this
    	// instance is returned.
    	JsonSerializer ser = this.valueSerializer;
    	JsonSerializer newSerializer;
    	if (ser != null) {
    		newSerializer = ser.unwrappingSerializer(transformer);
    		if (newSerializer == ser) {
    			return this;
    		}
    	} else {
    		// Without a fixed serializer, unwrapping is applied later, when
    		// resolveDynamicSerializer looks a serializer up.
    		newSerializer = ser;
    	}
    	NameTransformer oldUnwrapper = this.unwrapper;
    	// An existing unwrapper is chained after the new transformer, so both renamings apply.
    	if (oldUnwrapper != null) {
    	    NameTransformer.NopTransformer nop = NameTransformer.NOP;
    	    transformer = new NameTransformer.Chained(transformer, oldUnwrapper);
    	}
        // A copy is made only when the serializer or the transformer changed; otherwise this
        // instance is reused.
        if ((ser != newSerializer) || (oldUnwrapper != transformer)) {
            return withSettings(beanProperty, contentTypeSerializer, newSerializer, transformer);
        }
        return this;
    }

    /**
     * Finds the serializer for a runtime value class and caches it in the
     * dynamic serializer map.
     */
    public final JsonSerializer resolveDynamicSerializer(SerializerProvider prov,
            Class<?> valueClass) throws JsonMappingException
    {
        PropertySerializerMap map = dynamicSerializers;
        // A cache hit returns the stored serializer without asking the provider.
        JsonSerializer ser = map.serializerFor(valueClass);
        if (ser == null) {
            // Generic declared types are specialized to the runtime class so their type parameters
            // are kept; for example, a declared List<String> seen as an ArrayList is looked up as
            // ArrayList<String>.
            boolean useProp = referredType.hasGenericTypes();

            if (useProp) {
                JavaType specialized = prov.constructSpecializedType(referredType, valueClass);
                ser = prov.findPrimaryPropertySerializer(specialized, beanProperty);
            } else {
                ser = prov.findPrimaryPropertySerializer(valueClass, beanProperty);
            }
            // Looked-up serializers get the same unwrapper, so they behave like a fixed serializer
            // that was unwrapped.
            if (unwrapper != null) {
                ser = ser.unwrappingSerializer(unwrapper);
            }
            // The updated map is stored back without locking, so concurrent misses may each look
            // up and store, and the last write wins.
            dynamicSerializers = map.newWith(valueClass, ser);
        }
        return ser;
    }
}
