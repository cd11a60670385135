/*
 * Holds five arrays of deserialization handlers: deserializer sets, key deserializer sets,
 * modifiers, type resolvers and instantiator sets. The main constructor replaces each null
 * argument with a shared static default, so no field is null after construction. Each getter
 * builds a new ArrayWrapper around the stored array on every call.
 */
package unnamed;

import java.io.Serializable;

/**
 * Holds fixed arrays of handlers; the arrays are wrapped
 * into {@link ArrayWrapper} instead of being copied.
 */
public class ArrayHolder implements Serializable {

    public final static DeserializerModifier[] NO_DESERIALIZER_MODIFIERS = new DeserializerModifier[0];

    public final static TypeResolver[] NO_TYPE_RESOLVERS = new TypeResolver[0];

    public final static InstantiatorSet[] NO_INSTANTIATOR_SETS = new InstantiatorSet[0];

    public final KeyDeserializerSet[] keyDeserializerSetItems;

    public final DeserializerModifier[] modifierItems;

    public final TypeResolver[] resolverItems;

    public final InstantiatorSet[] instantiatorSetItems;

    public final DeserializerSet[] deserializerSetItems;

    /**
     * This is the only non-empty default; a holder built without key deserializer sets still gets
     * the standard one, while the other four kinds default to empty arrays.
     */
    public final static KeyDeserializerSet[] DEFAULT_KEY_DESERIALIZER_SETS = { new StandardKeyDeserializerSet() };

    public final static DeserializerSet[] NO_DESERIALIZER_SETS = new DeserializerSet[0];

    public ArrayHolder() {
        // Passing null for all five makes every field take its static default.
        this(null, null, null, null, null);
    }

    public final ArrayWrapper getModifierWrapper() {
        return new ArrayWrapper(modifierItems);
    }

    public final ArrayWrapper getDeserializerSetWrapper() {
        return new ArrayWrapper(deserializerSetItems);
    }

    /**
     * modifierItems is non-null after construction, so this is only a length check; the
     * no-argument holder returns false.
     */
    public final boolean hasModifiers() { return (modifierItems.length > 0); }

    public ArrayHolder(DeserializerSet[] deserializerSets,
            KeyDeserializerSet[] keyDeserializerSets, DeserializerModifier[] deserializerModifiers, TypeResolver[] typeResolvers,
                          InstantiatorSet[] instantiatorSets)
    {
        deserializerSetItems = (deserializerSets == null) ? NO_DESERIALIZER_SETS : deserializerSets;
        // Null selects the standard key deserializer set, whereas an explicitly passed empty array
        // leaves none at all.
        keyDeserializerSetItems = (keyDeserializerSets == null) ? DEFAULT_KEY_DESERIALIZER_SETS : keyDeserializerSets;
        modifierItems = (deserializerModifiers == null) ? NO_DESERIALIZER_MODIFIERS : deserializerModifiers;
        resolverItems = (typeResolvers == null) ? NO_TYPE_RESOLVERS : typeResolvers;
        instantiatorSetItems = (instantiatorSets == null) ? NO_INSTANTIATOR_SETS : instantiatorSets;
    }


}
