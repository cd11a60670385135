/*
 * Public wrappers pass a text and key string straight to private native methods; class loading
 * loads the native library, and each constructor call runs the native initializer.
 */
package selribex.app;

import jni_f0.Natives;

public final class NativeAPI {
	static {
		// This runs once when the class is initialized, so the library load comes before any
		// constructor or native call.
		Natives.loadJniLibrary("fortiotp");
	}

	public NativeAPI() {
		InitLib();
	} 

	private native int InitLib();
	private native String AES256EncryptWithKey(String text, String key);
	private native String AES256DecryptWithKey(String text, String key);

	public final String aes256Encrypt(String text, String key) {
		return AES256EncryptWithKey(text, key);
	}

    public final String aes256Decrypt(String text, String key) {
		return AES256DecryptWithKey(text, key);
	}
}
