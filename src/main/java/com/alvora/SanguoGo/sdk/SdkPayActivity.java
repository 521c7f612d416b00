/*
 * Starts an SDK payment from a JSON order passed in the "payJson" intent extra, and closes when
 * the result arrives. onCreate parses the extra into payObj; if that succeeds, showPay checks that
 * SdkLoginActivity's static token and user info exist before calling doSdkPay. Without them the
 * user is told to log in again and the activity closes. The overridden getQihooPayInfo builds the
 * order from payObj and the stored login data, and payResult finishes the activity whatever the
 * error code.
 */
package com.alvora.SanguoGo.sdk;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.alvora.SanguoGo360.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkPayActivity extends SdkUserBaseActivity implements
OnClickListener, TokenInfoListener, QihooUserInfoListener {
	public JSONObject payObj;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        String payJson = getIntent().getStringExtra("payJson");
        try {
        	// Malformed JSON leaves payObj null, so showPay is skipped.
        	payObj = new JSONObject(payJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
        if( payObj != null){
          showPay();
        }    	
      
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View view) {
	}
   private  void showPay(){
	   if(SdkLoginActivity.mTokenInfo != null && SdkLoginActivity.mQihooUserInfo != null)
		   doSdkPay(false, false, true);
	   else{
		   Toast.makeText(this, "请重新登录", Toast.LENGTH_LONG).show();
		   finish();
	   }
   }
   
   @Override
   protected void payResult(int errorCode) {
		finish();
   }

	@Override
	public void onGotAuthorizationCode(String authorizationCode) {
	}

	@Override
	public void onGotTokenInfo(TokenInfo tokenInfo) {
	}

	@Override
	public void onGotUserInfo(QihooUserInfo userInfo) {
	}

	@Override
	public void onGotError(int errorCode) {
	}

    @Override
    protected QihooPayInfo getQihooPayInfo(boolean isFixedMoney) {
    	QihooPayInfo info = null;
		try {
			// A missing "money" key is caught and leaves info null.
			info = getQihooPay( payObj.getString("money") );
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return info;	
    }
	
    private QihooPayInfo getQihooPay(String money) {
        String acct = null;
        String uid = null;

        // Both the access token and the user id must be present; otherwise null is returned.
        if (SdkLoginActivity.mTokenInfo != null) {
            acct = SdkLoginActivity.mTokenInfo.getAccessToken();
        }
        if (SdkLoginActivity.mQihooUserInfo != null) {
            uid = SdkLoginActivity.mQihooUserInfo.getId();
        }

        QihooPayInfo payInfo = null;
        if (acct != null && uid != null) {
            payInfo = new QihooPayInfo();
            try {
                payInfo.setAccessToken(acct);
                payInfo.setQihooUserId(uid);
                // The money string is multiplied by 100, so "6" is sent as "600". A value that is
                // not an integer throws NumberFormatException, which the JSONException handler
                // does not catch.
                payInfo.setMoneyAmount(
                        "" + Integer.parseInt(money) * 100
                        );
                payInfo.setExchangeRate("10"); // 设置游戏充值代币的兑换比例
                payInfo.setProductName("元宝"); // 必传 设置游戏充值代币的名称
                payInfo.setProductId("100"); // 设置游戏商品的id
                payInfo.setNotifyUri("http://s6.game.example/SanguoGoSDK/android/360/pay.php"); // 设置用户自己的充值回调地址

                payInfo.setAppName("嘿嘿三国"); // 必传 设置游戏的名称
                payInfo.setAppUserName(SdkLoginActivity.mQihooUserInfo.getName()); // 必传 设置游戏用户名
                // If "payUser", "serverUid" or "targetUserId" is missing, the exception is caught,
                // and the partly filled payInfo is still returned.
                payInfo.setAppUserId(payObj.getString("payUser")); // 必传 设置游戏用户的id
                payInfo.setAppExt1(payObj.getString("serverUid")); // 可以透传的字段
                payInfo.setAppExt2(payObj.getString("targetUserId")); // 可以透传的字段
                payInfo.setAppOrderId("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return payInfo;
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
      // The back key is consumed, so it cannot leave the payment screen.
      if(keyCode == KeyEvent.KEYCODE_BACK)//是返回键  
          return true;
      return super.onKeyDown(keyCode, event);  
    }  
}
