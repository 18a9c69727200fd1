/*
 * Process-wide singleton that serves as both the SDK settings API and the application lifecycle
 * receiver. attachBaseContext decides once whether the SDK starts, optionally after comparing the
 * signing certificate's SHA-256 with a value declared in manifest meta-data, and only then hands
 * the application to JniSdkManager. Every later callback is gated on that started flag: onCreate
 * registers this object for activity callbacks so it can track the resumed activity, and the
 * memory and configuration callbacks fan out to every AnalyticsManager agent. setCheckSignature
 * therefore has to be called before attachBaseContext.
 */
package com.ly.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.garvirex.internal.ApplicationLoader;
import com.garvirex.internal.SdkApi;
import com.ly.child.BaseAnalyticsAgent;
import com.ly.core.analytics.AnalyticsManager;
import com.ly.core.nativ.JniSdkManager;

import java.security.MessageDigest;

public class SdkManager implements SdkApi, ApplicationLoader, Application.ActivityLifecycleCallbacks {

    /** 应用在 manifest 的 meta-data 中声明的签名证书 SHA-256（十六进制） */
    private static final String SIGNATURE_META_DATA = "ly_signature_sha256";

    private static final SdkManager instance = new SdkManager();

    /**
     * Read only in attachBaseContext and off by default, so without setCheckSignature(true) the
     * SDK always starts.
     */
    private boolean checkSignature = false;
    /**
     * Set in attachBaseContext; while false, onCreate registers no activity callbacks and agents
     * receive no lifecycle calls.
     */
    private boolean started = false;
    /**
     * Most recently resumed activity, cleared when that same activity is destroyed; it stays null
     * if the SDK never started, because the callbacks are then never registered.
     */
    private Activity currentActivity;

    public static SdkManager getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void setCheckSignature(boolean checkSignature) {
        this.checkSignature = checkSignature;
    }

    @Override
    public void attachBaseContext(Application application, Context base) {
        // Short-circuits: with the check off, isSignatureValid is never called; with it on,
        // started equals the check result.
        started = !checkSignature || isSignatureValid(application);
        if (!started) {
            Log.e("SdkManager", "signature check failed, the SDK is not started");
            return;
        }
        // Reached only on a successful start, so after a failed check JniSdkManager holds no
        // application, and AnalyticsManager reads its preferences through it.
        JniSdkManager.setApplication(application);
    }

    private static boolean isSignatureValid(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // When the manifest declares no meta-data at all, metaData is null and the resulting
            // exception lands in the catch below.
            String expected = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(SIGNATURE_META_DATA);
            // Only the first signature is hashed.
            byte[] cert = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES)
                    .signatures[0].toByteArray();
            StringBuilder actual = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(cert)) {
                // Each byte becomes two lowercase hex digits (byte -1 gives ff, 0x0A gives 0a), so
                // a 32-byte digest yields 64 characters.
                actual.append(String.format("%02x", b));
            }
            // Case-insensitive, so the manifest value may use either hex case; a missing key gives
            // null, which equalsIgnoreCase treats as unequal.
            return actual.toString().equalsIgnoreCase(expected);
        } catch (Exception e) {
            // Any failure during lookup or hashing counts as an invalid signature rather than
            // propagating.
            return false;
        }
    }

    @Override
    public void onCreate(Application application) {
        if (started) {
            // This is the only registration, so without a start getCurrentActivity never changes
            // from null.
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onLowMemory(Application application) {
        if (started) {
            // Agents are visited in AnalyticsManager's insertion order.
            for (BaseAnalyticsAgent agent : AnalyticsManager.getInstance().getAgents()) {
                agent.onLowMemory();
            }
        }
    }

    @Override
    public void onTrimMemory(Application application, int level) {
        if (started) {
            for (BaseAnalyticsAgent agent : AnalyticsManager.getInstance().getAgents()) {
                agent.onTrimMemory(level);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {
        if (started) {
            for (BaseAnalyticsAgent agent : AnalyticsManager.getInstance().getAgents()) {
                agent.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Each resume replaces the reference, so the latest resumed activity wins even while an
        // earlier one is still alive.
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Identity check, so destroying an older activity does not clear the reference to a newer
        // resumed one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
