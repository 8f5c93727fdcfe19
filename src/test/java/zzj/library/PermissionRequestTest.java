/*
 * Tests PermissionRequest routing a permission answer to the AskingActivity method annotated with
 * the same request code, through AskingActivity$$PermissionProxy, which maps code 14 to granted()
 * or denied(). With the permission missing, the library asks the system, and the answer the
 * activity forwards decides the call. With the permission already held, granted() runs at once and
 * nothing is asked.
 */
package zzj.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionRequestTest {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    @Test
    public void askedPermissionGoesToTheDeniedOrGrantedMethod() {
        AskingActivity activity = Robolectric.buildActivity(AskingActivity.class).setup().get();
        PermissionRequest.requestPermissions(activity, 14, FINE);
        // Robolectric records the request instead of showing a dialog; its permissions are fed
        // back below as the system's answer.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(14, asked.requestCode);

        activity.onRequestPermissionsResult(14, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("denied", activity.outcome);

        // A later grant for the same code replaces the earlier outcome.
        activity.onRequestPermissionsResult(14, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("granted", activity.outcome);
    }

    @Test
    public void heldPermissionCallsTheGrantedMethodWithoutAsking() {
        AskingActivity activity = Robolectric.buildActivity(AskingActivity.class).setup().get();
        // Granting through the application's shadow makes the permission count as held before it
        // is requested.
        shadowOf(activity.getApplication()).grantPermissions(FINE);
        PermissionRequest.requestPermissions(activity, 14, FINE);

        assertEquals("granted", activity.outcome);
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    /**
     * Records in outcome which annotated method ran last; outcome stays null until one runs.
     */
    public static class AskingActivity extends Activity {
        String outcome;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Hands the system's answer to the library, which picks the annotated method by
            // request code.
            PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }

        @PermissionGranted(14)
        public void granted() {
            outcome = "granted";
        }

        @PermissionDenied(14)
        public void denied() {
            outcome = "denied";
        }
    }

    /** What the library's annotation processor writes for AskingActivity, as the app holds for its own. */
    public static class AskingActivity$$PermissionProxy implements PermissionProxy<AskingActivity> {
        @Override
        public void granted(AskingActivity source, int requestCode) {
            // Only request code 14 is routed; any other code does nothing.
            if (requestCode == 14) {
                source.granted();
            }
        }

        @Override
        public void denied(AskingActivity source, int requestCode) {
            if (requestCode == 14) {
                source.denied();
            }
        }

        @Override
        public void rationale(AskingActivity source, int requestCode) {
        }

        @Override
        public boolean needShowRationale(int requestCode) {
            return false;
        }
    }
}
