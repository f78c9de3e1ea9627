/*
 * Swaps Robolectric's tab shadows for ones that let the real TabActivity, TabHost and TabSpec code
 * run. Only LocalActivityManager gets real work: one ActivityController per tab id is kept in a
 * map, and the controller resumed last is remembered. startActivity pauses the tab being left,
 * then creates or resumes the requested one. getActivity and getCurrentActivity answer from that
 * same state, so both return null until a tab has been started.
 */
package com.rd.bld;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric's own TabActivity, TabHost and TabSpec shadows hand out a detached TabHost that hosts no activity; these
 * shadows take their place (robolectric.properties) so that the real TabActivity and TabHost code runs, and the
 * LocalActivityManager starts, resumes and pauses the tab's activities through Robolectric's controllers.
 */
public class RealTabs {

	/**
	 * No overrides here, so the methods TabActivity declares run for real, while ActivityGroup's
	 * shadow still applies.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * Nothing is shadowed, so every TabSpec call reaches the real class.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class RoboLocalActivityManager {
		/**
		 * The manager this shadow belongs to; only its mParent field is read.
		 */
		@RealObject
		private LocalActivityManager real;
		/**
		 * Keyed by tab id; entries are never removed, so returning to a tab reuses the same
		 * activity.
		 */
		private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
		private ActivityController<? extends Activity> resumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> c = started.get(id);
			// The tab being left is paused before the next is resumed; starting the current tab
			// again pauses nothing.
			if (resumed != null && resumed != c) resumed.pause();
			if (c == null) {
				// The class named in the intent's component is loaded; an unknown name throws
				// ClassNotFoundException out of startActivity.
				c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				// The manager's parent activity becomes the child's parent, as a hosted tab
				// activity has.
				shadowOf(c.get()).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
				// A first visit runs the whole lifecycle up to resumed, with no saved state.
				c.create().start().postCreate(null).resume();
				started.put(id, c);
			} else if (resumed != c) {
				c.resume();
			}
			resumed = c;
			// The started activity's window is returned, as the real method does; TabHost shows
			// its content as the tab.
			return c.get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			// null for an id that was never started.
			return started.containsKey(id) ? started.get(id).get() : null;
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return resumed == null ? null : resumed.get();
		}
	}
}
