/*
 * Links the welcome screen to its launcher and defines the camera permission request it makes.
 * CameraPermissionRequest gives the base request the activity, the request code, a localized title
 * and a CameraPermissionInfo map. That map pairs the Android camera permission name with a
 * localized explanation.
 */
package selribex.main;

import f0.android.AbstractActivity;

import f0.android.Device;

import unnamed.PermissionRequestBase;
import unnamed.StringMapBase;
import unnamed.ActivityLauncher;
import unnamed.StringResourceIds;

/*
 * WelcomeActivity controller
 */
public final class WelcomeController extends ActivityLauncher {
    public WelcomeController() {
        // The double cast turns the concrete activity class into the generic class type the base
        // constructor takes, which is an unchecked conversion.
        super((Class<AbstractActivity>) (Class) WelcomeActivity.class);
    }

    /** Takes care of information collected when requesting permission to use camera */
    public static class CameraPermissionInfo extends StringMapBase {
        public CameraPermissionInfo() {
            put("android.permission.CAMERA", Device.resources.getString(StringResourceIds.camera_access_info));
        }
    }

    /** Handles the Camera permission request */
    public static class CameraPermissionRequest extends PermissionRequestBase {
        public CameraPermissionRequest(AbstractActivity activity, int requestCode) {
            super(
                activity, requestCode, Device.resources.getString(StringResourceIds.camera_access), new CameraPermissionInfo());
        }
    }
}
