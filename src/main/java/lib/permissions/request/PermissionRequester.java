package lib.permissions.request;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the system for runtime permissions and hands each answer to the callback of its request.
 * The requesting activity passes its onRequestPermissionsResult on to onRequestPermissionsResult.
 */
public class PermissionRequester {

    private static final PermissionRequester instance = new PermissionRequester();

    /**
     * Request codes start here and stay within the 16 bits the activity allows.
     */
    private static final int FIRST_REQUEST_CODE = 0x4200;

    private final Map<Integer, PermissionCallback> pending = new HashMap<>();
    private int nextRequestCode = FIRST_REQUEST_CODE;

    public static PermissionRequester getInstance() {
        return instance;
    }

    public static void request(Activity activity, String permission, PermissionCallback callback) {
        int requestCode;
        synchronized (instance) {
            requestCode = instance.nextRequestCode;
            instance.nextRequestCode = requestCode == 0xFFFF ? FIRST_REQUEST_CODE : requestCode + 1;
            instance.pending.put(requestCode, callback);
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * Answers for request codes this class did not hand out are ignored. An empty result (the
     * request was interrupted) counts as denied.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback;
        synchronized (instance) {
            callback = instance.pending.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
