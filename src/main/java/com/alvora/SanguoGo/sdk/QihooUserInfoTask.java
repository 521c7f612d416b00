package com.alvora.SanguoGo.sdk;

import android.content.Context;

import com.qihoopay.insdk.matrix.Matrix;
import com.alvora.SanguoGo.SanguoGo;

public class QihooUserInfoTask {
	private SdkHttpTask sSdkHttpTask;
	
	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}
	
	public void doRequest(Context context, String authorizationCode, final QihooUserInfoListener listener, final TokenInfoListener tokenListener) {
		String url = "https://s6.game.example/SanguoGoSDK/android/360/login.php?act=get_info&code=" + authorizationCode + "&serverUid=" + SanguoGo.serverUid + "&app_key=" + Matrix.getAppKey(context) + "&scope=basic";
		if (sSdkHttpTask != null) {
			sSdkHttpTask.cancel(true);
		}
		sSdkHttpTask = new SdkHttpTask(context);
		sSdkHttpTask.doGet(new SdkHttpListener() {
			@Override
			public void onResponse(String response) {
				QihooUserInfo info = QihooUserInfo.parseJson(response);
				listener.onGotUserInfo(info);
				
				TokenInfo tokenInfo = TokenInfo.parseJson(response);
				tokenListener.onGotTokenInfo(tokenInfo);
				
				sSdkHttpTask = null;
			}
			@Override
			public void onCancelled() {
				listener.onGotUserInfo(null);
				sSdkHttpTask = null;
			}
		}, url);
	}
	
	public boolean doCancel() {
		return sSdkHttpTask != null ? sSdkHttpTask.cancel(true) : false;
	}

}
