/*
 * Describes a property's configuration, metadata, type, annotations and its format and inclusion
 * lookups.
 */
package unnamed;

public interface ConfigProvider extends Annotated {

    public static final FormatValue defaultValue = new FormatValue();

    /**
     * Computed when the interface is initialized, so calling ready() here loads InclusionValue at
     * that time.
     */
    public static final boolean ready = ready();

    PropertyConfig getConfig();

    PropertyMetadata getMetadata();

    FormatValue findDefaultValue(MapperConfig config, Class value);

    AnnotationSet getAnnotations();

    JavaType getType();

    // Makes sure InclusionValue is initialized together with this interface
    public static boolean ready() {
        InclusionValue empty = InclusionValue.EMPTY;
        return true;
    }

    InclusionValue findFormat(MapperConfig config, Class klass);
}
