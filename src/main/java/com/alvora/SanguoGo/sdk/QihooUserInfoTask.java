/*
 * Turns an authorization code into user info and token info with one HTTP GET and hands both to
 * listeners. doRequest cancels any request still held in mSdkHttpTask before starting a new one.
 * The callbacks clear that field when the response or the cancellation arrives, and doCancel
 * cancels whatever it still holds.
 */
package com.alvora.SanguoGo.sdk;

import android.content.Context;

import com.qihoopay.insdk.matrix.Matrix;
import com.alvora.SanguoGo.SanguoGo;

public class QihooUserInfoTask {
	private SdkHttpTask mSdkHttpTask;
	
	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}
	
	public void doRequest(Context context, String authorizationCode, final QihooUserInfoListener listener, final TokenInfoListener tokenListener) {
		String url = "https://s6.game.example/SanguoGoSDK/android/360/login.php?act=get_info&code=" + authorizationCode + "&serverUid=" + SanguoGo.serverUid + "&app_key=" + Matrix.getAppKey(context) + "&scope=basic";
		// At most one request is kept; a newer call replaces the older one.
		if (mSdkHttpTask != null) {
			mSdkHttpTask.cancel(true);
		}
		mSdkHttpTask = new SdkHttpTask(context);
		mSdkHttpTask.doGet(new SdkHttpListener() {
			@Override
			public void onResponse(String response) {
				QihooUserInfo info = QihooUserInfo.parseJson(response);
				listener.onGotUserInfo(info);
				
				// The same response body is parsed a second time, and the token listener is called
				// after the user-info listener.
				TokenInfo tokenInfo = TokenInfo.parseJson(response);
				tokenListener.onGotTokenInfo(tokenInfo);
				
				mSdkHttpTask = null;
			}
			@Override
			public void onCancelled() {
				// On cancel only the user-info listener is told, with null; tokenListener is not
				// called.
				listener.onGotUserInfo(null);
				mSdkHttpTask = null;
			}
		}, url);
	}
	
	public boolean doCancel() {
		return mSdkHttpTask != null ? mSdkHttpTask.cancel(true) : false;
	}

}
