/*
 * Callback that receives parsed user info, or null when the request is cancelled.
 */
package com.alvora.SanguoGo.sdk;

public interface QihooUserInfoListener {
    public abstract void onGotUserInfo(QihooUserInfo info);
}
