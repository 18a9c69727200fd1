/*
 * Robolectric tests of SDK start-up wiring. They check that the manifest application is
 * LyApplication, and that a normal start tracks the resumed activity and shares the application.
 * They also check that a failed signature check keeps agents silent, and that memory and
 * configuration callbacks reach a registered agent. Finally, they check how the current process
 * name is resolved by pid. Agent calls are observed through the TrackingIOAnalytics log tag and
 * SdkManager's error log.
 */
package com.garvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Process;

import com.ly.child.trackingio.TrackingIOAnalytics;
import com.ly.core.SdkManager;
import com.ly.core.analytics.AnalyticsManager;
import com.ly.core.nativ.JniSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Collects only the messages logged under one tag during the current test.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void startTracksResumedActivityAndHandsOnApplication() {
        assertTrue(app instanceof LyApplication);
        // setup() drives the activity through create, start and resume, so onActivityResumed has
        // already recorded it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, SdkManager.getInstance().getCurrentActivity());
        assertSame(app, JniSdkManager.getApplication());
    }

    @Test
    public void signatureCheckKeepsSdkOff() {
        AnalyticsManager.getInstance().addAgent(new TrackingIOAnalytics());
        // The test expects SdkManager's failure log afterwards, so this call leads to a failed
        // signature check and started stays false.
        LyApplicationLoader.attachBaseContext(app, app.getBaseContext(), true);
        app.onLowMemory();
        assertEquals(List.of("signature check failed, the SDK is not started"), logs("SdkManager"));
        // An empty agent log shows that SdkManager.onLowMemory skipped the agents because started
        // was false.
        assertEquals(Collections.emptyList(), logs("TrackingIOAnalytics"));
    }

    @Test
    public void lifecycleReachesRegisteredAgent() {
        AnalyticsManager.getInstance().addAgent(new TrackingIOAnalytics());
        app.onLowMemory();
        // TRIM_MEMORY_RUNNING_LOW is 10, hence the expected "onTrimMemory 10".
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // A copy of the current configuration is enough; the agent logs only that the call
        // arrived.
        app.onConfigurationChanged(new Configuration(app.getResources().getConfiguration()));
        assertEquals(List.of("onLowMemory", "onTrimMemory 10", "onConfigurationChanged"), logs("TrackingIOAnalytics"));
    }

    @Test
    public void mainProcessFoundOnlyByThisPid() {
        assertTrue(LyApplicationLoader.isInMainProcess(app));
        assertEquals("com.garvirex", LyApplicationLoader.getCurrentProcessName(app));

        ActivityManager.RunningAppProcessInfo other =
                new ActivityManager.RunningAppProcessInfo("com.garvirex", Process.myPid() + 1, null);
        // Replaces the shadow's process list, so only the foreign-pid entry remains.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(other));
        assertNull(LyApplicationLoader.getCurrentProcessName(app));
        assertFalse(LyApplicationLoader.isInMainProcess(app));
    }
}
