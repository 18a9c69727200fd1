/*
 * Forwards Application lifecycle callbacks to the loader returned by PM.getApplicationLoader(),
 * skipping each call when that loader is null. attachBaseContext has to come first, because it
 * calls PM.init before any PM getter is read. In the main process only, attachBaseContext and
 * onCreate log elapsed milliseconds under the tag "recordTimeMillis". The main process is detected
 * by matching this process's pid against the running-process list.
 */
package com.garvirex;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.garvirex.internal.PM;

import java.util.List;

public class LyApplicationLoader {

    /**
     * Compares the package name with the current process name. A null name gives false, so any
     * lookup failure counts as a secondary process. Example: package "com.app" and process
     * "com.app:remote" give false.
     */
    public static boolean isInMainProcess(Context context) {
        String mainProcessName = context.getPackageName();
        String currentProcessName = getCurrentProcessName(context);
        return mainProcessName.equals(currentProcessName);
    }

    /**
     * Returns null when the process list is null, no entry has this pid, or any Throwable is
     * raised.
     */
    public static String getCurrentProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = ((ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager
                    .getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
                if (runningAppProcess.pid == pid) {
                    return runningAppProcess.processName;
                }
            }
        } catch (Throwable ignored) {

        }
        return null;
    }

    /**
     * Keeps signature checking off by default.
     */
    public static void attachBaseContext(Application application, Context base) {
        attachBaseContext(application, base, false);
    }

    public static void attachBaseContext(Application application, Context base, boolean checkSignature) {
        long recordTimeMillis = System.currentTimeMillis();
        PM.init(application);
        // Resets the timer after logging, so "attachBase2" measures only the signature setting and
        // the loader call, not PM.init.
        if (isInMainProcess(application)) {
            Log.d("recordTimeMillis", "attachBase1  " + (System.currentTimeMillis() - recordTimeMillis));
            recordTimeMillis = System.currentTimeMillis();
        }
        // checkSignature is passed on only when getSdkApi() returns non-null; otherwise it is
        // silently dropped.
        if (PM.getSdkApi() != null) {
            PM.getSdkApi().setCheckSignature(checkSignature);
        }
        if (PM.getApplicationLoader() != null) {
            PM.getApplicationLoader().attachBaseContext(application, base);
        }
        if (isInMainProcess(application)) {
            Log.d("recordTimeMillis", "attachBase2  " + (System.currentTimeMillis() - recordTimeMillis));
        }
    }

    public static void onCreate(Application application) {
        long recordTimeMillis = System.currentTimeMillis();
        if (PM.getApplicationLoader() != null) {
            PM.getApplicationLoader().onCreate(application);
        }
        if (isInMainProcess(application)) {
            Log.d("recordTimeMillis", "onCreate1  " + (System.currentTimeMillis() - recordTimeMillis));
        }
    }

    public static void onLowMemory(Application application) {
        if (PM.getApplicationLoader() != null) {
            PM.getApplicationLoader().onLowMemory(application);
        }
    }

    public static void onTrimMemory(Application application, int level) {
        if (PM.getApplicationLoader() != null) {
            PM.getApplicationLoader().onTrimMemory(application, level);
        }
    }

    public static void onConfigurationChanged(Application application, Configuration newConfig) {
        if (PM.getApplicationLoader() != null) {
            PM.getApplicationLoader().onConfigurationChanged(application, newConfig);
        }
    }

    /**
     * Plain delegation to the application; the loader plays no part here or in getContentResolver.
     */
    public static Resources getResources(Application application) {
        return application.getResources();
    }

    public static ContentResolver getContentResolver(Application app) {
        return app.getContentResolver();
    }
}
