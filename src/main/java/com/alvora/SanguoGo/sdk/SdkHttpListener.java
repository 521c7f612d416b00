/*
 * Callback for an HTTP GET: the response body, or notice of cancellation.
 */
package com.alvora.SanguoGo.sdk;

public interface SdkHttpListener {
	public abstract void onResponse(String response);
	public abstract void onCancelled();
}
