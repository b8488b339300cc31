/*
 * Stand-in for the app's account sign-in, which the first commit does not hold: it stores the
 * signed-in user on this device through the app's own User records (found again by the device's
 * subscriber id, as the contacts tab does) with its settings row and hands the app the account's session key.
 */
package stubsignin;

import com.wellarel.contacthelper.PhoneHelper;
import com.wellarel.store.AccountConfig;
import com.wellarel.store.User;
import com.wellarel.util.FriendListManager;

import java.util.ArrayList;
import java.util.List;

public final class AccountSignIn {

	private AccountSignIn() {
	}

	public static void signIn(long userId, String name, String sessionKey) {
		User user = new User();
		user.userId = userId;
		user.name = name;
		user.deviceId = PhoneHelper.getDeviceSubscriberId();
		List<User> users = new ArrayList<User>(1);
		users.add(user);
		User.saveAll(users, false);
		AccountConfig.ensureRow(String.valueOf(userId)); // the account's settings row on this device
		FriendListManager.sessionKey = sessionKey;
	}
}
