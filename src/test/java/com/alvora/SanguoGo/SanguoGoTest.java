/*
 * Robolectric tests that drive the game shell as the scripts would. Each test starts a fresh
 * loopback game server and SanguoGo activity, calls callNative, then builds the started activity
 * with Start.next and waits on it with waitFinishing. The SDK's answers are scripted per function
 * code through Matrix.setChoice, and outcomes are read from toasts, dialogs, log lines and the
 * extras of started intents. The static sign-in state on SdkLoginActivity is cleared first, so a
 * sign-in from an earlier test cannot leak in.
 */
package com.alvora.SanguoGo;

import static com.alvora.SanguoGo.Start.next;
import static com.alvora.SanguoGo.Start.waitFinishing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alvora.SanguoGo.sdk.SdkLoginActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SanguoGoTest {
	private HttpServer server;
	private SanguoGo game;

	@Before
	public void setUp() throws Exception {
		server = GameServer.start();
		game = Robolectric.setupActivity(SanguoGo.class);
		SdkLoginActivity.mQihooUserInfo = null;
		SdkLoginActivity.mTokenInfo = null;
	}

	@After
	public void tearDown() {
		// Stopping with delay 0 frees the server; the next setUp starts a new one, whose port
		// GameServer records for its proxy.
		server.stop(0);
	}

	/** The scripts ask for sign-in; the SDK answers the code; returns the login activity. */
	private Activity signIn(String code) throws Exception {
		// Function code 1 is sign-in. The server turns the code into id u_<code>, session
		// s<serverUid>_<code> and token t_<code>.
		Matrix.setChoice(1, "{\"error_code\":0,\"content\":{\"code\":\"" + code + "\"}}");
		SanguoGo.callNative("{\"func\":\"showSdk\",\"data\":{\"serverUid\":\"7\"}}");
		return next(game);
	}

	@Test
	public void signInHandsTheSessionToTheScripts() throws Exception {
		waitFinishing(signIn("c1"));
		assertEquals("游戏登陆成功!", ShadowToast.getTextOfLatestToast());
		// Session s7_c1 joins serverUid 7 from the showSdk call with code c1, as the server
		// formats it.
		assertEquals("SGStartUpNode.shellShowSdkHandler({\"func\":\"showSdk\",\"evt\":\"SGStartUpNode.shellShowSdkHandler\","
				+ "\"data\":{\"session\":\"s7_c1\",\"statusValue\":\"1\"}});",
				ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").get(0).msg);
		// The logged text holds the version-check answer for function code 13, whose default
		// carries ver_code 1, so the flow queried it too.
		assertTrue(ShadowLog.getLogsForTag("demo, self check result = ").get(0).msg.contains("\"ver_code\":1"));
	}

	@Test
	public void signInErrors() throws Exception {
		// an empty code finishes at once, without a request
		Activity login = signIn("");
		assertTrue(login.isFinishing());
		// No latest dialog means the progress dialog a request would show was never created.
		assertNull(ShadowDialog.getLatestDialog());
		// an unescaped '&' leaves the server without a code: its error answer has no user
		waitFinishing(signIn("&"));
		assertEquals("用户信息错误！", ShadowToast.getTextOfLatestToast());
		assertNull(SdkLoginActivity.mTokenInfo);
		// cancelling the progress dialog cancels the request, held here before it is sent
		ShadowPausedAsyncTask.overrideExecutor(request -> { });
		login = signIn("c2");
		ShadowDialog.getLatestDialog().cancel();
		waitFinishing(login);
		// The count covers every toast shown since the test began, across all three sign-ins.
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(SdkLoginActivity.mQihooUserInfo);
	}

	@Test
	public void payReachesTheSdk() throws Exception {
		waitFinishing(signIn("c3"));
		String payJson = "{\"money\":\"6\",\"payUser\":\"p1\",\"serverUid\":\"7\",\"targetUserId\":\"p2\"}";
		SanguoGo.callNative("{\"func\":\"pay\",\"data\":" + payJson + "}");
		// peek leaves the intent queued, so next(game) can still build the pay activity from it.
		Intent intent = shadowOf(game).peekNextStartedActivity();
		assertEquals(payJson, intent.getStringExtra("payJson"));
		Activity pay = next(game);
		Bundle request = shadowOf(pay).getNextStartedActivity().getExtras();
		assertEquals(2, request.getInt("function_code"));
		// Money "6" arrives as amount "600".
		assertEquals("600", request.getString("amount"));
		// u_c3 and t_c3 are the server's answer to sign-in code c3, so pay reuses the signed-in
		// state.
		assertEquals("u_c3", request.getString("qihoo_user_id"));
		assertEquals("t_c3", request.getString("access_token"));
		// payUser, serverUid and targetUserId map to app_user_id, app_ext_1 and app_ext_2.
		assertEquals("p1", request.getString("app_user_id"));
		assertEquals("7", request.getString("app_ext_1"));
		assertEquals("p2", request.getString("app_ext_2"));
		// With no choice set for code 2, Matrix answers {"error_code":-1} at once, and the pay
		// activity finishes on that result.
		assertTrue(pay.isFinishing());
	}

	@Test
	public void payErrors() throws Exception {
		// not signed in: asks to sign in again
		SanguoGo.callNative("{\"func\":\"pay\",\"data\":{\"money\":\"6\"}}");
		Activity pay = next(game);
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
		// No started intent shows that the SDK's screen was never opened.
		assertNull(shadowOf(pay).getNextStartedActivity());
		// signed in, but pay data without "money": finishes without the SDK's screen
		waitFinishing(signIn("c4"));
		shadowOf(game).clearNextStartedActivities();
		SanguoGo.callNative("{\"func\":\"pay\",\"data\":{\"payUser\":\"a\",\"serverUid\":\"7\",\"targetUserId\":\"b\"}}");
		pay = next(game);
		assertTrue(pay.isFinishing());
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void backKeyQuitsThroughTheSdk() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Code 9 is the quit screen: which 0 keeps the game running and which 2 ends it, as the
		// two halves of this test show.
		Matrix.setChoice(9, "{\"which\":0}");
		game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		Intent quit = shadowOf(game).getNextStartedActivity();
		assertEquals(9, quit.getIntExtra("function_code", 0));
		// Reading with a default of true makes a missing extra fail, so this checks that false was
		// passed.
		assertFalse(quit.getBooleanExtra("screen_orientation", true));
		assertFalse(game.isFinishing());
		Matrix.setChoice(9, "{\"which\":2}");
		game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(game.isFinishing());
	}
}
