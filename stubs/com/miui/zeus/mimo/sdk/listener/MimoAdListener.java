package com.miui.zeus.mimo.sdk.listener;

/**
 * Stand-in for the Xiaomi (Mimo) ad SDK's listener: how a worker reports on its ad.
 */
public interface MimoAdListener {
    void onAdLoaded(int count);

    void onAdFailed(String message);

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onStimulateSuccess();
}
