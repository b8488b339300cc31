/*
 * Stand-in for the phone starting the app's services: Robolectric records startService calls but
 * runs no service. startRequested() creates each requested service and hands it its intent, as
 * the phone does.
 */
package stubdevice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;

public final class PhoneServices {
	private PhoneServices() {
	}

	public static void startRequested(Application app) throws ClassNotFoundException {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Service.class);
			// Every intent builds a new service; the phone reuses a service that is already
			// running.
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
		}
	}
}
