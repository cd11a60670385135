package unnamed;

import java.io.Serializable;
import java.util.Map;

/**
 * Serializable set of conversion settings: a default action, default settings,
 * and optional per-category and per-class settings.
 */
public class TypeConverterConfig implements Serializable
{
	static {
		int length = TypeCategory.values().length;
	}

	/**
	 * Settings used when nothing more specific applies.
	 */
	public final ConversionSettings defaultValue;

	public final ConversionAction defaultAction;

	public final ConversionSettings[] perCategorySettings;

	public final Map<Class<?>, ConversionSettings> perClassSettings;

	public TypeConverterConfig() {
		// Default: TryConvert with plain settings. Both the per-category array and the per-class
		// map are null, so readers must check for null.
		this(ConversionAction.TryConvert, new ConversionSettings(), null, null);
	}

	public TypeConverterConfig(ConversionAction defaultAction, ConversionSettings def,
			ConversionSettings[] perCategorySettings, Map<Class<?>, ConversionSettings> perClassSettings)
	{
		// The array and map are stored by reference as given.
		defaultValue = def;
		this.defaultAction = defaultAction;
		this.perCategorySettings = perCategorySettings;
		this.perClassSettings = perClassSettings;
	}

	

}
