/*
 * Collects payment parameters as strings in one Bundle under the key names the SDK reads. Each
 * setter writes a single fixed key, so setting a field twice keeps only the last value and an
 * unset field is simply absent.
 */
package com.alvora.SanguoGo.sdk;

import android.os.Bundle;

// 支付参数，doSdkPay 把它们装入交给 SDK 的 Intent
public class QihooPayInfo {
	/**
	 * Package-private so SdkUserBaseActivity can hand it to Intent.putExtras; the test reads
	 * amount, qihoo_user_id, access_token and app_ext_1/2 back from the started Intent.
	 */
	final Bundle bundle = new Bundle();

	public void setAccessToken(String value) { bundle.putString("access_token", value); }
	public void setQihooUserId(String value) { bundle.putString("qihoo_user_id", value); }
	/**
	 * A string, not a number: the test expects "600" for money "6", so the factor of 100 is
	 * applied while the pay info is built.
	 */
	public void setMoneyAmount(String value) { bundle.putString("amount", value); }
	public void setExchangeRate(String value) { bundle.putString("rate", value); }
	public void setProductName(String value) { bundle.putString("product_name", value); }
	public void setProductId(String value) { bundle.putString("product_id", value); }
	public void setNotifyUri(String value) { bundle.putString("notify_uri", value); }
	public void setAppName(String value) { bundle.putString("app_name", value); }
	public void setAppUserName(String value) { bundle.putString("app_user_name", value); }
	public void setAppUserId(String value) { bundle.putString("app_user_id", value); }
	public void setAppExt1(String value) { bundle.putString("app_ext_1", value); }
	public void setAppExt2(String value) { bundle.putString("app_ext_2", value); }
	public void setAppOrderId(String value) { bundle.putString("app_order_id", value); }
}
