/*
 * Serializes one value to a JSON string, using a serializer provider, context attributes and a
 * generator factory taken from a mapper or from another writer. `WriterConfig` holds per-writer
 * overrides (pretty printer, character escapes, root separator), and `RootSerializerHolder` holds
 * a pre-resolved root type, serializer or type serializer. `writeValueAsString` acquires a buffer
 * recycler and builds a generator with `createGenerator`, which layers the factory, config and
 * override settings in that order. It then passes the generator to `writeValueAndClose`, which
 * delegates to `serializeRoot`, and finally reads the text back and returns the recycler. All
 * state is final and fixed at construction, so configured variants are made through the copy
 * constructors.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.Iterator;
import java.util.List;

public class ObjectWriter implements Serializable
{
	/**
	 * Marker pretty printer that turns pretty printing off when configured.
	 */
	public static final NullPrettyPrinter SKIP_MARKER = new NullPrettyPrinter();

	/**
	 * Not used to serialize directly: each write calls `createInstance` on it with `config` and
	 * `contextAttributes` to get a provider for that call.
	 */
	public final BaseSerializerProvider serializerProvider;

	/**
	 * Factory used for things like ability to create generators.
	 */
	public final JsonFactory generatorFactory; 

	/**
	 * Handed to every `createInstance` call, both when writing and when `forRootType` resolves
	 * serializers eagerly.
	 */
	public final Resolver contextAttributes;

	// // // Reusable (configured) objects

	/**
	 * For pre-configured writer instances,
	 * cached serializer used for "root" values instances of given type.
	 */
	public final RootSerializerHolder rootBinding;

	/**
	 * For pre-configured writer instances,
	 * configuration settings that define what configuration overrides
	 * to use for instances.
	 * Not null, although instance may be "empty".
	 */
	public final WriterConfig configOverrides;

	/**
	 * Assigned first in each constructor because `forRootType`, called from the first constructor,
	 * reads `parent.config`.
	 */
	public final SerializationConfig config;

	/*
	/**********************************************************
	/* Construction, initialization
	/**********************************************************
	 */

	public ObjectWriter(ObjectMapper mapper, SerializationConfig config,
			JavaType rootType, PrettyPrinter prettyPrinter)
	{
		this.config = config;
		serializerProvider = mapper._serializerProvider;

		contextAttributes = mapper._contextAttributes;
		generatorFactory = mapper._jsonFactory;

        // A null printer leaves the shared EMPTY overrides; otherwise only the pretty-printer slot
        // of the override is filled.
        configOverrides = prettyPrinter == null ? WriterConfig.EMPTY : new WriterConfig(prettyPrinter, null, null, null);

		// A null root type leaves the binding empty, so `serializeRoot` falls through to
		// `provider.serializeValue` with the value's runtime type.
		if (rootType == null) {
			rootBinding = RootSerializerHolder.EMPTY;
		}
		// if declared for `Object` (or some such) need to be able to
		// determine actual type dynamically, but otherwise can be resolved statically
		else if (rootType.hasRawClass(Object.class)) {
			// Passed unchanged, without static typing; since it differs from EMPTY's null root
			// type, `forRootType` takes its `isJavaLangObject` path.
			rootBinding = RootSerializerHolder.EMPTY.forRootType(this, rootType);
		} else {
			// Every other root type is marked for static typing before being bound.
			rootType = rootType.withStaticTyping();
			rootBinding = RootSerializerHolder.EMPTY.forRootType(this, rootType);
		}
	}

	public ObjectWriter(ObjectMapper mapper, SerializationConfig config, FormatSchema rootSchema)
	{
		this.config = config;
		serializerProvider = mapper._serializerProvider;
		contextAttributes = mapper._contextAttributes;
		generatorFactory = mapper._jsonFactory;

        // With a non-null schema this yields a `WriterConfig` whose three fields are all null, the
        // same content as EMPTY but a separate instance.
        configOverrides = rootSchema == null ? WriterConfig.EMPTY : new WriterConfig(null, rootSchema, null, null);

		rootBinding = RootSerializerHolder.EMPTY;
	}

    /**
     * No overrides and no root binding, so each write resolves the serializer from the value's
     * runtime type.
     */
    public ObjectWriter(ObjectMapper mapper, SerializationConfig config) {
		this.config = config;
		serializerProvider = mapper._serializerProvider;
		contextAttributes = mapper._contextAttributes;
		generatorFactory = mapper._jsonFactory;

		configOverrides = WriterConfig.EMPTY;
		rootBinding = RootSerializerHolder.EMPTY;
	}

	/*
	/**********************************************************
	/* Internal copy constructors
	/**********************************************************
	 */

	/**
	 * Copy constructor with a new config, configuration overrides and root binding.
	 */
	public ObjectWriter(ObjectWriter base,
			SerializationConfig config, WriterConfig configOverrides,
			RootSerializerHolder rootValueBinder)
	{
		// Provider, attributes and factory are shared with the base writer; only the config,
		// overrides and binding change.
		this.config = config;
		serializerProvider = base.serializerProvider;
		contextAttributes = base.contextAttributes;
		generatorFactory = base.generatorFactory;

		this.configOverrides = configOverrides;
		rootBinding = rootValueBinder;
	}

	/**
	 * Copy constructor that replaces only the serialization config.
	 */
	public ObjectWriter(ObjectWriter base, SerializationConfig config) {
		// Overrides and root binding are reused from the base, so any serializer cached there was
		// resolved against the base's config, not this one.
		this.config = config;
		serializerProvider = base.serializerProvider;
		contextAttributes = base.contextAttributes;
		generatorFactory = base.generatorFactory;

		configOverrides = base.configOverrides;
		rootBinding = base.rootBinding;
	}

	/**
	 * Copy constructor that switches the generator factory; alphabetic
	 * property sorting is turned off in the copied config.
	 */
	public ObjectWriter(ObjectWriter base, JsonFactory generatorFactory) {
		SerializationConfig baseConfig = base.config;
		// rejects a null factory
		generatorFactory.getClass();
		long features = baseConfig.mapperFeatures;
		// Clears only the alphabetic-sort bit; for example, features 0b1011 with a mask of 0b0010
		// gives 0b1001. If the bit was already clear, the two values are equal and the base config
		// is reused as is.
		long newFeatures = ~MapperFeature.SORT_PROPERTIES_ALPHABETICALLY.mask & features;
		config = (SerializationConfig) (newFeatures != features ? baseConfig.withMapperFeatures(newFeatures) : baseConfig);
		serializerProvider = base.serializerProvider;
		contextAttributes = base.contextAttributes;
		this.generatorFactory = generatorFactory;

		configOverrides = base.configOverrides;
		rootBinding = base.rootBinding;
	}

	/*
	 **********************************************************************
	 * Actual output
	 **********************************************************************
	 */

	/*
	/**********************************************************
	/* Public API: serialization
	/**********************************************************
	 */

	public final String writeValueAsString(Payload.Body value) {
		JsonFactory factory = generatorFactory;
		// pooled buffers are only used when thread-local recycling is enabled
		BufferRecycler recycler = (!JsonFactory.Feature.USE_THREAD_LOCAL_FOR_BUFFER_RECYCLING.enabledIn(factory.factoryFeatures)
				? RecyclerPools.NON_RECYCLING : factory.recyclerPool).acquireAndLinkPooled();
		try {
			// Output is written into recycler-backed segments rather than a single growing string.
			SegmentedStringWriter writer = new SegmentedStringWriter(recycler);
			// The generator is closed inside `writeValueAndClose`, so all output has been flushed
			// into the writer before the buffer is read below.
			writeValueAndClose(createGenerator(writer), value);
			TextBuffer buffer = writer.buffer;
			String json = buffer.contentsAsString();
			// Buffers are released only after the text has been copied out into `json`.
			buffer.releaseBuffers();
			return json;
		} catch (Throwable e) {
			// A plain `IOException` is wrapped through `ExceptionWrapper`; processing exceptions
			// and all other throwables are rethrown unchanged, and `sneakyThrow` avoids declaring
			// them.
			if (e instanceof IOException && !(e instanceof JsonProcessingException)) {
				throw sneakyThrow(ExceptionWrapper.fromUnexpectedIOException((IOException) e));
			}
			throw sneakyThrow(e);
		} finally {
			// Runs on success and on failure; the pool link is cleared before release, and when
			// `pool` is null nothing is returned.
			RecyclerPool pool = recycler.pool;
			if (pool != null) {
				recycler.pool = null;
				pool.releasePooled(recycler);
			}
		}
	}

	/*
	/**********************************************************
	/* Internal methods
	/**********************************************************
	 */

	public final void writeValueAndClose(final WriterBasedJsonGenerator g, Payload.Body value)
	{
		SerializationConfig cfg = config;
		BaseSerializerProvider serProv = serializerProvider;
		// Closing the value applies only when the feature is on and the value itself implements
		// `Closeable`; otherwise the else branch runs.
		if (cfg.isEnabled(SerializationFeature.CLOSE_CLOSEABLE) && value instanceof Closeable) {
			final Closeable toClose = (Closeable) value;
			try {
				// On failure the helper is given both the generator and the value, so both can be
				// closed before the error propagates.
				rootBinding.serializeRoot(g, value, serProv.createInstance(cfg, contextAttributes));
			} catch (final Exception e) {
				ClassUtil.closeOnFailAndThrow(g, toClose, e);
				// reached only if the helper returns
				throw null;
			}
			try {
				// The value is closed only after serialization has succeeded, and before the
				// generator.
				toClose.close();
			} catch (final Exception e) {
				// The value is passed as null here because closing it is what just failed.
				ClassUtil.closeOnFailAndThrow(g, null, e);
				// reached only if the helper returns
				throw null;
			}
			// Closing the generator flushes the remaining output into the string writer.
			g.close();
		} else {
			try {
				rootBinding.serializeRoot(g, value, serProv.createInstance(cfg, contextAttributes));
			} catch (final Exception e) {
				Annotation[] annotations = ClassUtil.ANNOTATIONS;
				// Turned off before closing so the close does not add end markers after output
				// that ended part-way through.
				g.disable(JsonGenerator.Feature.AUTO_CLOSE_JSON_CONTENT);
				try {
					g.close();
				} catch (final Exception closeFailure) {
					// The close failure is attached as suppressed, so the serialization error
					// stays the one that is thrown.
					e.addSuppressed(closeFailure);
				}
				ClassUtil.throwIfIOException(e);
				ClassUtil.throwIfRuntimeException(e);
				// Reached only for checked exceptions that are not `IOException`s, assuming the
				// two helpers rethrow the matching kinds.
				throw new RuntimeException(e);
			}
			g.close();
		}
	}

	/*
	/**********************************************************
	/* Internal methods
	/**********************************************************
	 */

	public final WriterBasedJsonGenerator createGenerator(SegmentedStringWriter chunk)
	{
		JsonFactory factory = generatorFactory;
		ErrorReportConfiguration errorConfig = factory.errorReportConfiguration;
		boolean plainBigDecimals = true;
		// The content reference wraps the target writer together with the factory's error-report
		// settings for this generator's context.
		IOContext context = factory.createContext(new ContentReference(true, chunk, errorConfig), false);
		WriterBasedJsonGenerator gen = new WriterBasedJsonGenerator(context, factory.generatorFeatures,
				factory.objectCodec, chunk, factory.quoteChar);

		SerializableString separator = factory.rootValueSeparator;

		// Compared by identity, so only a separator other than the default instance is copied onto
		// the generator.
		if (separator != JsonFactory.DEFAULT_ROOT_VALUE_SEPARATOR) {
			gen.rootValueSeparator = separator;
		}

		List decorators = factory.generatorDecorators;
		if (decorators != null) {
			Iterator iterator = decorators.iterator();
			// a registered decorator cannot be applied here
			if (iterator.hasNext()) {
				iterator.next().getClass();
				throw new ClassCastException();
			}
		}

		SerializationConfig cfg = config;
		int features = cfg.serializationFeatures;
		// Config indentation applies only when the generator has no pretty printer yet; writer
		// overrides below can still replace or remove it.
		if ((SerializationFeature.INDENT_OUTPUT.mask & features) != 0 && gen.prettyPrinter == null) {
			PrettyPrinter pp = cfg.defaultPrettyPrinter;
			// A fresh copy per generator keeps this generator's printer separate from the shared
			// configured instance.
			if (pp instanceof Instantiatable) {
				 pp = ((DefaultPrettyPrinter) pp).createInstance(); // copy
			}
			if (pp != null) {
				gen.prettyPrinter = pp;
			}
		}
		// `plainBigDecimals` stays true unless the serialization feature is off.
		if ((SerializationFeature.WRITE_BIGDECIMAL_AS_PLAIN.mask & features) == 0) {
			plainBigDecimals = false;
		}
		int changeMask = cfg.generatorFeaturesToChange;
		// Skipped entirely when the config changes no generator features and plain BigDecimal
		// output is off.
		if (changeMask != 0 || plainBigDecimals) {
			int values = cfg.generatorFeatures;
			// Plain BigDecimal output forces its generator bit into both the wanted values and the
			// change mask.
			if (plainBigDecimals) {
				int mask = JsonGenerator.Feature.WRITE_BIGDECIMAL_AS_PLAIN.mask;
				values |= mask;
				changeMask |= mask;
			}
			int oldFeatures = gen.features;
			// Bits inside `changeMask` come from `values`, and the rest keep the generator's
			// state. For example, mask 0b0110, values 0b0100 and old 0b0011 give new 0b0101;
			// changed is 0b0110, so `checkFeatureChanges` runs.
			int newFeatures = values & changeMask | ~changeMask & oldFeatures;
			int changed = oldFeatures ^ newFeatures;
			if (changed != 0) {
				gen.features = newFeatures;
				gen.checkFeatureChanges(newFeatures, changed);
			}
		}
		// Writer overrides are applied last, so they win over the factory and config settings
		// above.
		PrettyPrinter value = configOverrides.prettyPrinter;
		if (value != null) {
			// Identity with `SKIP_MARKER` removes any printer set earlier, including the one from
			// INDENT_OUTPUT.
			if (value == SKIP_MARKER) {
				gen.prettyPrinter = null;
			} else {
				if (value instanceof Instantiatable) {
					value = ((DefaultPrettyPrinter) value).createInstance(); // copy
				}
				gen.prettyPrinter = value;
			}
		}
		CharacterEscapes escapes = configOverrides.characterEscapes;
		if (escapes != null) {
			gen.characterEscapes = escapes;
			// The escape codes are copied together with the escapes object, so both generator
			// fields come from the same source.
			gen.outputEscapes = escapes.getEscapeCodes();
		}
		SerializableString writerSeparator = configOverrides.rootValueSeparator;
		if (writerSeparator != null) {
			// A writer-level separator replaces any factory separator set earlier.
			gen.rootValueSeparator = writerSeparator;
		}


		return gen;
	}

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to `T` is erased, so the original throwable leaves unchanged; callers write
		// `throw sneakyThrow(e)` so the compiler sees the method end there.
		throw (T) thrown;
	}

	/*
	/**********************************************************
	/* Helper classes
	/**********************************************************
	 */

	/**
	 * Value class used for bundling information on configuration overrides.
	 */
	public static final class WriterConfig implements Serializable
	{
		/**
		 * Shared default with all three overrides null, so `createGenerator` leaves the generator
		 * as the config set it.
		 */
		public static final WriterConfig EMPTY = new WriterConfig(null, null, null, null);

		/**
		 * Pretty printer to use, if any; an {@link Instantiatable} one is copied before use.
		 */
		public final PrettyPrinter prettyPrinter;

		public final CharacterEscapes characterEscapes;
	
		public final SerializableString rootValueSeparator;

		/*
		/**********************************************************
		/* Construct
		/**********************************************************
		 */

        // the schema is accepted but not kept
        public WriterConfig(PrettyPrinter prettyPrinter,
                             FormatSchema schema,
                             CharacterEscapes characterEscapes,
                             SerializableString rootValueSeparator) {
			this.prettyPrinter = prettyPrinter;
			this.characterEscapes = characterEscapes;
		    this.rootValueSeparator = rootValueSeparator;
		}
	}

	/**
	 * Value class used for bundling information on pre-configured "root value" serialization.
	 */
	public static final class RootSerializerHolder implements Serializable
	{
		/**
		 * Empty binding; its null root type makes any non-null type passed to `forRootType` count
		 * as a change.
		 */
		public static final RootSerializerHolder EMPTY = new RootSerializerHolder(null, null, null);

		public final JavaType rootType;

		public final JsonSerializer rootSerializer;

		public final TypeSerializer typeSerializer;

		/**
		 * Private, so holders are made only through EMPTY and `forRootType`.
		 */
		private RootSerializerHolder(JavaType rt, JsonSerializer ser, TypeSerializer typeSer) {
			rootType = rt;
			rootSerializer = ser;
			typeSerializer = typeSer;
		}

		/**
		 * Returns a new holder when the binding changes and `this` otherwise, so a holder is never
		 * modified.
		 */
		public final RootSerializerHolder forRootType(ObjectWriter parent,
				JavaType newType)
		{
			Resolver attrs = parent.contextAttributes;
			BaseSerializerProvider prov = parent.serializerProvider;
			SerializationConfig cfg = parent.config;

			// With a null type, a holder is replaced by an empty one only when both the type and
			// the serializer are set; otherwise `this` is returned unchanged.
			if (newType == null) {
				// no type: drop a cached serializer
				if ((rootType != null) && (rootSerializer != null)) {
					return new RootSerializerHolder(null, null, null);
				}
			}
			else if (!newType.equals(rootType)) {
				// For `Object` only a type serializer is kept, with no root type, so
				// `serializeRoot` looks up the serializer from the value's runtime class.
				if (newType.isJavaLangObject()) {
					final SerializerProvider p = prov.createInstance(cfg, attrs);
					TypeSerializerImpl tser;
					try { tser = p.factory.createTypeSerializer(p.config, newType);
					} catch (final ExceptionWrapper message) {
	                    // A checked `ExceptionWrapper` raised while building the type serializer
	                    // leaves as an unchecked `RuntimeMappingException`.
	                    throw new RuntimeMappingException(message);
					}
					return new RootSerializerHolder(null, null, tser);
				}
				if (cfg.isEnabled(SerializationFeature.EAGER_SERIALIZER_FETCH)) {
					SerializerProvider provider = prov.createInstance(cfg, attrs);
					try {
						JsonSerializer ser = provider.findTypedValueSerializer(newType);
						// A wrapping serializer keeps only its type serializer, so `serializeRoot`
						// takes its type-serializer branch.
						if (ser instanceof WrappingSerializer) {
							return new RootSerializerHolder(newType, null, ((WrappingSerializer) ser).typeSerializer);
						}
						return new RootSerializerHolder(newType, ser, null);
					} catch (DatabindException e) {
						// fall back to resolving the serializer later
					}
				}

				// Reached when eager fetch is off or failed: the new type is recorded, and the
				// type serializer already held by this holder is carried over.
				return new RootSerializerHolder(newType, null, this.typeSerializer);
			}
			// The same non-null type was already bound, or the null case needed no change.
			return this;
		}

		/**
		 * Picks the first available path: type serializer, then cached serializer, then root type,
		 * then the provider's general fallback. Each path sets `provider.generator` before
		 * writing.
		 */
		public final void serializeRoot(WriterBasedJsonGenerator g,
				Payload.Body value, BaseSerializerProvider provider)
		{
			try {
				final JsonSerializer ser = rootSerializer;
				JavaType rootType = this.rootType;
				final TypeSerializer typeSer = typeSerializer;

				if (typeSer != null) { 
					SerializationConfig cfg = provider.config;
					provider.generator = g;

					// When a root type is bound, the value's runtime class must be assignable to
					// it; otherwise the provider reports the mismatch.
					if (rootType != null && !rootType.rawClass.isAssignableFrom(value.getClass())) {
						 provider.reportIncompatibleRootType(value, rootType);
					}

					JsonSerializer ser2 = ser;
					if (ser2 == null) {
						// Container root types are looked up by full type; anything else,
						// including an unbound root type, is looked up by the value's runtime
						// class.
						if ((rootType != null) && rootType.isContainerType()) {
							ser2 = provider.findValueSerializer(rootType, null);
						} else {
							ser2 = provider.findClassValueSerializer(value.getClass(), null);
						}
					}

					boolean wrap;
					BeanDescription rootName = cfg.rootName;

					// With no explicit root name, wrapping follows WRAP_ROOT_VALUE; an explicit
					// but empty name turns wrapping off.
					if (rootName == null) {
						wrap = cfg.isEnabled(SerializationFeature.WRAP_ROOT_VALUE);
						if (wrap) {
							g.writeStartObject();
							rootName = cfg.rootName;
							if (rootName == null) {
								Class<?> cls = value.getClass();
								rootName = cfg.rootNameLookup.findRootName(cfg, cls);
							}
							// the encoded name is created once and kept on the root name
							String simpleName = rootName.simpleName;
							SerializedString encoded = rootName.encodedSimpleName;
							if (encoded == null) {
								encoded = new SerializedString(simpleName);
								rootName.encodedSimpleName = encoded;
							}
							// The cached encoded name is written directly, so the field name is
							// not re-encoded on later writes.
							g.writeEncodedFieldName(encoded);
						}
					} else {
						if (rootName.isEmpty()) {
							wrap = false;
						} else {
							g.writeStartObject();
							g.writeFieldName(rootName.simpleName);
							wrap = true;
						}
					}

					try {
						ser2.serializeWithType(value, g, provider, typeSer);
						// The wrapper object is closed only after the value has been written
						// successfully.
						if (wrap) {
							g.writeEndObject();
						}
					} catch (final Exception e) {
						// Any failure during the write leaves through `wrapAsIOException` with the
						// generator attached.
						throw BaseSerializerProvider.wrapAsIOException(g, e);
					}
					return;
				}

				if (ser != null) {
					SerializationConfig cfg = provider.config;
					provider.generator = g;
					if (rootType != null && !rootType.rawClass.isAssignableFrom(value.getClass())) {
						provider.reportIncompatibleRootType(value, rootType);
					}
					BeanDescription rootName = cfg.rootName;
					if (rootName == null) { // not explicitly specified, check WrapRoot

						if (cfg.isEnabled(SerializationFeature.WRAP_ROOT_VALUE)) {
								// The root name comes from the bound root type's raw class when
								// there is one, and otherwise from the value's runtime class.
								if (rootType == null) {
									rootName = cfg.rootNameLookup.findRootName(cfg, value.getClass());
								} else {
									rootName = cfg.rootNameLookup.findRootName(cfg, rootType.rawClass);
								}
								provider.serializeWithRootName(g, value, ser, rootName);
							return;
						}
					} else {
						if (!rootName.isEmpty()) {
							provider.serializeWithRootName(g, value, ser, rootName);
							return;
						}
					}
					try {
						ser.serialize(value, g, provider);
					} catch (final Exception e) {
						throw BaseSerializerProvider.wrapAsIOException(g, e);
					}
					return;
				}
				// No cached serializer: one is found by the bound root type on each call, and the
				// root name falls back to that type's raw class.
				if (rootType != null) {
					Class<?> rcls = rootType.rawClass;
					SerializationConfig cfg = provider.config;
					provider.generator = g;
					if (!rcls.isAssignableFrom(value.getClass())) {
						provider.reportIncompatibleRootType(value, rootType);
					}
					JsonSerializer ser2 = provider.findTypedValueSerializer(rootType);
					BeanDescription rootName = cfg.rootName;
					if (rootName == null) { // not explicitly specified, check WrapRoot
						if (cfg.isEnabled(SerializationFeature.WRAP_ROOT_VALUE)) {
							rootName = cfg.rootName;
							if (rootName == null) {
								rootName = cfg.rootNameLookup.findRootName(cfg, rcls);
							}
							provider.serializeWithRootName(g, value, ser2, rootName);
						return;
						}
					} else {
						if (!rootName.isEmpty()) {
							provider.serializeWithRootName(g, value, ser2, rootName);
							return;
						}
					}
					try {
						ser2.serialize(value, g, provider);
					} catch (final Exception e) {
						throw BaseSerializerProvider.wrapAsIOException(g, e);
					}
					return;
				}

				// At this point, no root type, no serializer, so general fallback:
				provider.serializeValue(g, value);
			} catch (Throwable thrown) {
				// Checked exceptions from any path are rethrown undeclared, which matches the
				// signature declaring none.
				throw sneakyThrow(thrown);
			}
		}
	}
}
