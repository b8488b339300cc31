/*
 * Stand-in for the phone's tab hosting, which Robolectric does not run: it fakes TabHost and
 * TabActivity (tabs are recorded, no page starts) and cannot start a LocalActivityManager page.
 * These shadows leave the phone's TabHost, TabSpec and TabActivity at work, and start each tab's
 * page the way the phone's LocalActivityManager does (created, started and resumed, its window's
 * view handed to the tab host). Register them with @Config(shadows = PhoneTabs.SHADOWS ...).
 */
package stubdevice;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

public final class PhoneTabs {
	private PhoneTabs() {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(LocalActivityManager.class)
	public static class TabPages {
		private final Map<String, ActivityController<? extends Activity>> pages = new HashMap<String, ActivityController<? extends Activity>>();
		private String current = null;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			if (current != null && !current.equals(id)) {
				pages.get(current).pause();
			}
			// An existing page is reused whatever the intent; the phone's manager recreates it, or
			// passes on the new intent, when the intent differs.
			ActivityController<? extends Activity> page = pages.get(id);
			if (page == null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				page = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
				pages.put(id, page);
			}
			page.resume();
			current = id;
			return page.get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return pages.containsKey(id) ? pages.get(id).get() : null;
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : getActivity(current);
		}
	}

	public static final Class<?>[] SHADOWS = { RealTabHost.class, RealTabSpec.class, RealTabActivity.class, TabPages.class };
}
