/*
 * Immutable description of a map type: raw class, bindings, supertypes, key and value types, two
 * handler slots and a static-typing flag. Every with* method copies all of these into a new
 * MapType and changes just one, either directly or by applying the change to the key or value
 * type. withContentType, withKeyType and withStaticTyping return this when nothing would change;
 * the other with* methods always allocate.
 */
package unnamed;

public final class MapType extends MapLikeType {
    private MapType(Class<?> mapClass, TypeBindings bindings, JavaType superClass, JavaType[] superInts, JavaType keyType, JavaType valueType, Object valueHandler, Object typeHandler, boolean asStatic)
    {
        super(mapClass, bindings, superClass, superInts, keyType, valueType, valueHandler, typeHandler, asStatic);
    }

    /**
     * Factory for a fresh type: both handlers start null and static typing starts off.
     */
    public static MapType create(Class<?> mapClass, TypeBindings bindings,
            JavaType superClass, JavaType[] superInts, JavaType keyType, JavaType valueType)
    {
        return new MapType(mapClass, bindings, superClass, superInts, keyType, valueType,
                null, null, false);
    }

    /**
     * Builds the type through the parent's TypeFactory-based constructor from just a key and a
     * value type.
     */
    public MapType(TypeFactory typeFactory, JavaType keyType, JavaType valueType) {
        super(typeFactory, keyType, valueType);
    }

    @Override
    public final JavaType refine(Class<?> rawType, TypeBindings bindings, JavaType superClass,
            JavaType[] pSuperIFaces)
    {
        // Keeps the key and value types, the handlers and the static flag, and swaps in the new
        // raw class, bindings and supertypes.
        return new MapType(rawType, bindings, superClass, pSuperIFaces,
                keyType, valueType, valueHandler, typeHandler, asStatic);
    }    

    @Override
    public final JavaType withContentType(JavaType contentType) {
        // Identity check, not equals: an equal but distinct value type still yields a new
        // instance.
        if (valueType == contentType) {
            return this;
        }
        return new MapType(_class, _bindings, _superClass, _superInterfaces,
                keyType, contentType, valueHandler, typeHandler, asStatic);
    }

    @Override
    public final JavaType withContentTypeHandler(Object h) {
        // The handler goes on the value type, not on the map; withMapContentTypeHandler does the
        // same.
        JavaType newValueType = valueType.withTypeHandler(h);
        return new MapType(_class, _bindings, _superClass, _superInterfaces,
                keyType, newValueType, valueHandler, typeHandler, asStatic);
    }

    @Override
    public final JavaType withContentValueHandler(ValueDeserializer h) {
        JavaType newValueType = valueType.withValueHandler(h);
        return new MapType(_class, _bindings, _superClass, _superInterfaces,
                keyType, newValueType, valueHandler, typeHandler, asStatic);
    }

    @Override
    public final JavaType withTypeHandler(Object h) {
        // Here the handler attaches to the map itself and leaves the key and value types
        // untouched; withMapTypeHandler is equivalent.
        return new MapType(_class, _bindings, _superClass, _superInterfaces,
                keyType, valueType, valueHandler, h, asStatic);
    }

    @Override
    public final JavaType withValueHandler(Object h) {
        // Same as withMapValueHandler: only the map's own value-handler slot changes.
        return new MapType(_class, _bindings, _superClass, _superInterfaces,
                keyType, valueType, h, typeHandler, asStatic);
    }

    @Override
    public final MapLikeType withMapContentTypeHandler(Object h) {
        JavaType newValueType = valueType.withTypeHandler(h);
        return new MapType(_class, _bindings, _superClass, _superInterfaces,
                keyType, newValueType, valueHandler, typeHandler, asStatic);
    }

    @Override
    public final MapLikeType withMapContentValueHandler(ValueDeserializer h) {
        JavaType newValueType = valueType.withValueHandler(h);
        return new MapType(_class, _bindings, _superClass, _superInterfaces,
                keyType, newValueType, valueHandler, typeHandler, asStatic);
    }

    @Override
    public final MapLikeType withKeyType(JavaType keyType) {
        if (keyType == this.keyType) {
            return this;
        }
        return new MapType(_class, _bindings, _superClass, _superInterfaces,
                keyType, valueType, valueHandler, typeHandler, asStatic);
    }

    @Override
    public final MapLikeType withKeyValueHandler(KeyDeserializer h) {
        // The key deserializer becomes the key type's value handler, so it travels with the key
        // type.
        JavaType newKeyType = keyType.withValueHandler(h);
        return new MapType(_class, _bindings, _superClass, _superInterfaces,
                newKeyType, valueType, valueHandler, typeHandler, asStatic);
    }

    @Override
    public final MapLikeType withMapTypeHandler(Object h) {
        return new MapType(_class, _bindings, _superClass, _superInterfaces,
                keyType, valueType, valueHandler, h, asStatic);
    }

    @Override
    public final MapLikeType withMapValueHandler(Object h) {
        return new MapType(_class, _bindings, _superClass, _superInterfaces,
                keyType, valueType, h, typeHandler, asStatic);
    }

    @Override
    public final MapType withStaticTyping() {
        // Returns this once static; otherwise the key and value types are made static too, so the
        // flag covers the whole map type.
        if (asStatic) {
            return this;
        }
        JavaType newKeyType = keyType.withStaticTyping();
        JavaType newValueType = valueType.withStaticTyping();
        return new MapType(_class, _bindings, _superClass, _superInterfaces,
                newKeyType, newValueType, valueHandler, typeHandler, true);
    }

    @Override
    public final String toString() {
        // A HashMap prints as [map type; class java.util.HashMap, K -> V], where K and V are the
        // key and value types' own toString output.
        return "[map type; class " + _class.getName() + ", " + keyType + " -> " + valueType + "]";
    }
}
