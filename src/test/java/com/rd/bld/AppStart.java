/*
 * Drives the app headlessly under Robolectric as a hand-run launcher. After PlatformServer.start,
 * the login activity is built and the main looper is pumped. Each intent the current screen starts
 * becomes the new current activity, and once screens stop changing, print dumps the last one's
 * texts and the screen is drawn to a PNG.
 */
package com.rd.bld;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rd.bld.activity.LoginingAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.PlatformServer;

/**
 * The program's start (not a test): starts the platform server's replacement, launches the manifest's launcher
 * activity, follows the screens it opens, prints the texts of the screen it reaches and saves it as target/start.png.
 * Run with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		PlatformServer.start();
		Activity act = Robolectric.buildActivity(LoginingAct.class).setup().get();
		// Ends only after 300 passes in a row with no new screen, because i resets whenever one
		// starts; with the 20 ms sleep that is at least about 6 s of quiet.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Only the newest activity's started intents are read, and each must name an explicit
			// component for Class.forName to resolve it.
			Intent next = shadowOf(act).getNextStartedActivity();
			if (next != null) {
				act = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				i = 0;
			}
			Thread.sleep(20);
		}
		View root = act.getWindow().getDecorView();
		System.out.println("== " + act.getClass().getSimpleName());
		print(root);
		// Layout is forced to an exact 480 by 800 frame so the drawing fills the bitmap of the
		// same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen saved: " + png.getAbsolutePath());
	}

	private static void print(View v) {
		// Returning here for INVISIBLE or GONE also skips the whole subtree, so hidden children
		// never print.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
