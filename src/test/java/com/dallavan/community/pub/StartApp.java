package com.dallavan.community.pub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.dallavan.community.pub.activity.LoadingActivity;
import com.dallavan.community.pub.activity.MainTabActivity;
import com.dallavan.community.pub.activity.account.LoginActivity;
import com.dallavan.community.pub.activity.guide.GuideActivity;
import com.dallavan.community.pub.api.HttpApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.PlatformServer;

/**
 * The start command (not a test: its name keeps it out of the normal test run):
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the platform stand-in, launches the app's launcher activity under Robolectric, follows
 * each activity it starts (splash, guide, login, main tabs), types the stand-in's test user on the
 * login screen, lands on the Home tab and saves a screenshot of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		PlatformServer server = PlatformServer.start(0);
		HttpApi.url = "http://127.0.0.1:" + server.getPort() + "/api/";
		System.out.println("platform stand-in on " + HttpApi.url);
		try {
			// as the launcher does: the activity that answers MAIN / LAUNCHER in the manifest
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
			launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Intent intent = launch;
			int n = 1;
			while (intent != null && intent.getComponent() != null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				Activity activity = Robolectric.buildActivity(type, intent).setup().get();
				System.out.println(n + ". " + type.getName());
				if (activity instanceof LoadingActivity) {
					// the splash fades in for 1.8 s, then moves on
					settle(2500);
				} else {
					settle(1500);
				}
				screenshot(activity, n + "-" + type.getSimpleName());
				if (activity instanceof GuideActivity) {
					// swipe to the last page and press its button
					ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
					pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
					settle(500);
					screenshot(activity, n + "-" + type.getSimpleName() + "-last");
					activity.findViewById(R.id.guide_go_in).performClick();
				} else if (activity instanceof LoginActivity) {
					((EditText) activity.findViewById(R.id.username)).setText("zhangsan");
					((EditText) activity.findViewById(R.id.password)).setText("123456");
					screenshot(activity, n + "-" + type.getSimpleName() + "-typed");
					activity.findViewById(R.id.login).performClick();
					settle(1500);
				} else if (activity instanceof MainTabActivity) {
					// the landing screen shows the Home tab; its Messages and My tabs too
					activity.findViewById(R.id.tab_message).performClick();
					settle(1500);
					screenshot(activity, n + "-" + type.getSimpleName() + "-messages");
					activity.findViewById(R.id.tab_my).performClick();
					settle(500);
					screenshot(activity, n + "-" + type.getSimpleName() + "-my");
				}
				// the activity it started last; what is left then is the splash's system permission screen, not followed
				intent = shadowOf(activity).getNextStartedActivity();
				n++;
			}
		} finally {
			server.stop();
		}
	}

	/** Runs the main looper, its clock and the background AsyncTask work for about ms. */
	static void settle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot " + file.getPath());
	}
}
