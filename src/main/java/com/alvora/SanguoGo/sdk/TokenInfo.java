/*
 * Pulls access_token out of a server response. Unlike QihooUserInfo it uses getString, so a
 * missing token, like empty or malformed text, yields null rather than an empty value.
 */
package com.alvora.SanguoGo.sdk;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenInfo {
	private String mAccessToken;

	public static TokenInfo parseJson(String str) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		try {
			TokenInfo info = new TokenInfo();
			info.mAccessToken = new JSONObject(str).getString("access_token");
			return info;
		} catch (JSONException e) {
			return null;
		}
	}

	public String getAccessToken() {
		return mAccessToken;
	}
}
