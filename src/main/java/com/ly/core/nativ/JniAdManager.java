/*
 * Static native callbacks through which ad results reach the game's native code. Each call carries
 * the AdParamImpl, so native code sees type and placement. The implementing library must be loaded
 * first, as the tests do with System.loadLibrary("game"); otherwise the JVM throws
 * UnsatisfiedLinkError.
 */
package com.ly.core.nativ;

import com.ly.child.ads.AdError;
import com.ly.core.ads.AdParamImpl;

/**
 * 广告结果回调到游戏的 native 代码；由游戏加载的 native 库实现
 */
public class JniAdManager {

    public static native void onLoadSuccess(AdParamImpl param);

    public static native void onLoadFail(AdParamImpl param, AdError error);

    public static native void onShowSuccess(AdParamImpl param);

    public static native void onShowFailed(AdParamImpl param, AdError error);

    public static native void onReward(AdParamImpl param);

    public static native void onClicked(AdParamImpl param);

    public static native void onClose(AdParamImpl param);
}
