/*
 * Type serializer that reports WRAPPER_ARRAY inclusion and is built from a type id resolver and a
 * property.
 */
package unnamed;

public class WrapperArrayTypeSerializer extends TypeSerializerBase
{
    public WrapperArrayTypeSerializer(TypeIdResolver idRes, ConfigProvider property) {
        super(idRes, property);
    }

    @Override
    public TypeInclusion getTypeInclusion() {
        return TypeInclusion.WRAPPER_ARRAY;
    }

    @Override
    public WrapperArrayTypeSerializer forProperty(ConfigProvider prop) {
        // Same property reference returns this instance, so only a new property makes a new
        // serializer.
        return property == prop ? this : new WrapperArrayTypeSerializer(idResolver, prop);
    }
}
