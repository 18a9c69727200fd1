/*
 * Robolectric tests of the ad lifecycle as seen from native code and TrackingIO. They cover the
 * order of native callbacks in a full run, which out-of-order calls are refused or reported once,
 * and how TrackingIO is enabled. They also show how its event_10 is held back by the invalid-count
 * and revenue thresholds. Each test loads the game library, registers the TrackingIO agent and
 * resumes an activity first; native callbacks are read from the GameNative log tag.
 */
package com.ly.core.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.ly.child.ads.AdError;
import com.ly.child.testnetwork.TestNetworkAd;
import com.ly.child.trackingio.TrackingIOAnalytics;
import com.ly.core.analytics.AnalyticsManager;

import org.junit.Before;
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
public class AdItemWrapperTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final AnalyticsManager analytics = AnalyticsManager.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        System.loadLibrary("game");
        // Registered anew for each test; the simple-name key means only one TrackingIO agent is
        // ever kept.
        analytics.addAgent(new TrackingIOAnalytics());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * Idles the main looper after each step so the test network's posted load and show results are
     * delivered before returning.
     */
    private TestNetworkAd ad(String adType, String placementId, int ecpm, boolean show) {
        TestNetworkAd ad = new TestNetworkAd(new AdParamImpl(adType, "app", "key", placementId), ecpm);
        ad.loadAd(app);
        shadowOf(Looper.getMainLooper()).idle();
        if (show) {
            ad.showAd(activity);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ad;
    }

    /**
     * Writes a threshold, shows that many videos at the given ecpm and counts event_10 in the
     * TrackingIO log. The log spans the whole test, so a second call returns the running total.
     */
    private int events(String thresholdKey, int threshold, int videos, int ecpm) {
        app.getSharedPreferences("ly_analytics", Context.MODE_PRIVATE).edit().putInt(thresholdKey, threshold).apply();
        for (int i = 0; i < videos; i++) {
            ad("video", "v1", ecpm, true);
        }
        return Collections.frequency(logs("TrackingIOAnalytics"), "event event_10");
    }

    @Test
    public void wholeRunReachesNativeInOrder() {
        TestNetworkAd ad = ad("video", "v1", 0, true);
        ad.onReward();
        ad.onClicked();
        // destroyAd already marks the ad closed; even with the extra onClosed, native gets a
        // single onClose.
        ad.destroyAd();
        assertTrue(ad.isClosed());
        ad.onClosed();
        assertEquals(List.of("onLoadSuccess video v1", "onShowSuccess video v1", "onReward video v1",
                "onClicked video v1", "onClose video v1"), logs("GameNative"));
    }

    @Test
    public void stateRules() {
        TestNetworkAd ad = new TestNetworkAd(new AdParamImpl("video", "app", "key", "v1"), 0);
        ad.loadAd(app);
        // Shown before the posted load result arrives, so it is refused with 3002.
        ad.showAd(activity);
        // A second load while loading is refused with 1001, yet the first load's posted success is
        // still delivered by the idle below.
        ad.loadAd(app);
        shadowOf(Looper.getMainLooper()).idle();
        ad.loadAd(app);
        // After the load refused in LoadSuccess, only the first of these two direct successes
        // reaches native.
        ad.onLoadSuccess();
        ad.onLoadSuccess();
        ad.onReward();
        // Repeated reward calls, like the repeated close calls below, reach native once.
        ad.onReward();
        ad.showAd(activity);
        // A load failure after showAd reaches native as a show failure carrying the network's 3001
        // code.
        ad.onLoadFail(new AdError(3001, "no fill"));
        ad.onClosed();
        ad.onClosed();
        // A show after close is refused with the same 3002 error as a show before loading.
        ad.showAd(activity);
        // The empty placement id makes the load failure reach native with code 2001 and an empty
        // placement field.
        ad("video", "", 0, false);
        String refused = "onLoadFail video v1 1001 加载广告状态错误", unloaded = "onShowFailed video v1 3002 广告未加载成功";
        // The network's success after the refusal while loading still overrides LoadFail.
        assertEquals(List.of(unloaded, refused, "onLoadSuccess video v1", refused, "onLoadSuccess video v1",
                "onReward video v1", "onShowFailed video v1 3001 no fill", "onClose video v1", unloaded,
                "onLoadFail video  2001 empty placement id"), logs("GameNative"));
    }

    @Test
    public void trackingIOStartsWithFirstVideo() {
        ad("interstitial", "i1", 0, true);
        // An interstitial shown before TrackingIO is enabled leaves its counter at 0 and calls no
        // agent method.
        assertEquals(0, analytics.getTrackingIOInterstitialShowNum());
        assertEquals(List.of(), logs("TrackingIOAnalytics"));
        ad("video", "v1", 0, true);
        assertTrue(analytics.isEnableTrackingIO());
        // The first video enables TrackingIO, initialises the agent with the current activity and
        // sends event_10, with no threshold set.
        assertEquals(List.of("loadInit " + activity, "event event_10"), logs("TrackingIOAnalytics"));
    }

    @Test
    public void videoInvalidNumHoldsBackEvents() {
        // With the invalid count at 3, three videos send nothing and the fourth sends the first
        // event_10.
        assertEquals(0, events("TrackingIOVideoInvalidNum", 3, 3, 0));
        assertEquals(1, events("TrackingIOVideoInvalidNum", 3, 1, 0));
    }

    @Test
    public void revenueThresholdHoldsBackEventsUntilReached() {
        // With a revenue threshold of 100 and ecpm 40, two videos (80 in total) send nothing and
        // the third sends event_10.
        assertEquals(0, events("TrackingIORevenueThreshold", 100, 2, 40));
        assertEquals(1, events("TrackingIORevenueThreshold", 100, 1, 40));
    }
}
