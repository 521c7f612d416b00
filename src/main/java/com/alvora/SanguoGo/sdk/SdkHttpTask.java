/*
 * Runs one HTTP GET on AsyncTask's background thread, reads the whole body as UTF-8 and hands it,
 * or null on any I/O failure, to the listener on the main thread; a cancelled task calls the
 * listener's onCancelled instead. A status of 400 or above makes getInputStream throw, so it also
 * yields null. doGet must start the task, since it sets the listener both callbacks use.
 */
package com.alvora.SanguoGo.sdk;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SdkHttpTask extends AsyncTask<String, Void, String> {
	private SdkHttpListener mListener;

	public SdkHttpTask(Context context) {
	}

	public void doGet(SdkHttpListener listener, String url) {
		mListener = listener;
		execute(url);
	}

	// 请求失败时返回 null
	@Override
	protected String doInBackground(String... urls) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads in 4 KB chunks until read returns -1 at end of stream, writing only the n
			// bytes actually read.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String response) {
		mListener.onResponse(response);
	}

	@Override
	protected void onCancelled() {
		mListener.onCancelled();
	}
}
