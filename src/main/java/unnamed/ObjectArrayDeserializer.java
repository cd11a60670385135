/*
 * Reads a JSON array into a Java array whose element class comes from the array type, handing each
 * element to the element deserializer, together with the element type deserializer when one is
 * set. Elements are written into chunks of an ArrayBuffer leased from the context, and the final
 * array is assembled from those chunks before the buffer is returned. createContextual derives a
 * per-property copy that fixes element deserializers, null handling and single-value wrapping.
 * Input that is not an array goes through handleNonArray, which wraps one value or decodes a
 * base64 string for Byte[].
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Objects;

public class ObjectArrayDeserializer extends BaseDeserializer implements ContextualDeserializer {

    /**
     * Raw element class of the array type; used to create typed result arrays whenever it is not
     * Object.
     */
    public final Class componentType;

    /**
     * Deserializer used for the array elements.
     */
    public final ValueDeserializer valueDeserializer;

    /**
     * Type deserializer for elements with polymorphic type information, if any;
     * passed to the element deserializer when present.
     */
    public final TypeDeserializer typeDeserializer;

    /**
     * Whether the component type is {@code Object}, so that a plain
     * {@code Object[]} can be built for the result.
     */
    public final boolean isObjectType;

    /**
     * Zero-length array of the declared type, returned as the empty value and when a lone null is
     * skipped.
     */
    public final Object[] emptyArray;

    /*
    /**********************************************************
    /* Initialization
    /**********************************************************
     */

    public ObjectArrayDeserializer(JavaType arrayType, ValueDeserializer valueDeser,
            TypeDeserializer elemTypeDeser)
    {
        // The null provider and unwrapSingle start unset here; createContextual supplies them
        // through the copy constructor.
        super(arrayType, (NullValueProvider) null, null);
        final Class<?> componentType = ((ArrayType) arrayType).contentType.rawClass;
        this.componentType = componentType;
        isObjectType = (componentType == Object.class);
        valueDeserializer = valueDeser;
        typeDeserializer = elemTypeDeser;
        emptyArray = (Object[]) ((ArrayType) arrayType).emptyArray;
    }

    /*
    /**********************************************************
    /* Implementation of ContextualDeserializer interface
    /**********************************************************
     */

    @Override
    public final ValueDeserializer createContextual(DeserializationContext ctxt, ConfigProvider property)
    {
        // This property's format settings may override single-value wrapping; with no format,
        // unwrapSingle stays null and the global feature decides later in handleNonArray.
        final FormatValue format = ContextualUtils.findFormatOverrides(ctxt, property, type.rawClass);
        final Boolean unwrapSingle = format != null
                ? format.getFeature(Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY) : null;
        ValueDeserializer valueDeser = valueDeserializer;

        // May have a content converter so do that first
        valueDeser = ContextualUtils.findConvertingContentDeserializer(ctxt, property, valueDeser);
        JavaType vt = type.getContentType();
        if (valueDeser == null) {
            valueDeser = ctxt.findContextualValueDeserializer(vt, property);
        } else { // if directly assigned, probably not yet contextual, so:
            valueDeser = ctxt.handleSecondaryContextualization(valueDeser, property, vt);
        }
        // The element type deserializer, when present, is narrowed to this property as well.
        TypeDeserializer elemTypeDeser = typeDeserializer;
        if (elemTypeDeser != null) {
            elemTypeDeser = elemTypeDeser.forProperty(property);
        }
        final NullValueProvider nuller = ContextualUtils.findContentNullProvider(ctxt, property, valueDeser);
        // When every derived setting matches the current one, this instance is reused;
        // Objects.equals is needed because unwrapSingle may be null on both sides.
        if (Objects.equals(unwrapSingle, this.unwrapSingle)
                && (nuller == this.nullProvider)
                && (valueDeser == valueDeserializer)
                && (elemTypeDeser == typeDeserializer)) {
            return this;
        }
        return new ObjectArrayDeserializer(this, valueDeser, elemTypeDeser, nuller, unwrapSingle);
    }

    /*
    /**********************************************************
    /* Implementation of core ValueDeserializer interface
    /**********************************************************
     */

    /**
     * Cachable only as long as no element deserializer or element type
     * deserializer has been set.
     */
    @Override
    public final boolean isCachable() {
        return (valueDeserializer == null) && (typeDeserializer == null);
    }

    @Override
    public final ValueDeserializer getContentDeserializer() {
        return valueDeserializer;
    }

    @Override
    public final LogicalType logicalType() {
        return LogicalType.Array;
    }

    @Override
    public final Object deserialize(JsonParser p, DeserializationContext ctxt)
        throws IOException
    {
        // Ok: must point to START_ARRAY (or equivalent)
        if (!p.isExpectedStartArrayToken()) {
            return handleNonArray(p, ctxt);
        }
        // The buffer is leased for this call only and handed back once the result array is built.
        final ArrayBuffer buffer = ctxt.leaseObjectBuffer();
        Object[] chunk = buffer.resetAndStart();
        int ix = 0;

        ValueDeserializer valueDeser = valueDeserializer;

        try {
            JsonToken t;
            while ((t = p.nextToken()) != JsonToken.END_ARRAY) {
                // to handle nulls, need special checks:
                Object value;

                if (t == JsonToken.VALUE_NULL) {
                    // With skipNulls a null element is dropped entirely, so [1, null, 2] yields a
                    // two-element array.
                    if (this.skipNulls) {
                        continue;
                    }
                    // Otherwise the null provider decides what a null element becomes.
                    value = nullProvider.getNullValue(ctxt);
                } else if (typeDeserializer == null) {
                    value = valueDeser.deserialize(p, ctxt);
                } else {
                    value = valueDeser.deserializeWithType(p, ctxt, typeDeserializer);
                }

                // A full chunk is handed to the buffer and a fresh one is returned, so ix counts
                // only the current chunk and the total is ix plus bufferedCount.
                if (ix >= chunk.length) {
                    chunk = buffer.appendCompletedChunk(chunk);
                    ix = 0;
                }
                chunk[ix++] = value;
            }
        } catch (Exception e) {
            // The reported index ix + bufferedCount is the position of the element being read:
            // with 10 elements in completed chunks and 3 in the current one, the failure is
            // reported at index 13.
            throw ExceptionWrapper.wrapWithPath(e, chunk, ix + buffer.bufferedCount);
        }

    	final Object[] result;
    	
    	// For an Object component type a plain Object[] of exactly the element count is filled
    	// from the chunks; other types go through completeAndClearBuffer, which is given
    	// componentType for the result array.
    	if (isObjectType) {
        	result = new Object[ix + buffer.bufferedCount];
        	buffer.copyTo(result, chunk, result.length, ix);
        	buffer.reset();
        } else {
        	result = (Object[]) buffer.completeAndClearBuffer(chunk, ix, componentType);
    	}
    	ctxt.returnObjectBuffer(buffer);
        return result;
    }

    @Override
    public final Object deserialize(JsonParser p, DeserializationContext ctxt, Object intoValue)
        throws IOException
    {
        // Merges into an existing array by appending after its elements; old must not be null,
        // since its length is read.
        Object[] old = (Object[]) intoValue;

        // Ok: must point to START_ARRAY (or equivalent)
        if (!p.isExpectedStartArrayToken()) {
            Object[] arr = (Object[]) handleNonArray(p, ctxt);
            // A null from handleNonArray leaves the existing array unchanged; otherwise its
            // elements are appended, so old [a, b] and [c] give [a, b, c].
            if (arr == null) {
                return old;
            }
            int len = old.length;
            Object[] result = Arrays.copyOf(old, len+arr.length);
            System.arraycopy(arr, 0, result, len, arr.length);
            return result;
        }
        final ArrayBuffer buffer = ctxt.leaseObjectBuffer();
        // Writing starts at old.length, so the new values follow the old ones in the first chunk.
        int ix = old.length;
        // must copy!
        Object[] result = buffer.resetAndStartFrom(old, ix);

        ValueDeserializer valueDeser = valueDeserializer;

        try {
            JsonToken t;
            while ((t = p.nextToken()) != JsonToken.END_ARRAY) {
                // note: MUST check for nulls in some way
                Object value;

                if (t == JsonToken.VALUE_NULL) {
                    if (this.skipNulls) {
                        continue;
                    }
                    value = nullProvider.getNullValue(ctxt);
                } else if (typeDeserializer == null) {
                    value = valueDeser.deserialize(p, ctxt);
                } else {
                    value = valueDeser.deserializeWithType(p, ctxt, typeDeserializer);
                }

                // Chunk rollover works as in the single-argument deserialize.
                if (ix >= result.length) {
                    result = buffer.appendCompletedChunk(result);
                    ix = 0;
                }
                result[ix++] = value;
            }

        } catch (Exception e) {
            // The index counted here includes the old elements, since ix began at old.length.
            throw ExceptionWrapper.wrapWithPath(e, result, ix + buffer.bufferedCount);
        }
        
        // The last chunk is kept under another name because result is reassigned to the final
        // array.
        final Object[] chunk = result;
    	if (isObjectType) {
        	result = new Object[ix + buffer.bufferedCount];
        	buffer.copyTo(result, chunk, result.length, ix);
        	buffer.reset();
        } else {
        	result = (Object[]) buffer.completeAndClearBuffer(chunk, ix, componentType);
    	}
    	ctxt.returnObjectBuffer(buffer);
        return result;
    }

    @Override
    public final Object deserializeWithType(JsonParser p, DeserializationContext ctxt,
        TypeDeserializer typeDeserializer)
            throws IOException {
        // Polymorphic arrays are read entirely by the given type deserializer; the cast makes a
        // non-array result fail with ClassCastException.
        return (Object[]) typeDeserializer.deserializeTypedFromArray(p, ctxt);
    }

    @Override
    public final AccessPattern getEmptyAccessPattern() {
        // CONSTANT because the same emptyArray instance is returned every time.
        return AccessPattern.CONSTANT;
    }

    @Override
    public final Object getEmptyValue(DeserializationContext ctxt) {
        return emptyArray;
    }

    /*
    /**********************************************************
    /* Helper methods
    /**********************************************************
     */

    /**
     * Helper method called to handle cases where value to deserialize
     * is not an Array: possibly it is a "scalar" value that should
     * be wrapped in an array; or perhaps it is to be coerced to an array of one element.
     */
    public final Object handleNonArray(JsonParser p, DeserializationContext ctxt) throws IOException
    {
        // An explicit per-property TRUE enables wrapping, FALSE disables it even when
        // ACCEPT_SINGLE_VALUE_AS_ARRAY is on globally, and null defers to that feature.
        final boolean canWrap = (this.unwrapSingle == Boolean.TRUE) ||
                ((this.unwrapSingle == null) &&
                        ctxt.isEnabled(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY));

        if (!canWrap) {
            if (p.hasToken(JsonToken.VALUE_STRING)) {
                // A Byte[] may be given as a base64-encoded string
                if (componentType == Byte.class) {
                    // Decoded with the configured base64 variant; each byte is then boxed into a
                    // Byte[] of the same length.
                    byte[] b = p.getBinaryValue(ctxt.config.settings.base64Variant);
                    Byte[] result = new Byte[b.length];
                    for (int i = 0, len = b.length; i < len; ++i) {
                        result[i] = b[i];
                    }
                    return result;
                }
                // A string for any other component type is handed to deserializeFromString.
                return deserializeFromString(p, ctxt);
            }
            // Tokens other than strings are reported as unexpected for this array type.
            ctxt.handleUnexpectedToken(type, p);
            throw null;
        }
        final Class<?> componentType = this.componentType;
        final Object value;
        // A lone null with skipNulls yields the empty array rather than a one-element array
        // holding null.
        if (p.hasToken(JsonToken.VALUE_NULL)) {
            if (this.skipNulls) {
                return emptyArray;
            }
            value = nullProvider.getNullValue(ctxt);
        } else {
            if (p.hasToken(JsonToken.VALUE_STRING)) {
                final String str = p.getText();
                // An empty string looks up the coercion for empty input; any action except Fail
                // returns handleCoerced's result, while Fail falls through to deserializing the
                // string as one element.
                if (str.isEmpty()) {
                    CoercionAction act = ctxt.findCoercionAction(logicalType(),
                            valueClass, CoercionInputShape.EmptyString);
                    if (act != CoercionAction.Fail) {
                        return (Object[]) handleCoerced(ctxt, act, valueClass);
                    }
                } else if (ContextualUtils.isBlank(str)) {
                    // A non-empty string of only whitespace is checked the same way, with Fail as
                    // the default action.
                    CoercionAction act = ctxt.findCoercionFromBlankString(logicalType(),
                            valueClass, CoercionAction.Fail);
                    if (act != CoercionAction.Fail) {
                        return (Object[]) handleCoerced(ctxt, act, valueClass);
                    }
                }
            }
            if (typeDeserializer == null) {
                value = valueDeserializer.deserialize(p, ctxt);
            } else {
                value = valueDeserializer.deserializeWithType(p, ctxt, typeDeserializer);
            }
        }
        final Object[] result;
        // The single value is wrapped in a one-element array, plain Object[] or typed by
        // componentType, so a scalar 5 for Integer[] becomes [5].
        if (isObjectType) {
            result = new Object[1];
        } else {
            result = (Object[]) Array.newInstance(componentType, 1);
        }
        result[0] = value;
        return result;
    }

    /**
     * Used by createContextual: keeps base's type-derived fields and replaces the element
     * deserializers, null provider and unwrapSingle.
     */
    public ObjectArrayDeserializer(ObjectArrayDeserializer base, ValueDeserializer elemDeser,
            TypeDeserializer elemTypeDeser, NullValueProvider nuller, Boolean unwrapSingle)
    {
        super(base, nuller, unwrapSingle);
        componentType = base.componentType;
        isObjectType = base.isObjectType;
        emptyArray = base.emptyArray;
        valueDeserializer = elemDeser;
        typeDeserializer = elemTypeDeser;
    }
}
