/*
 * Contract for an object that receives an Application's lifecycle callbacks with the application
 * passed in. Android calls attachBaseContext before onCreate, and SdkManager relies on that order.
 */
package com.garvirex.internal;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface ApplicationLoader {

    void attachBaseContext(Application application, Context base);

    void onCreate(Application application);

    void onLowMemory(Application application);

    void onTrimMemory(Application application, int level);

    void onConfigurationChanged(Application application, Configuration newConfig);
}
