/*
 * Single-method callback that hands a TokenInfo to whoever asked for it.
 */
package com.alvora.SanguoGo.sdk;

public interface TokenInfoListener {
    public abstract void onGotTokenInfo(TokenInfo tokenInfo);
}
