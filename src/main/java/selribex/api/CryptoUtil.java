package selribex.api;

/**
 * Native methods provided by the "engine" library.
 *
 */
public final class CryptoUtil {

  static {
    new CryptoUtil();
    // Both native methods need this library loaded before any call to them.
    System.loadLibrary("engine");
  }

  private CryptoUtil() {}

  public static final native byte[] getBlob();

  public static final native byte[] getData();
}
