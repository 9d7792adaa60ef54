package tool.audio.cutter.ringtonemaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import android_host.HostContent;
import android_host.HostServer;
import android_host.HostStandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

/**
 * The start runner (mvn -B -Pstart test): starts the app the way Android does, the manifest's
 * application first (Robolectric creates it before the run), then the launcher activity of the
 * manifest's MAIN/LAUNCHER intent. It answers the first-start questions as a user would (accepts
 * the privacy policy, grants the storage permissions), lets the startup work run, follows each
 * activity the app starts, and prints each screen it reaches and the texts visible on the last
 * one, with and without the drawer open. It writes the last screen as PNG files under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	private static final long TIMEOUT_MS = 60000;

	@Test
	public void start() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		System.out.println("== application: " + application.getClass().getName() + " (onCreate done)");
		// The host's parts: the media and contacts providers, and the server behind the
		// placeholder hosts, serving the category, version and update files and their audio.
		HostStandIns.install();
		File hostRoot = HostContent.populate(new File("target", "start-hosts"));
		HostServer server = HostStandIns.startServer(hostRoot);
		try {
			run(application);
		} finally {
			server.stop();
		}
	}

	private void run(Application application) throws Exception {

		Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		if (launch == null) {
			throw new AssertionError("the manifest names no MAIN/LAUNCHER activity");
		}
		Activity activity = open(launch);

		// The first start asks for consent, then for the storage permissions.
		View accept = activity.findViewById(R.id.privacy_accept);
		if (accept != null && accept.isShown()) {
			idle(300);
			System.out.println("   privacy policy shown: accepting");
			accept.performClick();
		}
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request != null) {
			System.out.println("   permissions asked: " + String.join(", ", request.requestedPermissions) + ": granting");
			shadowOf(application).grantPermissions(request.requestedPermissions);
			int[] results = new int[request.requestedPermissions.length];
			java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		}

		// Follows the hand-offs until no activity starts another.
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (System.currentTimeMillis() < end) {
			Intent next = waitForNextActivity(activity, end);
			if (next == null) {
				break;
			}
			activity = open(next);
		}
		idle(2000);

		System.out.println("== last screen: " + activity.getClass().getName());
		View decor = activity.getWindow().getDecorView();
		printTexts(decor, "   ");
		screenshot(decor, "start-screen.png");

		DrawerLayout drawer = findDrawer(decor);
		if (drawer != null) {
			drawer.openDrawer(android.view.Gravity.LEFT, false);
			idle(500);
			System.out.println("== drawer open:");
			for (int i = 0; i < drawer.getChildCount(); i++) {
				View child = drawer.getChildAt(i);
				if (((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != 0) {
					printTexts(child, "   ");
				}
			}
			screenshot(decor, "start-drawer.png");
		}
	}

	/** Creates, starts and resumes the activity the intent names, as the system would. */
	private Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		idle(200);
		Activity activity = controller.get();
		System.out.println("== activity: " + type.getName() + (activity.isFinishing() ? " (finished itself)" : ""));
		return activity;
	}

	/**
	 * Runs the main looper and lets the background work go on until the activity starts another,
	 * or until the app is quiet (nothing queued on the main looper, no thread in the app's code)
	 * for a while: then the screen stays.
	 */
	private Intent waitForNextActivity(Activity activity, long end) throws InterruptedException {
		ShadowActivity shadow = shadowOf(activity);
		int quiet = 0;
		while (System.currentTimeMillis() < end && quiet < 20) {
			Intent next = shadow.getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				return next;
			}
			idle(100);
			boolean idle = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero() && !appCodeRunning();
			quiet = idle ? quiet + 1 : 0;
		}
		return null;
	}

	/** True while a thread other than this one is in the app's own code. */
	private static boolean appCodeRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			if (entry.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement frame : entry.getValue()) {
				String name = frame.getClassName();
				if (name.startsWith("app.") || name.startsWith("com.prisario.") || name.startsWith("com.lb.")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Advances the main looper's clock in steps, giving the background threads real time too. */
	private static void idle(long ms) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long done = 0; done < ms; done += 50) {
			looper.idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		looper.idle();
	}

	private static void printTexts(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			Rect rect = new Rect();
			if (text != null && text.length() > 0 && view.getGlobalVisibleRect(rect)) {
				String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
				System.out.println(indent + view.getClass().getSimpleName() + id + " " + rect.toShortString() + " \"" + text + "\"");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i), indent);
			}
		}
	}

	private static DrawerLayout findDrawer(View view) {
		if (view instanceof DrawerLayout) {
			return (DrawerLayout) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				DrawerLayout found = findDrawer(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void screenshot(View decor, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target", name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + file.getPath() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
	}
}
