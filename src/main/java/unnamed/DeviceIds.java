/*
 * Reads the running app's package name from Device.app's ApplicationInfo and fails with
 * IllegalStateException when that info is null or the name is null or empty.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import f0.android.Device;

public final class DeviceIds {
    public static String getPackageName() {
        ApplicationInfo applicationInfo = Device.app.getApplicationInfo();

        if (applicationInfo != null) {
            String pkgName = applicationInfo.packageName;

            if (!TextUtils.isEmpty(pkgName)) {
                return pkgName;
            }
        }

        throw new IllegalStateException("Unknown Android.PACKAGE_NAME");
    }
}
