/*
 * Read-only identifiers an ad needs: app id, app key and placement id.
 */
package com.ly.child.ads;

public interface AdParam {

    String getAppId();

    String getAppKey();

    String getAdPlacementId();
}
