package com.wellarel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.wellarel.R;
import com.wellarel.store.AccountConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app's server and switches come from its settings rows; the back key asks before exiting. */
@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

	/**
	 * serverHost starts from the server_host string resource, before any settings row is read.
	 */
	@Test
	public void serverAndSwitchesComeFromTheSettingsRows() {
		assertEquals(AppContext.app.getString(R.string.server_host), AppContext.serverHost);
		// Row "0" holds the server settings and must exist before saveServer writes to it.
		AccountConfig.ensureRow("0");
		assertTrue(AccountConfig.saveServer(1, "127.0.0.1", 9876));
		// currentUserId picks the row the switches are saved to and that refreshData reads them
		// from.
		FriendListManager.currentUserId = 1001;
		AccountConfig.ensureRow("1001");
		// Arguments in the order sound, shock, exit dialog, as the asserts below read them back.
		assertTrue(AccountConfig.saveOnlineFlagsWithStatus(false, true, true));

		AppContext.app.refreshData(true);
		assertEquals("127.0.0.1", AppContext.serverHost);
		assertEquals(9876, AppContext.serverPort);
		assertFalse(AppContext.soundEnabled);
		assertTrue(AppContext.shockEnabled);
		assertTrue(AppContext.exitDialogEnabled);
	}

	@Test
	public void backKeyAsksFirstWhenTheExitDialogIsOn() {
		// goBack acts on the activity built most recently, so each half builds its own.
		Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
		AppContext.exitDialogEnabled = true;
		AppContext.app.goBack();
		assertFalse(tab.isFinishing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The activity stays open while the dialog shows; only the OK button finishes it.
		dialog.findViewById(R.id.control_customize_dialog_button_ok).performClick();
		assertTrue(tab.isFinishing());

		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		AppContext.exitDialogEnabled = false;
		AppContext.app.goBack();
		assertTrue(other.isFinishing());
	}
}
