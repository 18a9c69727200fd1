/*
 * Robolectric walk-through of how a host game drives the SDK. It loads the native library,
 * registers the TrackingIO agent, seeds a reporting threshold, then loads and shows a video and an
 * interstitial from the test network. It then reports reward, clicks and closes, and finally
 * triggers a load failure. Results reach native code through JniAdManager and are printed because
 * logs are streamed to standard output; nothing is asserted.
 */
package com.garvirex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.ly.child.testnetwork.TestNetworkAd;
import com.ly.child.trackingio.TrackingIOAnalytics;
import com.ly.core.ads.AdParamImpl;
import com.ly.core.analytics.AnalyticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The example (README): the host game's part. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    private static void idle() {
        // The test network posts its results to the main looper, so each load and show completes
        // only when the looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        System.loadLibrary("game");
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AnalyticsManager.getInstance().addAgent(new TrackingIOAnalytics());
        // Writes the threshold straight into the preferences file that AnalyticsManager reads, as
        // the party configuring the SDK would.
        app.getSharedPreferences("ly_analytics", Context.MODE_PRIVATE).edit()
                .putInt("TrackingIOVideoEcpmReport", 50).apply();

        // The last argument is the ecpm the test network reports through getPreEcpm.
        TestNetworkAd video = new TestNetworkAd(new AdParamImpl("video", "demo-app", "demo-key", "video-1"), 80);
        TestNetworkAd interstitial = new TestNetworkAd(new AdParamImpl("interstitial", "demo-app", "demo-key", "inter-1"), 30);
        for (TestNetworkAd ad : List.of(video, interstitial)) {
            ad.loadAd(app);
            idle();
            ad.showAd(activity);
            idle();
        }
        // Only the video is rewarded; clicks, closes and destroys follow for both ads.
        video.onReward();
        for (TestNetworkAd ad : List.of(video, interstitial)) {
            ad.onClicked();
            ad.onClosed();
            ad.destroyAd();
        }

        // An empty placement id makes the test network fail the load with code 2001 once the
        // looper is idled.
        new TestNetworkAd(new AdParamImpl("video", "demo-app", "demo-key", ""), 0).loadAd(app);
        idle();
    }
}
