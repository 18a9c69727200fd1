/*
 * Base for analytics children kept by AnalyticsManager. Subclasses must supply loadInit and event,
 * while the memory and configuration hooks do nothing unless overridden; SdkManager forwards those
 * hooks to every agent once started.
 */
package com.ly.child;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 统计子模块的基类
 */
public abstract class BaseAnalyticsAgent {

    public abstract void loadInit(Activity activity, Bundle params);

    public abstract void event(Context context, String key);

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
