// Stand-in for the 360 game SDK (sign-in and billing service, not served by any registry): it shows
// the SDK's screen by starting the intent and answers at once with what the user chose there.
package com.qihoopay.insdk.matrix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Matrix {
	private static final Map<Integer, String> sChoices = new HashMap<Integer, String>();

	/** Sets what the user chooses on the screen of a function code (null: the default answer). */
	public static void setChoice(int functionCode, String answer) {
		sChoices.put(functionCode, answer);
	}

	public static String getAppKey(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("app_key");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		context.startActivity(intent);
		execute(context, intent, callback);
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		int functionCode = intent.getIntExtra("function_code", 0);
		String answer = sChoices.get(functionCode);
		if (answer == null) {
			switch (functionCode) {
			case 1: // sign-in: a fresh authorization code
				answer = "{\"error_code\":0,\"content\":{\"code\":\"" + UUID.randomUUID() + "\"}}";
				break;
			case 9: // quit: exit
				answer = "{\"which\":2}";
				break;
			case 13: // version check
				answer = "{\"error_code\":0,\"content\":{\"ver_name\":\"1.0\",\"ver_code\":1}}";
				break;
			default: // pay and the rest: not done
				answer = "{\"error_code\":-1}";
			}
		}
		callback.onFinished(answer);
	}
}
