/*
 * Opens the SDK quit dialog and reacts to the user's choice. doSdkQuit builds an intent with
 * function code 9 and the orientation flag, and hands it with mQuitCallback to
 * Matrix.invokeActivity. When the callback reports any choice other than 0, it finishes the game
 * activity and sets mShouldGameKillProcessExit. The callback also holds a Runnable that polls
 * every 200 ms until the system chooser has been shown and has left the top of the task, then
 * exits the same way.
 */
package com.alvora.SanguoGo.sdk;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.alvora.SanguoGo.SanguoGo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkExitProxy {
    /**
     * Must be a SanguoGo activity, because doGameKillProcessExit casts it.
     */
    public Context context;

    /**
     * Set true once the game activity has been finished from the quit dialog.
     */
    private boolean mShouldGameKillProcessExit = false;
    private Handler mHandler = new Handler();
    private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {
        // Shared across polls: becomes true the first time a top activity from the "android"
        // package is seen.
        private boolean mHaveShowedChooser = false;
        // Number of chooser checks made so far, counted before each check's result is returned.
        private int mTestIfTopChooserCount = 0;
        private Runnable mTestIfTopChooser = new Runnable() {
            @Override
            public void run() {
                if (canDoGameKillProcessExit()) {
                    doGameKillProcessExit();
                } else {
                    mHandler.postDelayed(mTestIfTopChooser, 200);
                }
            }
        };
        @Override
        public void onFinished(String data) {
            try {
                JSONObject json = new JSONObject(data);
                // A missing or non-integer "which" becomes -1, which falls to the default branch
                // and exits the game.
                int which = json.optInt("which", -1);
                json.optString("label");

                switch (which) {
                // Choice 0 keeps the game running; 1, 2 and every other value finish it.
                case 0:
                    break;
                case 1:
                case 2:
                default:
                    doGameKillProcessExit();
                    break;
                    
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        /**
         * 检查当前Activity Task Stack的栈顶Activity是否为360SDK的选择弹窗，若不是，则
         * 无法确保已经将退出弹窗关闭，也就无法执行游戏的进程kill操作。
         */
        private boolean canDoGameKillProcessExit() {
            String topPkgName = "";
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is requested, so the check looks at the foreground activity alone.
            List<RunningTaskInfo> runningTasks = am.getRunningTasks(1);
            if (null != runningTasks) {
                RunningTaskInfo taskInfo = runningTasks.get(0);
                if (null != taskInfo) {
                    ComponentName component = taskInfo.topActivity;
                    if (null != component) {
                        topPkgName = component.getPackageName();
                    }
                }
            }
            
            // A top activity whose package is "android" is treated as the chooser.
            boolean isCurrTopChooser = "android".equals(topPkgName);
            if (isCurrTopChooser) {
                mHaveShowedChooser = true;
            }
            
            // 如果一直检测不到选择弹窗，我们也替SDK继续退出逻辑
            boolean ret = mTestIfTopChooserCount > 2 && !mHaveShowedChooser;
            ++mTestIfTopChooserCount;
            
            // The result is true after too many checks with no chooser, or once the chooser was
            // seen and is no longer on top. For example, with no chooser the first three calls see
            // counts 0, 1 and 2 and return false, and the fourth call sees count 3 and returns
            // true.
            return ret ? true : (mHaveShowedChooser && !isCurrTopChooser);
        }
        
        // Finishes the game activity first, then records that the exit happened.
        private void doGameKillProcessExit() {
            ((SanguoGo)context).finish();
            mShouldGameKillProcessExit = true;
        }
    };

    public SdkExitProxy(Context context) {
        this.context = context;
    }

    /**
     * The dialog's JSON result arrives in mQuitCallback.onFinished.
     */
    public void doSdkQuit(boolean isLandScape) {
        Intent intent = getQuitIntent(isLandScape);
        Matrix.invokeActivity(context, intent, mQuitCallback);
    }

    private Intent getQuitIntent(boolean isLandScape) {
        // 调用退出时必须传递的参数key
        String keyOrientationLandscape = "screen_orientation";
        // 功能码，用来确定具体执行哪一项操作 退出是9
        String keyFunctionCode = "function_code";
        Bundle bundle = new Bundle();
        bundle.putBoolean(keyOrientationLandscape, isLandScape);
        bundle.putInt(keyFunctionCode, 9);

        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }
}
