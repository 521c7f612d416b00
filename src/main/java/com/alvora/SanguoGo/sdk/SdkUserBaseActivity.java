/*
 * Base for activities that sign in or pay through the game SDK. Both paths build a
 * ContainerActivity intent tagged with a function code, orientation and background flag, start it
 * through Matrix.invokeActivity, and parse the JSON the SDK hands to the callback. Sign-in passes
 * the content's code to onGotAuthorizationCode or an error code to onGotError. Pay takes its
 * parameters from the subclass's getQihooPayInfo and reports an error code through payResult.
 */
package com.alvora.SanguoGo.sdk;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SdkUserBaseActivity extends Activity implements SdkAccountListener {
	// 功能码：登录 1，支付 2
	private static final int FUNCTION_LOGIN = 1;
	private static final int FUNCTION_PAY = 2;

	protected abstract QihooPayInfo getQihooPayInfo(boolean isFixedMoney);

	/**
	 * Ignores the result by default; subclasses override it to act on the pay error code.
	 */
	protected void payResult(int errorCode) {
	}

	protected void doSdkLogin(boolean isLandScape, boolean isBgTransparent) {
		Intent intent = getSdkIntent(FUNCTION_LOGIN, isLandScape, isBgTransparent);
		Matrix.invokeActivity(this, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				try {
					JSONObject json = new JSONObject(data);
					// A missing error_code counts as -1, so only an explicit 0 with a content
					// object succeeds: {"error_code":0,"content":{"code":"c1"}} yields "c1", while
					// {"error_code":0} alone goes to onGotError(0).
					int errorCode = json.optInt("error_code", -1);
					JSONObject content = json.optJSONObject("content");
					if (errorCode == 0 && content != null) {
						onGotAuthorizationCode(content.optString("code"));
					} else {
						onGotError(errorCode);
					}
				} catch (JSONException e) {
					onGotError(-1);
				}
			}
		});
	}

	protected void doSdkPay(boolean isLandScape, boolean isFixed, boolean isBgTransparent) {
		QihooPayInfo payInfo = getQihooPayInfo(isFixed);
		// When the subclass cannot build the parameters, payResult(-1) is reported and no SDK
		// screen is started.
		if (payInfo == null) {
			payResult(-1);
			return;
		}
		Intent intent = getSdkIntent(FUNCTION_PAY, isLandScape, isBgTransparent);
		// Adds the pay fields beside the function_code, screen_orientation and bg_transparent
		// extras set by getSdkIntent.
		intent.putExtras(payInfo.bundle);
		Matrix.invokeActivity(this, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				try {
					// An answer without error_code, or one that is not JSON, is reported as -1.
					payResult(new JSONObject(data).optInt("error_code", -1));
				} catch (JSONException e) {
					payResult(-1);
				}
			}
		});
	}

	private Intent getSdkIntent(int functionCode, boolean isLandScape, boolean isBgTransparent) {
		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtra("function_code", functionCode);
		intent.putExtra("screen_orientation", isLandScape);
		intent.putExtra("bg_transparent", isBgTransparent);
		return intent;
	}
}
