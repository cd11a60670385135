/*
 * Subclasses the AndroidX FileProvider with no changes to its behaviour.
 */
package f0.android;

public final class FileProvider extends androidx.core.content.FileProvider
{
}
