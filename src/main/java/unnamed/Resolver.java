package unnamed;

/**
 * Resolves results for types, either from a configuration or from a context
 * that holds one.
 */
public abstract class Resolver {
	/**
	 * Resolves a result for the given type using the given configuration.
	 */
	public abstract Resolution resolveInternal(ResolverConfig config, TypeInfo type);

	/**
	 * No default; each subclass supplies its own lookup.
	 */
	public abstract Resolution resolveAlternate(ResolverContext provider,
			TypeInfo type);

	/**
	 * Resolves a result for the given type using the configuration held by
	 * the given context.
	 */
	public Resolution resolve(ResolverContext provider,
			TypeInfo type) {
		// The context's config is passed on, so a null context throws NullPointerException.
		return resolveInternal(provider.config, type);
	}

	public abstract StreamResolution resolveStream(ResolverConfig config,
			TypeInfo type);
}
