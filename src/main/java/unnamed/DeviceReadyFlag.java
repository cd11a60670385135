package unnamed;

import f0.android.Device;

/**
 * Created last in Device's static initializer, once every Device field is set. It marks Device as
 * ready for the code that waits on it.
 */
public final class DeviceReadyFlag {
    public static volatile boolean initialized;

    public DeviceReadyFlag() {
        // Written under Device.lock, so it is ordered with readers that check it while holding
        // that lock.
        synchronized (Device.lock) {
            initialized = true;
        }
    }
}
