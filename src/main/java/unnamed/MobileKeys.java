package unnamed;

import f0.android.Device;

/**
 * Key material that identifies this mobile to the token servers: the device key's bytes.
 */
public final class MobileKeys {
    /**
     * Computed once, at class initialisation. A later change to deviceKey is not reflected here.
     */
    public static final byte[] deviceKeyBytes = DeviceKey.deviceKey.getBytes(Device.utf8);
}
