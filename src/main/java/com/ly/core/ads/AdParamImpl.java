/*
 * Immutable AdParam that also carries the ad type, such as "video" or "interstitial" in the tests.
 * JniAdManager callbacks receive this concrete class, so native code gets the type along with the
 * ids.
 */
package com.ly.core.ads;

import com.ly.child.ads.AdParam;

public class AdParamImpl implements AdParam {

    private final String adType;
    private final String appId;
    private final String appKey;
    private final String adPlacementId;

    public AdParamImpl(String adType, String appId, String appKey, String adPlacementId) {
        this.adType = adType;
        this.appId = appId;
        this.appKey = appKey;
        this.adPlacementId = adPlacementId;
    }

    public String getAdType() {
        return adType;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getAdPlacementId() {
        return adPlacementId;
    }
}
