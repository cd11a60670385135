/*
 * Serializes any value as one string that subclasses supply through stringValue. Typed output
 * wraps that string in the type id's prefix and suffix. A value counts as empty when its string is
 * empty.
 */
package unnamed;

public abstract class StringValueSerializer extends BaseSerializer {
  public StringValueSerializer(Class<?> t) {
    super(t, false);
  }

  @Override
  public void serialize(Object value, OutputGenerator jgen, SerializerContext provider) {
    jgen.writeString(stringValue(value));
  }

  public abstract String stringValue(Object value);

  @Override
  public final void serializeWithType(Object value, OutputGenerator g, SerializerContext provider, TypeIdWriter typeSer) {
    // The VALUE_STRING hint tells the type writer that a string will follow.
    TypeIdInfo typeId = typeSer.typeId(value, TokenType.VALUE_STRING);
    typeId = typeSer.writePrefix(g, typeId);
    serialize(value, g, provider);
    typeSer.writeSuffix(g, typeId);
  }

  @Override
  public boolean isEmpty(SerializerContext provider, Object value) {
    // A null from stringValue throws here.
    return stringValue(value).isEmpty();
  }
}
