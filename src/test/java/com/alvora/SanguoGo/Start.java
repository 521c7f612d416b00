package com.alvora.SanguoGo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The host's part: starts the game server stand-in and SanguoGo, then does what the game's scripts do. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/** Builds the activity that {@code from} started last. */
	static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper until the activity finishes (an HTTP request runs on its own thread). */
	static void waitFinishing(Activity activity) throws InterruptedException {
		for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		HttpServer server = GameServer.start();
		try {
			SanguoGo game = Robolectric.setupActivity(SanguoGo.class);
			SanguoGo.callNative("{\"func\":\"showSdk\",\"data\":{\"serverUid\":\"7\"}}");
			waitFinishing(next(game));
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			SanguoGo.callNative("{\"func\":\"pay\",\"data\":{\"money\":\"6\",\"payUser\":\"p1\",\"serverUid\":\"7\",\"targetUserId\":\"p1\"}}");
			Activity pay = next(game);
			System.out.println("pay request: " + shadowOf(pay).getNextStartedActivity().getExtras());
			System.out.println("pay finished: " + pay.isFinishing());
			game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			System.out.println("SanguoGo finished after back: " + game.isFinishing());
		} finally {
			server.stop(0);
		}
	}
}
