/*
 * Abstract factory that builds serializers from a WriteConfig plus type details, and one
 * deserializer from a ReadConfig. It covers plain, key, array, collection, enum, contextual and
 * type-id serializers. It holds no state and requires no call order, so all behaviour comes from
 * subclasses.
 */
package unnamed;

public abstract class CodecFactory {
  public abstract ResolvedSerializer createSerializer(WriteConfig config, AnnotatedItem type);

  public abstract TypeIdSerializer createTypeSerializer(WriteConfig config, PropertyType type, TypeDescription beanDesc);

  public abstract Serializer createKeySerializer(WriteConfig config, ValueType type, TypeDescription beanDesc);

  /**
   * Returns nothing, so a subclass can act only through the given config or TypeRegistry.
   */
  public abstract void registerDefaults(WriteConfig config, TypeRegistry typeFactory);

  public abstract Serializer createContextualSerializer(WriteConfig config, ValueType type, TypeDescription beanDesc, Class<?> cls);

  public abstract Serializer createArraySerializer(WriteConfig config, ArrayValueType type, TypeDescription beanDesc);

  /**
   * Maps one ValueType to another and takes no config.
   */
  public abstract ValueType resolveType(ValueType type);

  public abstract Serializer createCollectionSerializer(WriteConfig config, ValueType type, TypeDescription beanDesc);


  public abstract void registerSerializers(WriteConfig config, SerializerRegistry registry);


  public abstract TypeMapping createMapping(WriteConfig config, ValueType type);

  public abstract FactoryHelper createFactoryHelper(ValueType type);

  public abstract Deserializer createDeserializer(ReadConfig config, ValueType type);

  public abstract Serializer createEnumSerializer(WriteConfig config, EnumValueType type, TypeDescription beanDesc);

}
