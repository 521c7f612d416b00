/*
 * Parses the login server's user JSON into id, name and session. parseJson gives null for empty or
 * malformed text, while missing fields become empty strings through optString; isValid then
 * rejects a user whose id is empty.
 */
package com.alvora.SanguoGo.sdk;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QihooUserInfo {
	private String mId;
	private String mName;
	public String session;

	public static QihooUserInfo parseJson(String str) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(str);
			QihooUserInfo info = new QihooUserInfo();
			info.mId = json.optString("id");
			info.mName = json.optString("name");
			info.session = json.optString("session");
			return info;
		} catch (JSONException e) {
			return null;
		}
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(mId);
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}
}
