/*
 * Deserializes a JSON array into an ArrayBlockingQueue. The parent fills an ArrayList, or the
 * caller's collection, and the result is then copied into a non-fair queue sized to exactly the
 * element count.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ArrayBlockingQueue;

public class QueueDeserializer extends CollectionDeserializer
{
    public QueueDeserializer(JavaType containerType,
            ValueDeserializer valueDeser, TypeDeserializer valueTypeDeser,
            ValueInstantiator valueInstantiator)
    {
        super(containerType, valueDeser, valueTypeDeser, valueInstantiator);
    }

    public QueueDeserializer(QueueDeserializer src) {
        super(src);
    }

    public QueueDeserializer(JavaType containerType, ValueDeserializer valueDeser,
            TypeDeserializer valueTypeDeser, ValueInstantiator valueInstantiator,
            ValueDeserializer delegateDeser, NullValueProvider nuller,
            Boolean unwrapSingle)
    {
        super(containerType, valueDeser, valueTypeDeser, valueInstantiator,
                delegateDeser, nuller, unwrapSingle);
    }

    /* Implementation notes: let's use standard ArrayList for actual content
     * accumulation; but convert to Queue in the end
     */
    @Override
    public final Collection deserialize(JsonParser p, DeserializationContext ctxt, Collection result0)
    {
        // If result0 is given, the parent fills it, but the value returned is always a new queue,
        // never result0 itself.
        Collection result = super.deserialize(p, ctxt,
                (result0 == null) ? new ArrayList<Object>() : result0);

        if (result.isEmpty()) {
            // ArrayBlockingQueue rejects capacity 0, so an empty array yields an empty queue of
            // capacity 1.
            return new ArrayBlockingQueue<Object>(1, false);
        }
        // Capacity equals size, so three elements give a full queue of capacity 3 on which offer
        // returns false.
        return new ArrayBlockingQueue<Object>(result.size(), false, result);
    }

    // no default instance; deserialize supplies its own list
    @Override
    public final Collection createDefaultInstance(DeserializationContext ctxt) {
        return null;
    }

    @Override
    public final Object deserializeWithType(JsonParser p, DeserializationContext ctxt,
            TypeDeserializer typeDeserializer)
    {
        // Typed input is handled entirely by the type deserializer.
        return typeDeserializer.deserializeTyped(p, ctxt);
    }

    @Override
    public final CollectionDeserializer withResolved(
            ValueDeserializer dd, ValueDeserializer vd,
            TypeDeserializer vtd, NullValueProvider nuller, Boolean unwrapSingle)
    {
        // Keeps this deserializer's container type and instantiator and takes everything else from
        // the arguments.
        return new QueueDeserializer(_containerType,
                vd, vtd, _valueInstantiator, dd, nuller, unwrapSingle);
    }
}
