/*
 * Callbacks that report, per tag, whether an ad loaded or failed.
 */
package com.lordavia.ad.listener;

public interface AdEventListener {

    void onAdLoaded(String tag, String adType);

    void onAdFailed(String tag, String code);
}
