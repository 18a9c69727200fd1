package com.ly.child.trackingio;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.ly.child.BaseAnalyticsAgent;

/**
 * Stand-in for the TrackingIO analytics child: logs (tag "TrackingIOAnalytics") each call it gets.
 */
public class TrackingIOAnalytics extends BaseAnalyticsAgent {

    private static final String TAG = "TrackingIOAnalytics";

    @Override
    public void loadInit(Activity activity, Bundle params) {
        Log.i(TAG, "loadInit " + activity);
    }

    @Override
    public void event(Context context, String key) {
        Log.i(TAG, "event " + key);
    }

    @Override
    public void onLowMemory() {
        Log.i(TAG, "onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        Log.i(TAG, "onTrimMemory " + level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
    }
}
