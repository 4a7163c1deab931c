package com.lordavia.ad.core;

/**
 * What an ad reports to those listening to it.
 */
public interface AdCallback {
    void onError(String errMsg);

    /**
     * Called once the ad has loaded; BaseAd marks itself loaded before telling listeners.
     */
    void onLoad();

    void onClick();
}
