/*
 * Wraps one ad placement and tracks its lifecycle in a single status field. Callers start with
 * loadAd and showAd, subclasses do the network work in load, show and destroy, and the ad
 * callbacks (onLoadSuccess, onShowSuccess, onClosed and the rest) move the status and forward
 * events to JniAdManager. Each callback checks the current status first, so a late or repeated
 * callback is ignored or rerouted. onShowSuccess also updates TrackingIO counters in
 * AnalyticsManager and decides whether to send a video event.
 */
package com.ly.core.ads;

import android.app.Activity;
import android.content.Context;

import com.ly.child.BaseAnalyticsAgent;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.AdStatus;
import com.ly.core.SdkManager;
import com.ly.core.analytics.AnalyticsManager;
import com.ly.core.nativ.JniAdManager;
import com.ly.core.nativ.JniSdkManager;

/**
 * 广告位的包装类
 */
public abstract class AdItemWrapper {

    protected AdParam adParam;
    /**
     * Shared by every entry point and callback, and read by the is* queries; it starts at Inited.
     */
    private AdStatus status = AdStatus.Inited;
    /**
     * Never reset in this class, so onReward forwards at most one reward per wrapper instance.
     */
    private boolean isReward = false;

    public AdItemWrapper(AdParam param) {
        adParam = param;
    }

    /**
     * 获得广告参数
     */
    public AdParam getAdParam() {
        return adParam;
    }

    protected String getAppId() {
        return adParam.getAppId();
    }

    protected String getAppKey() {
        return adParam.getAppKey();
    }

    protected String getAdPlacementId() {
        return adParam.getAdPlacementId();
    }

    /**
     * 加载某种类型的广告
     */
    public void loadAd(Context context) {
        // Reloading is allowed only from an idle or finished state. ShowFail and Closed count as
        // finished, so a wrapper can be reused after a failed show or a close.
        if (status == AdStatus.Inited || status == AdStatus.LoadFail || status == AdStatus.ShowFail || status == AdStatus.Closed) {
            status = AdStatus.Loading;
            load(context);
        } else {
            // The effect depends on the current status. From Loading or LoadSuccess, onLoadFail
            // moves to LoadFail and reports error 1001. From Showing, it becomes a show failure.
            // From ShowSuccess or Closing, nothing is reported.
            onLoadFail(new AdError(1001, "加载广告状态错误"));
        }
    }

    /**
     * 展示某种类型的广告
     */
    public void showAd(Activity activity) {
        // A show from any state other than LoadSuccess is reported directly as error 3002, and the
        // status is left unchanged.
        if (status == AdStatus.LoadSuccess) {
            status = AdStatus.Showing;
            show(activity);
        } else {
            JniAdManager.onShowFailed((AdParamImpl) getAdParam(), new AdError(3002, "广告未加载成功"));
        }
    }

    protected abstract void load(Context context);

    protected abstract void show(Context context);

    public void getRootView(Activity activity) {

    }

    /**
     * 销毁广告
     */
    public void destroyAd() {

        // Only a successfully shown ad is marked Closing, so isClosed turns true before the close
        // callback arrives.
        if (isShowSuccess())
            status = AdStatus.Closing;

        destroy();
    }

    protected abstract void destroy();

    /**
     * 加载广告成功
     */
    public void onLoadSuccess() {
        // Loading and LoadFail are both accepted, so a success that arrives after a failure still
        // moves the ad to LoadSuccess.
        if (status != AdStatus.Loading && status != AdStatus.LoadFail) {
            return;
        }
        status = AdStatus.LoadSuccess;
        JniAdManager.onLoadSuccess((AdParamImpl) getAdParam());
    }

    /**
     * 加载广告失败
     */
    public void onLoadFail(AdError error) {
        // A failure after LoadSuccess still downgrades the ad to LoadFail.
        if (status == AdStatus.Loading || status == AdStatus.LoadSuccess) {
            status = AdStatus.LoadFail;
            JniAdManager.onLoadFail((AdParamImpl) getAdParam(), error);
        } else if (status == AdStatus.Showing) {
            onShowFailed(error);
        }

    }

    /**
     * 展示广告成功
     */
    public void onShowSuccess() {

        // The status check makes a repeated success callback do nothing, so the counters below
        // advance once per show.
        if (status != AdStatus.Showing)
            return;
        status = AdStatus.ShowSuccess;
        AdParamImpl adParamImpl = (AdParamImpl) getAdParam();
        JniAdManager.onShowSuccess(adParamImpl);

        String adType = adParamImpl.getAdType();
        // The counting below runs only when an agent is registered under this name and the ad type
        // is video or interstitial.
        BaseAnalyticsAgent agent = AnalyticsManager.getInstance().getAgentByName("TrackingIOAnalytics");
        if (agent != null) {
            if ("video".equalsIgnoreCase(adType) || "interstitial".equalsIgnoreCase(adType)) {
                int videoEcpmReport = AnalyticsManager.getInstance().getTrackingIOVideoEcpmReport();
                int videoInvalidNum = AnalyticsManager.getInstance().getTrackingIOVideoInvalidNum();
                int interstitialInvalidNum = AnalyticsManager.getInstance().getTrackingIOInterstitialInvalidNum();
                int revenueThreshold = AnalyticsManager.getInstance().getTrackingIORevenueThreshold();
                // While TrackingIO is disabled, only video shows proceed, and they serve to decide
                // whether TrackingIO should now be turned on.
                if (AnalyticsManager.getInstance().isEnableTrackingIO() == false) {
                    if (!"video".equalsIgnoreCase(adType)) {
                        return;
                    }

                    int videoEcpmReport2 = AnalyticsManager.getInstance().getTrackingIOVideoEcpmReport2();
                    // With threshold 2 set, a -1 first threshold becomes 0, so any non-negative
                    // ecpm passes the check at 176.
                    if (videoEcpmReport == -1 && videoEcpmReport2 >= 0) {
                        videoEcpmReport = 0;
                    }

                    // The second ecpm gate opens once an ecpm reaches videoEcpmReport2, or at once
                    // if that threshold is negative.
                    if (!AnalyticsManager.getInstance().isTrackingIOEcpmReport2()) {
                        if (videoEcpmReport2 >= 0) {
                            int ecpm = getPreEcpm();
                            if (ecpm >= videoEcpmReport2) {
                                AnalyticsManager.getInstance().enableTrackingIOEcpmReport2();
                            }
                        } else {
                            AnalyticsManager.getInstance().enableTrackingIOEcpmReport2();
                        }
                    }

                    int videoInvalidNum2 = AnalyticsManager.getInstance().getTrackingIOVideoInvalidNum2();
                    if (videoInvalidNum == -1 && videoInvalidNum2 >= 0) {
                        videoInvalidNum = 0;
                    }

                    // The counter advances on every call here, even if the gate is still closed.
                    // With videoInvalidNum2 = 2, the third video show enables TrackingIO, provided
                    // the gate is open.
                    int videoShowNum2 = AnalyticsManager.getInstance().addTrackingIOVideoShowNum2();
                    if (!AnalyticsManager.getInstance().isTrackingIOEcpmReport2() || videoShowNum2 <= videoInvalidNum2) {
                        return;
                    }
                    // 达到条件后开启 TrackingIO，并继续统计本次展示
                    AnalyticsManager.getInstance().enableTrackingIO();
                    agent.loadInit(SdkManager.getInstance().getCurrentActivity(), null);
                }

                // These hold the stored totals, so the branch that does not match the ad type
                // still uses the current values in the filters.
                int videoShowNum = AnalyticsManager.getInstance().getTrackingIOVideoShowNum();
                int interstitialShowNum = AnalyticsManager.getInstance().getTrackingIOInterstitialShowNum();
                int revenue = AnalyticsManager.getInstance().getTrackingIORevenue();
                if ("video".equalsIgnoreCase(adType)) {
                    int ecpm = getPreEcpm();
                    if (ecpm >= videoEcpmReport && !AnalyticsManager.getInstance().isTrackingIOEcpmReport()) {
                        AnalyticsManager.getInstance().enableTrackingIOEcpmReport();
                    }
                    videoShowNum = AnalyticsManager.getInstance().addTrackingIOVideoShowNum();
                    // Revenue accumulates the pre-ecpm of each video show.
                    revenue = AnalyticsManager.getInstance().addTrackingIORevenue(ecpm);
                } else if ("interstitial".equalsIgnoreCase(adType)) {
                    interstitialShowNum = AnalyticsManager.getInstance().addTrackingIOInterstitialShowNum();
                }

                // 只有视频广告才上报事件
                boolean trackingIOReportEvent = "video".equalsIgnoreCase(adType);
                // Each filter applies only when its threshold is above zero. For example, with
                // videoInvalidNum = 3, video shows 1 to 3 are suppressed and show 4 reports.
                if ("video".equalsIgnoreCase(adType)) {
                    if (videoEcpmReport > 0 && AnalyticsManager.getInstance().isTrackingIOEcpmReport() == false) {
                        trackingIOReportEvent = false;
                    }

                    if (videoInvalidNum > 0 && videoShowNum <= videoInvalidNum) {
                        trackingIOReportEvent = false;
                    }

                    // Video events are also held back until enough interstitial shows have been
                    // counted.
                    if (interstitialInvalidNum > 0 && interstitialShowNum <= interstitialInvalidNum) {
                        trackingIOReportEvent = false;
                    }

                    if (revenueThreshold > 0 && revenue < revenueThreshold) {
                        trackingIOReportEvent = false;
                    }
                }

                if (trackingIOReportEvent) {
                    agent.event(JniSdkManager.getApplication(), "event_10");
                }
            }

        }
    }

    /**
     * 展示广告失败
     */
    public void onShowFailed(AdError error) {
        // Only a show in progress can fail. Failures in any other state are dropped.
        if (status == AdStatus.Showing) {
            status = AdStatus.ShowFail;
            JniAdManager.onShowFailed((AdParamImpl) getAdParam(), error);
        }

    }

    /**
     * 奖励回调
     */
    public void onReward() {
        if (isReward == true)
            return;

        isReward = true;
        JniAdManager.onReward((AdParamImpl) getAdParam());

    }

    /**
     * 广告被点击
     */
    public void onClicked() {
        JniAdManager.onClicked((AdParamImpl) getAdParam());
    }

    /**
     * 广告关闭
     */
    public void onClosed() {
        // Repeated close callbacks are forwarded only once, until a new load changes the status
        // again.
        if (status != AdStatus.Closed) {
            status = AdStatus.Closed;
            JniAdManager.onClose((AdParamImpl) getAdParam());
        }
    }

    /**
     * Returns 0 here, so ecpm gates and revenue only advance in classes that override it.
     */
    public int getPreEcpm() {
        return 0;
    }

    public final boolean isLoading() {
        return status == AdStatus.Loading;
    }

    public final boolean isLoadSuccess() {
        return status == AdStatus.LoadSuccess;
    }

    public final boolean isLoadFail() {
        return status == AdStatus.LoadFail;
    }

    /**
     * True once showAd has been accepted, whatever the show outcome.
     */
    public final boolean isShow() {
        return status == AdStatus.Showing || status == AdStatus.ShowFail || status == AdStatus.ShowSuccess;
    }

    public final boolean isShowSuccess() {
        return status == AdStatus.ShowSuccess;
    }

    public final boolean isShowFail() {
        return status == AdStatus.ShowFail;
    }

    /**
     * Closing counts as closed so that the state set by destroyAd is included.
     */
    public final boolean isClosed() {
        return (status == AdStatus.Closing || status == AdStatus.Closed);
    }


}
