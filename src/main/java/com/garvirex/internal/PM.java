/*
 * Holds the SDK's two entry points in static fields. init stores the SdkManager singleton as both,
 * so getSdkApi and getApplicationLoader return null until init has run.
 */
package com.garvirex.internal;

import android.app.Application;

import com.ly.core.SdkManager;

/**
 * 插件管理：把 SDK 的实现交给 LyApplicationLoader
 */
public class PM {

    private static SdkApi sdkApi;
    private static ApplicationLoader applicationLoader;

    public static void init(Application application) {
        sdkApi = SdkManager.getInstance();
        applicationLoader = SdkManager.getInstance();
    }

    public static SdkApi getSdkApi() {
        return sdkApi;
    }

    public static ApplicationLoader getApplicationLoader() {
        return applicationLoader;
    }
}
