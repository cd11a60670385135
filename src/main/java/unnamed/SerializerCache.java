/*
 * Holds serializers in a bounded LRUMap keyed by untyped type keys, and both lookups run under
 * this instance's lock, so concurrent callers read one shared map.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Shared cache of serializers, looked up by type key.
 */
public final class SerializerCache
{

    public final AtomicReference cache
        = new AtomicReference();

    public final LookupCache serializerCache;

    public SerializerCache() {
        this(4000);
    }

    public final JsonSerializer getSerializerFor(JavaType type)
    {
        synchronized (this) {
            // Reads are done under this object's lock.
            return (JsonSerializer) this.serializerCache.get(new TypeKey(type, false));
        }
    }

    public final JsonSerializer getSerializerForClass(Class cls)
    {
        synchronized (this) {
            return (JsonSerializer) this.serializerCache.get(new TypeKey(cls, false));
        }
    }

    public SerializerCache(int max) {
        // Initial capacity is a quarter of the maximum, capped at 64; the default of 4000 gives
        // 64, and a maximum of 100 gives 25.
        int init = Math.min(64, max >> 2);
        serializerCache = new LRUMap(init, max);
    }

    public SerializerCache(LookupCache cache) {
        serializerCache = cache;
    }
}
