package com.wellarel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellarel.activity.ContainerRegistry;
import com.wellarel.activity.MainTabActivity;
import com.wellarel.convert.LoginState;
import com.wellarel.store.AccountConfig;
import com.wellarel.util.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.List;

import org.robolectric.Robolectric;

import stubdevice.DeviceContactsProvider;
import stubdevice.PhoneServices;
import stubserver.State;
import stubserver.StubServer;
import stubsignin.AccountSignIn;

/**
 * The host's part of a run: the server stand-in with the app's server setting pointed at it, the
 * phone (contacts, subscriber id, started services, the main looper), the signed-in account and
 * MainTabActivity.
 */
public final class AppRun {
	public final StubServer server;

	private AppRun(StubServer server) {
		this.server = server;
	}

	/** server stand-in and phone, signed in as a seeded user */
	public static AppRun start(long userId, String name, String key) throws IOException {
		// a new app process: the screens an earlier test left registered are gone with the old one
		try {
			Field screens = ContainerRegistry.class.getDeclaredField("cache");
			screens.setAccessible(true);
			screens.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		StubServer server = new StubServer(State.load(Paths.get("stubs/server/seed.txt"))).start();
		AccountConfig.ensureRow("0");
		AccountConfig.saveServer(1, "127.0.0.1", server.port);
		AppContext.app.refreshData(true);
		Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
		shadowOf((TelephonyManager) AppContext.app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSubscriberId("46000" + userId);
		AccountSignIn.signIn(userId, name, key);
		return new AppRun(server);
	}

	/** MainTabActivity as the launcher starts it, logged in to the server */
	public MainTabActivity launch() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		for (int i = 0; i < 100 && AppContext.app.loginState != LoginState.onLine; i++) {
			idle(100);
		}
		idle(500);
		return main;
	}

	/** lets the phone run: started services, the main looper, the app's worker threads */
	public static void idle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		do {
			PhoneServices.startRequested(AppContext.app);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void stop() {
		// the IM link is closed as the app closes it, before the server goes, so its reader ends
		// quietly instead of reporting a lost link into the next test's main looper
		AppContext.app.getConnection().disconnect();
		server.stop();
	}

	/** the texts shown under a view */
	public static void texts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** draws a view into a PNG file */
	public static void png(View view, int width, int height, File file) throws IOException {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
