/*
 * Base of each ad network: a subclass names itself through setProvider and implements initSdk.
 * Every create method has a default that builds this library's own ad class for the unit id, and
 * the ForActivity variants fall back to the plain ones with the activity as context. Each provider
 * owns one AdUnitGroup of settings.
 */
package com.lordavia.ad.core;

import android.app.Activity;
import android.content.Context;

import com.lordavia.ad.FloatButtonAd;
import com.lordavia.ad.group.AdUnitGroup;
import com.lordavia.ad.service.tuiaad.TuiaAPIRequest;

/**
 * One ad network: its SDK set-up, its units, and the ads it makes. Unless a provider makes its
 * own, every ad is a do-nothing one.
 */
public abstract class AdProvider {
    /**
     * Null until setProvider runs; AdManager keys its map by this name, so a subclass constructor
     * must set it.
     */
    private String providerName;
    private final AdUnitGroup settings = new AdUnitGroup();

    public String getProviderName() {
        return providerName;
    }

    protected void setProvider(String providerName) {
        this.providerName = providerName;
    }

    public AdUnitGroup getSettings() {
        return settings;
    }

    public abstract void initSdk(Context context, String... params);

    public NativeAd createNativeAd(Context context, String adUnitId) {
        return new com.lordavia.ad.NativeAd(context, adUnitId);
    }

    public NativeAd createNativeAdForActivity(Activity act, String adUnitId) {
        // An Activity is a Context, so the default needs no activity-specific path.
        return createNativeAd(act, adUnitId);
    }

    public NativeSmallAd createNativeSmallAd(Context context, String adUnitId, String placement) {
        // The placement is not used, and the result is the same class that createFloatButtonAd
        // makes.
        return new FloatButtonAd(context, adUnitId);
    }

    public NativeSmallAd createNativeSmallAdForActivity(Activity act, String adUnitId, String placement) {
        return createNativeSmallAd(act, adUnitId, placement);
    }

    public NativeSmallAd createFloatButtonAd(Context context, String adUnitId) {
        return new FloatButtonAd(context, adUnitId);
    }

    public BannerAd createBannerAd(Context context, String adUnitId, String placement) {
        return new com.lordavia.ad.BannerAd(context, adUnitId);
    }

    public InterstitialAd createInterstitialAd(Activity act, String adUnitId, String placement) {
        return new com.lordavia.ad.InterstitialAd(act, adUnitId);
    }

    public SplashAd createSplashAd(Activity act, String adUnitId, String placement) {
        return new com.lordavia.ad.SplashAd(act, adUnitId);
    }

    /**
     * Opens the ad's landing page in the app's own web screen.
     */
    public void openLanding(Activity activity, String adId) {
        TuiaAPIRequest.openWebview(activity, adId);
    }
}
