package com.wellarel;

import android.view.View;

import com.wellarel.activity.MainTabActivity;
import com.wellarel.util.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the phone would, with this machine as its server (AppRun): signed in as the
 * seeded user 1001, MainTabActivity on the contacts tab. Prints the texts on the screen and writes
 * target/start.png. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

	@Test
	public void start() throws Exception {
		// 1001 and pw1001 are the seeded user's id and key, as ServerApiTest also uses.
		AppRun run = AppRun.start(1001, "小张", "pw1001");
		MainTabActivity main = run.launch();
		System.out.println("server stand-in on 127.0.0.1:" + run.server.port + ", login " + AppContext.app.loginState);
		View screen = main.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		AppRun.texts(screen, texts);
		System.out.println("on the screen: " + texts);
		File png = new File("target/start.png");
		// Same size as the w360dp-h640dp qualifier above.
		AppRun.png(screen, 360, 640, png);
		System.out.println("screen: " + png.getAbsolutePath());
		run.stop();
	}
}
