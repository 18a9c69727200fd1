/*
 * Singleton that keeps the analytics agents and the TrackingIO reporting settings in the private
 * "ly_analytics" preferences file. Agents are keyed by simple class name, so registering a second
 * instance of the same class replaces the first while keeping its original position. Unset
 * thresholds read back as -1, switches as false and counters as 0. Enabling and adding persist via
 * apply, so values survive restarts. Every preference access goes through JniSdkManager's
 * application, so SdkManager must have started first.
 */
package com.ly.core.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.ly.child.BaseAnalyticsAgent;
import com.ly.core.nativ.JniSdkManager;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 统计子模块的注册表，以及 TrackingIO 上报的阈值、开关和计数（保存在 "ly_analytics"，跨启动保留）
 */
public class AnalyticsManager {

    private static final AnalyticsManager instance = new AnalyticsManager();

    /**
     * LinkedHashMap keeps insertion order, which is the order SdkManager notifies agents in.
     */
    private final Map<String, BaseAnalyticsAgent> agents = new LinkedHashMap<>();

    public static AnalyticsManager getInstance() {
        return instance;
    }

    public void addAgent(BaseAnalyticsAgent agent) {
        // A duplicate class name overwrites the value but keeps its place in iteration.
        agents.put(agent.getClass().getSimpleName(), agent);
    }

    public BaseAnalyticsAgent getAgentByName(String name) {
        return agents.get(name);
    }

    public Collection<BaseAnalyticsAgent> getAgents() {
        // Returns the map's live values view, so later registrations appear in it without calling
        // again.
        return agents.values();
    }

    private SharedPreferences prefs() {
        // Looked up on every call rather than cached; throws if JniSdkManager holds no
        // application.
        return JniSdkManager.getApplication().getSharedPreferences("ly_analytics", Context.MODE_PRIVATE);
    }

    /** 由配置 SDK 的一方写入，未设置时为 -1 */
    private int threshold(String key) {
        return prefs().getInt(key, -1);
    }

    private int add(String key, int value) {
        // Read-modify-write starting from 0. For example, adding ecpm 40 three times stores 40,
        // 80, then 120, and each call returns the new total.
        int total = prefs().getInt(key, 0) + value;
        // apply writes to disk asynchronously, but the in-memory value is updated at once, so the
        // next getInt already sees the total.
        prefs().edit().putInt(key, total).apply();
        return total;
    }

    private void enable(String key) {
        // Switches are only ever set to true here; nothing in this class turns them off.
        prefs().edit().putBoolean(key, true).apply();
    }

    public int getTrackingIOVideoEcpmReport() {
        return threshold("TrackingIOVideoEcpmReport");
    }

    public int getTrackingIOVideoInvalidNum() {
        // AdItemWrapperTest expects, with this at 3, the first three videos to send no event_10
        // and the fourth to send one.
        return threshold("TrackingIOVideoInvalidNum");
    }

    public int getTrackingIOInterstitialInvalidNum() {
        return threshold("TrackingIOInterstitialInvalidNum");
    }

    public int getTrackingIORevenueThreshold() {
        // AdItemWrapperTest expects, with this at 100, no event_10 after two videos at ecpm 40 (80
        // in total) and one after the third.
        return threshold("TrackingIORevenueThreshold");
    }

    public int getTrackingIOVideoEcpmReport2() {
        return threshold("TrackingIOVideoEcpmReport2");
    }

    public int getTrackingIOVideoInvalidNum2() {
        return threshold("TrackingIOVideoInvalidNum2");
    }

    public boolean isEnableTrackingIO() {
        return prefs().getBoolean("EnableTrackingIO", false);
    }

    public void enableTrackingIO() {
        enable("EnableTrackingIO");
    }

    public boolean isTrackingIOEcpmReport() {
        return prefs().getBoolean("TrackingIOEcpmReport", false);
    }

    public void enableTrackingIOEcpmReport() {
        enable("TrackingIOEcpmReport");
    }

    public boolean isTrackingIOEcpmReport2() {
        return prefs().getBoolean("TrackingIOEcpmReport2", false);
    }

    public void enableTrackingIOEcpmReport2() {
        enable("TrackingIOEcpmReport2");
    }

    public int getTrackingIOVideoShowNum() {
        return prefs().getInt("TrackingIOVideoShowNum", 0);
    }

    public int addTrackingIOVideoShowNum() {
        // Returns the count including this show, for example 1 on the first call against an empty
        // preferences file.
        return add("TrackingIOVideoShowNum", 1);
    }

    public int addTrackingIOVideoShowNum2() {
        return add("TrackingIOVideoShowNum2", 1);
    }

    public int getTrackingIOInterstitialShowNum() {
        return prefs().getInt("TrackingIOInterstitialShowNum", 0);
    }

    public int addTrackingIOInterstitialShowNum() {
        return add("TrackingIOInterstitialShowNum", 1);
    }

    public int getTrackingIORevenue() {
        return prefs().getInt("TrackingIORevenue", 0);
    }

    public int addTrackingIORevenue(int ecpm) {
        return add("TrackingIORevenue", ecpm);
    }
}
