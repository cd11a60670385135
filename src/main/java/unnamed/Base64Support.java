package unnamed;

public abstract class Base64Support {

	public static volatile Base64Support instance;

	// Picks the first Base64 implementation whose backing class is available
	public static Base64Support createBase64() {
		Base64Encoder encoder = Java8Base64.ENCODER;
		try {
			// Loading with initialize false only checks that the class is present, without running
			// its static initializers.
			Class.forName("java.util.Base64", false, Java8Base64.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			try {
				Class.forName("javax.xml.bind.DatatypeConverter", false, JaxbBase64.class.getClassLoader());
			} catch (ClassNotFoundException e1) {
				try {
					Class.forName("jakarta.xml.bind.DatatypeConverter", false, JakartaBase64.class.getClassLoader());
				} catch (ClassNotFoundException e2) {
					// Probe order is java.util.Base64, javax JAXB, jakarta JAXB, then q4; the
					// first class found decides.
					q4 codec = CommonsBase64.CODEC;
					try {
						Class.forName("q4", false, CommonsBase64.class.getClassLoader());
					} catch (ClassNotFoundException e3) {
						// Reached only when none of the four classes can be found.
						throw new IllegalStateException("No Base64 implementation was provided. "
								+ "Java 8 Base64, Apache Commons Codec or JAXB is needed");
					}
					return new CommonsBase64();
				}
				return new JakartaBase64();
			}
			return new JaxbBase64();
		}
		return new Java8Base64();
	}

	/**
	 * Encodes the provided byte array to a value using the Base64 encoding scheme.
	 * 
	 * @param bytes the byte array
	 */
	public abstract String encodeToString(byte[] bytes);
}
