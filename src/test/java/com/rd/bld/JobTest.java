package com.rd.bld;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.rd.bld.activity.LoginAct;
import com.rd.bld.custom.MyApplication;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.rd.bld.vo.BaseParam;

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

/** Base of the job tests: the platform server's replacement runs in this JVM; replies arrive on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	@BeforeClass
	public static void startServer() {
		PlatformServer.start();
	}

	/** Idles the main looper until the condition holds (a reply comes from a background thread). */
	public static void waitFor(BooleanSupplier cond) {
		for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out", cond.getAsBoolean());
	}

	public static String toast() {
		CharSequence t = ShadowToast.getTextOfLatestToast();
		return t == null ? null : t.toString();
	}

	public static void waitForToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	public static <T extends Activity> T start(Class<T> c, Intent i) {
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
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		return shadowOf(act).getNextStartedActivity();
	}

	public static Intent loginDemo() {
		return login("demo", "demo1234");
	}

	/** posts a form (name, value, ...) to the server as the app does, or gets the page when no field is given */
	public static String post(String url, String... kv) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			if (kv.length > 0) {
				StringBuilder b = new StringBuilder();
				for (int k = 0; k < kv.length; k += 2) {
					b.append(k == 0 ? "" : "&").append(kv[k]).append('=').append(URLEncoder.encode(kv[k + 1], StandardCharsets.UTF_8));
				}
				c.setDoOutput(true);
				try (OutputStream o = c.getOutputStream()) {
					o.write(b.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** a fresh account made through the server's register endpoints; returns its phone */
	public static String register(String pwd) {
		String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
		post(BaseParam.URL_PHONE_CODE, "pwd_identify", phone);
		assertTrue(post(BaseParam.URL_REGISTER, "phone", phone, "password", pwd, "phone_code", PlatformServer.lastCode(phone))
				.contains("\"res_code\":1"));
		return phone;
	}
}
