/*
 * Named integer resource identifiers, one per field, with values rising by one from each field to
 * the next; the private constructor prevents instances.
 */
package unnamed;

public final class ResourceIds {
	private ResourceIds() {}

	public static int app_restrictions = 2132082688;
	public static int authenticator = 2132082689;
	public static int global_tracker = 2132082690;
	public static int image_share_filepaths = 2132082691;
	public static int network_security_config = 2132082692;
	public static int pref_issuer_list = 2132082693;
	public static int pref_setting = 2132082694;
	public static int provider_paths = 2132082695;
	public static int servers = 2132082696;
}
