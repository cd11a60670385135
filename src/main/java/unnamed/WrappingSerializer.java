/*
 * Serializer that always writes type information by delegating to valueSerializer, and reports
 * Object as its handled type. Plain serialize passes the stored elementType. serializeWithType
 * passes the caller's type writer instead. withContextual hands a ContextAware inner serializer
 * and the property to provider.G. It wraps the result in a new instance only when that differs
 * from the current serializer, and otherwise returns this.
 */
package unnamed;

public final class WrappingSerializer extends BaseSerializer implements ContextAware {
	 public final TypeWriter elementType;
	    public final BaseSerializer valueSerializer;

	    public WrappingSerializer(TypeWriter elemType, BaseSerializer ser) {
	        elementType = elemType;
	        valueSerializer = ser;
	    }
	    
	    @Override
	    public final BaseSerializer withContextual(SerializerProvider provider, ConfigProvider property)
	    {
	        BaseSerializer s = valueSerializer;
	        if (s instanceof ContextAware) {
	            s = provider.G(valueSerializer, property);
	        }
	        if (s != valueSerializer) {
	            return new WrappingSerializer(elementType, s);
	        }
	        return this;
	    }
		@Override
		public final Class handledType() {
			return Object.class;
		}
		@Override
		public final void serialize(Object value, JsonGenerator gen, SerializerProvider serializers) {
			valueSerializer.serializeWithType(value, gen, serializers, elementType);
		}
		@Override
		public final void serializeWithType(Object value, JsonGenerator gen, SerializerProvider serializers, TypeWriter typeSer)
		{
			valueSerializer.serializeWithType(value, gen, serializers, typeSer);
		}
	
}
