/*
 * Static holder of the Application, set by SdkManager only after a successful start; it is null
 * until then.
 */
package com.ly.core.nativ;

import android.app.Application;

public class JniSdkManager {

    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
