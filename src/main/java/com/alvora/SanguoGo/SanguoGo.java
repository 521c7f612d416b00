/*
 * Bridges the game's scripts and the Android side. callNative parses a {"func","data"} command
 * and, through the instance stored by onCreate, starts the sign-in or pay activity. callJS runs a
 * call to the script function named by the result's evt field. The back key is consumed and handed
 * to SdkExitProxy.doSdkQuit instead of the default handling.
 */
package com.alvora.SanguoGo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alvora.SanguoGo.sdk.SdkExitProxy;
import com.alvora.SanguoGo.sdk.SdkLoginActivity;
import com.alvora.SanguoGo.sdk.SdkPayActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SanguoGo extends Activity {
	public static String serverUid;
	private static SanguoGo sInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// callNative is static and reaches the activity only through this field, so onCreate must
		// have run before the scripts call it.
		sInstance = this;
	}

	// 游戏脚本调用原生代码的入口：{"func":..., "data":{...}}
	public static void callNative(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			String func = obj.optString("func");
			JSONObject data = obj.optJSONObject("data");
			if ("showSdk".equals(func)) {
				// Only the activity class goes into the Intent, so the uid is kept in this static
				// field for the sign-in flow to read.
				serverUid = data.optString("serverUid");
				sInstance.startActivity(new Intent(sInstance, SdkLoginActivity.class));
			} else if ("pay".equals(func)) {
				Intent intent = new Intent(sInstance, SdkPayActivity.class);
				// The whole data object travels as one string extra; the test checks that it
				// arrives equal to the JSON the scripts sent.
				intent.putExtra("payJson", data.toString());
				sInstance.startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 把结果交给游戏脚本：调用 evt 指定的处理函数
	public static void callJS(String json) {
		try {
			String evt = new JSONObject(json).getString("evt");
			// For evt "SGStartUpNode.shellShowSdkHandler" this runs
			// SGStartUpNode.shellShowSdkHandler({...}); so the handler receives the full object,
			// evt included.
			Cocos2dxJavascriptJavaBridge.evalString(evt + "(" + json + ");");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new SdkExitProxy(this).doSdkQuit(false);
			// Returning true stops the default back handling from finishing the activity; whether
			// to quit is left to the exit dialog, as the back-key test shows.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
