/*
 * Wraps ProgressDialog so callers get an indeterminate, cancelable dialog that reports
 * cancellation to a listener, and can dismiss a null or already hidden dialog without checks.
 */
package com.alvora.SanguoGo.sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil {
	public static ProgressDialog show(Context context, String title, String message, DialogInterface.OnCancelListener cancelListener) {
		return ProgressDialog.show(context, title, message, true, true, cancelListener);
	}

	public static void dismiss(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
