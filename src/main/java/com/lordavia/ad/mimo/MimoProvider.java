/*
 * Creates Mimo-backed ads of each kind behind the shared AdProvider interface and starts the Mimo
 * SDK. Each factory method builds the matching Mimo class with the given unit id and, where a
 * placement is passed, sets it on the ad. initSdk passes its first parameter, together with the
 * fixed key and token, to MimoSdk.init.
 */
package com.lordavia.ad.mimo;

import android.app.Activity;
import android.content.Context;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.lordavia.ad.core.AdProvider;
import com.lordavia.ad.core.BannerAd;
import com.lordavia.ad.core.InterstitialAd;
import com.lordavia.ad.core.NativeAd;
import com.lordavia.ad.core.NativeSmallAd;
import com.lordavia.ad.core.SplashAd;

/**
 * 小米广告提供者
 *
 */

public class MimoProvider extends AdProvider {
    private final static String APP_KEY = "fake_app_key";
    private final static String APP_TOKEN = "fake_app_token";

    public MimoProvider() {
        setProvider("xiaomi");
    }

    @Override
    public void initSdk(Context context, String... params) {
        // Only params[0] is read; calling with no params throws ArrayIndexOutOfBoundsException.
        MimoSdk.init(context, params[0], APP_KEY, APP_TOKEN, null);
    }

    @Override
    public NativeAd createNativeAd(Context context, String adUnitId) {
        // Uses the list class, whose constructor sets a default batch size of 2.
        return new MimoNativeAdList(context, adUnitId);
    }

    @Override
    public BannerAd createBannerAd(Context context, String adUnitId, String placement) {
        MimoBannerAd ad = new MimoBannerAd(context, adUnitId);
        ad.setPlacement(placement);
        return ad;
    }

    @Override
    public InterstitialAd createInterstitialAd(Activity act, String adUnitId, String placement) {
        MimoInterstitialAd ad = new MimoInterstitialAd(act, adUnitId);
        ad.setPlacement(placement);
        return ad;
    }

    @Override
    public NativeSmallAd createNativeSmallAd(Context context, String adUnitId, String placement) {
        MimoNativeAd ad = new MimoNativeAd(context, adUnitId);
        ad.setPlacement(placement);
        return ad;
    }

    @Override
    public NativeSmallAd createNativeSmallAdForActivity(Activity act, String adUnitId, String placement) {
        // Same as createNativeSmallAd, with the activity as the context.
        MimoNativeAd ad = new MimoNativeAd(act, adUnitId);
        ad.setPlacement(placement);
        return ad;
    }

    @Override
    public NativeAd createNativeAdForActivity(Activity act, String adUnitId) {
        // MimoNativeAdSingle replaces any batch size given to attachTo with 1, so each load
        // requests one ad.
        NativeAd ad = new MimoNativeAdSingle(act, adUnitId);
        ad.setBatchSize(3);
        return ad;
    }

    @Override
    public SplashAd createSplashAd(Activity act, String adUnitId, String placement) {
        MimoSplashAd ad = new MimoSplashAd(act, adUnitId);
        ad.setPlacement(placement);
        return ad;
    }

}
