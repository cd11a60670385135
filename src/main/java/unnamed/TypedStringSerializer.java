/*
 * Base serializer whose typed output writes the value through serialize between a type id prefix
 * and suffix, with a VALUE_STRING hint. Every constructor passes straight to BaseSerializer.
 */
package unnamed;

public abstract class TypedStringSerializer extends BaseSerializer {
	public TypedStringSerializer(Class<Object> t) {
		super(t);
	}

	// Writes the value as a string wrapped in its type id.
	@Override
	public void serializeWithType(Object value, OutputGenerator g, SerializerContext provider, TypeIdWriter typeSer) {
		TypeIdInfo typeId = typeSer.typeId(value, TokenType.VALUE_STRING);
		typeId = typeSer.writePrefix(g, typeId);
		serialize(value, g, provider);
		typeSer.writeSuffix(g, typeId);
	}

	public TypedStringSerializer(Class<?> t, boolean dummy) {
		// The boolean is ignored, and the class goes through a raw cast.
		super((Class) t);
	}

	public TypedStringSerializer(TypedStringSerializer src) {
		super(src);
	}

}
