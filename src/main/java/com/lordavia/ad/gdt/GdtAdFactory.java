/*
 * Builds GDT-backed ad objects for each ad kind the provider exposes, each tagged with the
 * provider name gdt. Every create method wraps the given id in the matching adapter and, where a
 * slot id is taken, stores it on the adapter before returning, so later attach or load calls use
 * that slot.
 */
package com.lordavia.ad.gdt;

import android.app.Activity;
import android.content.Context;

import com.lordavia.ad.core.AdProvider;
import com.lordavia.ad.core.BannerAd;
import com.lordavia.ad.core.InterstitialAd;
import com.lordavia.ad.core.NativeAd;
import com.lordavia.ad.core.NativeAdBase;
import com.lordavia.ad.core.NativeSmallAd;
import com.lordavia.ad.core.SplashAd;

public class GdtAdFactory extends AdProvider {

    public GdtAdFactory() {
        setProviderName("gdt");
    }

    /**
     * No SDK setup happens here; the given context and app ids are ignored.
     */
    @Override
    public void initSdk(Context context, String... appIds) {
    }

    @Override
    public BannerAd createBannerAd(Context context, String adId, String slotId) {
        GdtBannerAdapter banner = new GdtBannerAdapter(context, adId);
        banner.setSlotId(slotId);
        return banner;
    }

    @Override
    public InterstitialAd createInterstitialAd(Activity activity, String adId, String slotId) {
        GdtInterstitialAdapter interstitial = new GdtInterstitialAdapter(activity, adId);
        interstitial.setSlotId(slotId);
        return interstitial;
    }

    @Override
    public NativeSmallAd createNativeSmallAd(Context context, String adId, String slotId) {
        GdtNativeAdapter adapter = new GdtNativeAdapter(context, adId);
        adapter.setSlotId(slotId);
        return adapter;
    }

    @Override
    public NativeSmallAd createNativeSmallAdForActivity(Activity activity, String appId, String slotId) {
        GdtNativeAdapter adapter = new GdtNativeAdapter(activity, appId);
        adapter.setSlotId(slotId);
        return adapter;
    }

    /**
     * The list adapter gets no slot id here, unlike the other create methods.
     */
    @Override
    public NativeAd createNativeAd(Context context, String adId) {
        return new GdtNativeListAdapter(context, adId);
    }

    /**
     * Uses the single-ad variant of the list adapter and fixes its size to SIZE_MIDDLE, so it
     * requests one 300x260 dp ad.
     */
    @Override
    public NativeAd createNativeAdForActivity(Activity activity, String appId) {
        NativeAd nativeAd = new GdtSingleNativeAdapter(activity, appId);
        nativeAd.setSizeType(NativeAdBase.SIZE_MIDDLE);
        return nativeAd;
    }

    @Override
    public SplashAd createSplashAd(Activity activity, String adId, String slotId) {
        GdtSplashAdapter adapter = new GdtSplashAdapter(activity, adId);
        adapter.setSlotId(slotId);
        return adapter;
    }
}
