/*
 * Gives the screen tests their shared setup and helpers: the in-JVM PlatformServer starts once per
 * class, and the helpers start activities, log in, read toasts and texts, send touches and talk to
 * the server over HTTP. The app's replies come from background threads and are posted to the main
 * looper. So tests start a screen, then call waitFor, which idles the looper and sleeps in turns
 * until the reply has had its effect.
 */
package com.rd.bld;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rd.bld.activity.LoginAct;
import com.rd.bld.custom.MyApplication;
import com.rd.bld.view.LocusPassWordView;
import com.rd.bld.vo.BaseParam;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.function.BooleanSupplier;

import stubserver.PlatformServer;

/** Base of the screen tests: the platform server's replacement runs in this JVM; replies arrive on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	@BeforeClass
	public static void startServer() {
		PlatformServer.start();
	}

	/** Idles the main looper until the condition holds (a reply comes from a background thread). */
	public static void waitFor(BooleanSupplier cond) {
		// Runs at most 300 rounds of idling and a 20 ms sleep, so about 6 s plus idle time before
		// it gives up.
		for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// The condition is tested once more after the last round, and it fails with "timed out".
		assertTrue("timed out", cond.getAsBoolean());
	}

	public static String toast() {
		// Null when no toast has been shown since the last reset.
		CharSequence t = ShadowToast.getTextOfLatestToast();
		return t == null ? null : t.toString();
	}

	public static void waitForToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	/** the device loses its network */
	public static void offline() {
		// A null active network makes the connectivity manager report no connection.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	public static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup takes the activity through create, start and resume, but does not wait for any
		// reply.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	public static <T extends Activity> T start(Class<T> c) {
		return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	public static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Logs in through LoginAct and waits for the screen it opens. */
	public static Intent login(String user, String pwd) {
		LoginAct act = start(LoginAct.class);
		((EditText) act.findViewById(R.id.land_et_name)).setText(user);
		((EditText) act.findViewById(R.id.land_et_password)).setText(pwd);
		act.findViewById(R.id.land_btn_land).performClick();
		// peek leaves the intent in the queue, so the line below can take it. The wait lasts until
		// the login reply starts the next screen.
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		return shadowOf(act).getNextStartedActivity();
	}

	public static Intent loginDemo() {
		return login("demo", "demo1234");
	}

	public static SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** the next screen started, once it is started */
	public static Intent next() {
		// Waits on the application's queue, so a start from any activity counts.
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		return shadowOf(app()).getNextStartedActivity();
	}

	/** the started screen of that class, passing over the others started before it */
	public static Intent next(Class<?> c) {
		// Drains the queue. Intents before the match are dropped, and intents with no component
		// are skipped.
		for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		throw new AssertionError(c.getSimpleName() + " not started");
	}

	public static ActivityController<? extends Activity> build(Intent i) throws Exception {
		// Finds the activity class by the name in the intent's component.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
	}

	public static Activity open(Intent i) throws Exception {
		return build(i).get();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** draws the points (0-8, row by row) on the screen's gesture grid */
	public static void draw(Activity a, String points) {
		LocusPassWordView v = (LocusPassWordView) a.findViewById(R.id.mLocusPassWordView);
		// A view that has not been laid out gets a 480×480 layout, so the points have positions.
		if (v.getWidth() == 0) {
			v.layout(0, 0, 480, 480);
		}
		// The grid is the largest square in the view, centred, with three cells a side.
		float size = Math.min(v.getWidth(), v.getHeight()), cell = size / 3;
		float left = (v.getWidth() - size) / 2, top = (v.getHeight() - size) / 2;
		for (int k = 0; k < points.length(); k++) {
			int p = points.charAt(k) - '0';
			int action = k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// Point p sits at column p % 3 and row p / 3. For example, "5" is column 2, row 1, at
			// the centre of that cell.
			float x = left + cell * (p % 3) + cell / 2, y = top + cell * (p / 3) + cell / 2;
			v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
			// The finger lifts at the last point, which ends the gesture.
			if (k == points.length() - 1) {
				v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}

	/** posts a form (name, value, ...) to the server as the app does, or gets the page when no field is given */
	public static String post(String url, String... kv) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			// With no fields no body is written, so the request stays a GET.
			if (kv.length > 0) {
				StringBuilder b = new StringBuilder();
				// Reads names and values in pairs, encoding only the values as UTF-8. An odd count
				// throws ArrayIndexOutOfBoundsException.
				for (int k = 0; k < kv.length; k += 2) {
					b.append(k == 0 ? "" : "&").append(kv[k]).append('=').append(URLEncoder.encode(kv[k + 1], StandardCharsets.UTF_8));
				}
				// Writing a body makes HttpURLConnection send a POST.
				c.setDoOutput(true);
				try (OutputStream o = c.getOutputStream()) {
					o.write(b.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			// Wrapped as unchecked, so callers need no throws clause.
			throw new UncheckedIOException(e);
		}
	}

	/** a fresh account made through the server's register endpoints; returns its phone */
	public static String register(String pwd) {
		// 139 plus eight random digits, zero-padded, gives an 11-digit phone.
		String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
		post(BaseParam.URL_PHONE_CODE, "pwd_identify", phone);
		// The code the server just issued for this phone is read back from PlatformServer.
		// Registration counts as done only when the reply contains res_code 1.
		assertTrue(post(BaseParam.URL_REGISTER, "phone", phone, "password", pwd, "phone_code", PlatformServer.lastCode(phone))
				.contains("\"res_code\":1"));
		return phone;
	}
}
