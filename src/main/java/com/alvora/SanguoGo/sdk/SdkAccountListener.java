/*
 * Callback for the SDK login result: an authorization code or an error code.
 */
package com.alvora.SanguoGo.sdk;

public interface SdkAccountListener {
    public abstract void onGotAuthorizationCode(String authorizationCode);
    public abstract void onGotError(int errorCode);
}
