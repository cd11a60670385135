package com.fendalor.android.ftengine;

/**
 * Final class with a private constructor, used only as a holder for static native methods.
 */
public final class FtEngine
{

	private FtEngine() { };
	/**
	 * load native engine library
	 */
	static
	{
		new FtEngine();
		// The static initializer loads the native library once, on first use of the class, before
		// any native method can be called.
		System.loadLibrary("ftengine");
	}
	
	/**
	 * JNI API -- native function to classify a token
	 * @param token
	 *        token to classify
	 * @return
	 *        classification result from the native engine
	 */	
	public static final native int classifyToken(String token);
	
	/**
	 * JNI API - get raw data from the native engine
	 */
	public static final native byte[] getData();
	public static final native byte[] getBlob();
}
