package com.ly.child.testnetwork;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.core.ads.AdItemWrapper;

/**
 * Stand-in for an ad network: reports its results later, posted to the main thread, as a network
 * does. A load fails when the placement id is empty.
 */
public class TestNetworkAd extends AdItemWrapper {

    private final int ecpm;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TestNetworkAd(AdParam param, int ecpm) {
        super(param);
        this.ecpm = ecpm;
    }

    @Override
    protected void load(Context context) {
        if (getAdPlacementId().isEmpty()) {
            mainHandler.post(() -> onLoadFail(new AdError(2001, "empty placement id")));
        } else {
            mainHandler.post(this::onLoadSuccess);
        }
    }

    @Override
    protected void show(Context context) {
        mainHandler.post(this::onShowSuccess);
    }

    @Override
    protected void destroy() {
    }

    @Override
    public int getPreEcpm() {
        return ecpm;
    }
}
