/*
 * Settings interface; setCheckSignature only takes effect if called before
 * SdkManager.attachBaseContext.
 */
package com.garvirex.internal;

public interface SdkApi {

    void setCheckSignature(boolean checkSignature);
}
