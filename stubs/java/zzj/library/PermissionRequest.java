// Stand-in for the permission library's PermissionRequest (zzj.library, not served here): asks the
// system for permissions and hands the outcome to the activity's generated
// <Activity>$$PermissionProxy, which calls its @PermissionGranted or @PermissionDenied method.
package zzj.library;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {

    private static final String SUFFIX = "$$PermissionProxy";

    /** Calls the granted method at once when every permission is held, else asks the system. */
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        PermissionProxy<Object> proxy = findProxy(activity);
        if (missing.isEmpty()) {
            proxy.granted(activity, requestCode);
            return;
        }
        if (proxy.needShowRationale(requestCode) && shouldShowRationale(activity, missing)) {
            proxy.rationale(activity, requestCode);
            return;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    /** Call from the activity's onRequestPermissionsResult: granted when every result is. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionProxy<Object> proxy = findProxy(activity);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            proxy.granted(activity, requestCode);
        } else {
            proxy.denied(activity, requestCode);
        }
    }

    private static boolean shouldShowRationale(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static PermissionProxy<Object> findProxy(Object source) {
        try {
            Class<?> proxyClass = Class.forName(source.getClass().getName() + SUFFIX, true, source.getClass().getClassLoader());
            return (PermissionProxy<Object>) proxyClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("no " + SUFFIX + " for " + source.getClass().getName(), e);
        }
    }
}
