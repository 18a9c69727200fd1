/*
 * Application entry point that hands each process-level callback to the matching static method of
 * LyApplicationLoader. Each call runs after the platform's own handling and passes this
 * application along, so the loader acts on this instance.
 */
package com.garvirex;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class LyApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super, so the base context is already attached when the loader receives it.
        LyApplicationLoader.attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LyApplicationLoader.onCreate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LyApplicationLoader.onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LyApplicationLoader.onTrimMemory(this, level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LyApplicationLoader.onConfigurationChanged(this, newConfig);
    }
}
