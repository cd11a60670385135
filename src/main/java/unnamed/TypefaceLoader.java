package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

import java.util.Locale;

/** Class with static methods to load and cache font faces from assets. */
public class TypefaceLoader {

	public static final SimpleArrayMap<String, Typeface> typefaceCache = new SimpleArrayMap<>();

	/**
	 * The lock is held during asset loading. Failures return null and are not cached, so later
	 * calls retry. fontPath is relative to "fonts/".
	 */
	public static Typeface loadTypeface(Context context, String fontPath) {
		synchronized (typefaceCache) {
			if (typefaceCache.containsKey(fontPath)) {
				return typefaceCache.get(fontPath);
			}
			try {
				AssetManager assets = context.getAssets();
				Typeface typeface = Typeface.createFromAsset(
						assets, String.format(Locale.ENGLISH, "fonts/%s", fontPath));
				typefaceCache.put(fontPath, typeface);
				return typeface;

			} catch (RuntimeException e) {
				// e.g. Font asset not found.
				return null;
			}
		}
	}
}
