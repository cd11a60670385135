package unnamed;

import java.io.Serializable;

/**
 * Holds fixed arrays of handlers; the arrays are wrapped
 * into {@link ArrayWrapper} instead of being copied.
 */
public class ArrayHolder implements Serializable {

    public final static DeserializerModifier[] NO_DESERIALIZERS = new DeserializerModifier[0];

    public final static TypeResolver[] NO_MODIFIERS = new TypeResolver[0];

    public final static InstantiatorSet[] NO_SERIALIZERS = new InstantiatorSet[0];

    public final KeyDeserializerSet[] keyDeserializerSetItems;

    public final DeserializerModifier[] modifierItems;

    public final TypeResolver[] resolverItems;

    public final InstantiatorSet[] instantiatorSetItems;

    public final DeserializerSet[] deserializerSetItems;

    public final static KeyDeserializerSet[] DEFAULT_KEY_DESERIALIZER_SETS = { new StandardKeyDeserializerSet() };

    public final static DeserializerSet[] NO_DESERIALIZER_SETS = new DeserializerSet[0];

    /**
     * With all nulls, every array falls back to its shared empty default, except key deserializer
     * sets, which default to one standard set.
     */
    public ArrayHolder() {
        this(null, null, null, null, null);
    }

    public final ArrayWrapper getModifierWrapper() {
        return new ArrayWrapper(modifierItems);
    }

    public final ArrayWrapper getDeserializerSetWrapper() {
        return new ArrayWrapper(deserializerSetItems);
    }

    public final boolean hasModifiers() { return (modifierItems.length > 0); }

    /**
     * The parameter order differs from the field order: deserializer sets, key deserializer sets,
     * modifiers, resolvers, then instantiator sets.
     */
    public ArrayHolder(DeserializerSet[] nulls,
            KeyDeserializerSet[] vps, DeserializerModifier[] deserializerModifiers, TypeResolver[] modifiers,
                          InstantiatorSet[] instantiatorSets)
    {
        // A null argument is replaced by a shared static array, so no field is ever null. Arrays
        // that are passed in are kept as given.
        deserializerSetItems = (nulls == null) ? NO_DESERIALIZER_SETS : nulls;
        keyDeserializerSetItems = (vps == null) ? DEFAULT_KEY_DESERIALIZER_SETS : vps;
        modifierItems = (deserializerModifiers == null) ? NO_DESERIALIZERS : deserializerModifiers;
        resolverItems = (modifiers == null) ? NO_MODIFIERS : modifiers;
        instantiatorSetItems = (instantiatorSets == null) ? NO_SERIALIZERS : instantiatorSets;
    }


}
