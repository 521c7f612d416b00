/*
 * Runs the SDK login when the activity is created and turns the resulting authorization code into
 * user and token info. onCreate starts the login through the base class and sends an SDK
 * self-update query. A non-empty code passed to onGotAuthorizationCode starts a QihooUserInfoTask
 * behind a cancellable progress dialog. On valid user info the activity closes and posts a showSdk
 * message to the game script through SanguoGo.callJS. The static user and token fields outlive
 * this activity and are read later by SdkPayActivity.
 */
package com.alvora.SanguoGo.sdk;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.alvora.SanguoGo.SanguoGo;
import com.alvora.SanguoGo360.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkLoginActivity extends SdkUserBaseActivity implements OnClickListener, TokenInfoListener, QihooUserInfoListener {
    private QihooUserInfoTask mUserInfoTask;
    private ProgressDialog mProgress;
	/**
	 * Static so SdkPayActivity can read it after this activity finishes; set only when the login
	 * user info is valid.
	 */
	public static QihooUserInfo mQihooUserInfo;
	/**
	 * Set by onGotTokenInfo, which the task calls after onGotUserInfo for the same response, so it
	 * may still hold the previous value while onGotUserInfo runs.
	 */
	public static TokenInfo mTokenInfo;
	public static String userId = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		doSdkLogin(false, true);
		doSdkProInfoQuery();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	// 查询SDK自身的更新版本
	protected void doSdkProInfoQuery()

	{

		Bundle bundle = new Bundle();

		// 功能码，必填，用来确定具体执行哪一项操作 13为SDK检查自身更新版本

		bundle.putInt("function_code", 13);

		Intent intent = new Intent(this, ContainerActivity.class);

		// 将参数装载到intent中

		intent.putExtras(bundle);

		Matrix.execute(this, intent, new IDispatcherCallback()

		{

			@Override
			public void onFinished(String data)
			{
				Log.d("demo, self check result = ", data);

				try
				{

					JSONObject jsonRes = new JSONObject(data);

					// error_code:状态码 0 成功
					int error_code = jsonRes.optInt("error_code");
					JSONObject jsonContent;

					if (0 == error_code)
					{
						// 查询SDK版本成功
						jsonContent = jsonRes.optJSONObject("content");

						if (null != jsonContent)
						{
							// ver_name 当前最新整包版本名称
							jsonContent.optString("ver_name");
							// ver_code 当前最新整包版本号
							jsonContent.optInt("ver_code");
						}
					}
				}

				catch (JSONException e)
				{

					e.printStackTrace();

				}

			}
		});
    }	

	@Override
	public void onGotAuthorizationCode(String authorizationCode) {
		// A null or empty code closes the activity without sending any request.
		if (TextUtils.isEmpty(authorizationCode)) {
			finish();
		} else {
			mUserInfoTask = QihooUserInfoTask.newInstance();
			// Cancelling the dialog cancels the pending user-info request.
			mProgress = ProgressUtil.show(this, "", "请求数据中，请稍等!", new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (mUserInfoTask != null) {
						mUserInfoTask.doCancel();
					}
				}
			});
			// This activity serves as both the user-info listener and the token listener.
			mUserInfoTask.doRequest(this, authorizationCode, this, this);
		}
	}
	@Override
	public void onGotTokenInfo(TokenInfo tokenInfo) {
		mTokenInfo = tokenInfo;
	}
	@Override
	public void onGotUserInfo(QihooUserInfo userInfo) {
		// The progress dialog is dismissed on both outcomes.
		ProgressUtil.dismiss(mProgress);
		// 登录成功，关闭登录界面并通知游戏
		if (userInfo != null && userInfo.isValid()) {
			finish();
			Toast.makeText(this, "游戏登陆成功!", Toast.LENGTH_LONG).show();
			mQihooUserInfo = userInfo;
            try {
                // Message for the game script: func "showSdk", evt names the handler, and data
                // carries the session with statusValue "1".
                JSONObject showSdkCallBackJson = new JSONObject();
                showSdkCallBackJson.put("func", "showSdk");
                showSdkCallBackJson.put("evt", "SGStartUpNode.shellShowSdkHandler");
                JSONObject dataJson = new JSONObject();
                dataJson.put("session", userInfo.session);
                dataJson.put("statusValue", "1");
                showSdkCallBackJson.put("data", dataJson);
               
                SanguoGo.callJS(showSdkCallBackJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
		}else {
			// Null user info (after a cancel) and invalid user info both end here and close the
			// activity.
			Toast.makeText(this, "用户信息错误！", Toast.LENGTH_LONG).show();
			finish();
		}
	
	}
	
	@Override
	public void onGotError(int errorCode) {
	}
   private  void showPay(){
   }
    @Override
    protected QihooPayInfo getQihooPayInfo(boolean isFixedMoney) {
        // Returns no pay info, because this activity does not pay; SdkPayActivity supplies real
        // pay info.
        return null;
    }
    
    private QihooPayInfo getQihooPay(String money) {
        return null;
    }

	@Override
	public void onClick(View view) {
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
      // The back key is consumed, so it cannot close the login screen.
      if(keyCode == KeyEvent.KEYCODE_BACK)//是返回键  
          return true;
      return super.onKeyDown(keyCode, event);  
    }  
    
}
