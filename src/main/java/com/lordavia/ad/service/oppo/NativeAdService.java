/*
 * Serves OPPO native ads as inflated layouts, with a cache of NativeAdParams entries. getAdView
 * returns a cached view at once, or starts a load and returns null. In that case the loaded view
 * reaches the caller later through its listener's interceptShow, or stays cached for the next call
 * with equal params. loadAd runs one SDK request per entry, guarded by the entry's loading flag.
 * createAdView turns the first ad returned into a bound layout wrapped in an
 * OppoLordaviaNativeView. Entries are never removed from the cache, so a failed entry is simply
 * reloaded on its next request.
 */
package com.lordavia.ad.service.oppo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.viewbinder.ViewBinder;
import com.lordavia.adcore.api.AdLog;
import com.lordavia.adcore.api.NativeAdProvider;
import com.lordavia.adcore.api.model.NativeAdParams;
import com.oppo.mobad.api.ad.NativeAd;
import com.oppo.mobad.api.listener.INativeAdListener;
import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.INativeAdFile;
import com.oppo.mobad.api.params.NativeAdError;

import java.util.ArrayList;
import java.util.List;

public class NativeAdService implements NativeAdProvider {
    private Context context;
    private Handler handler;
    private long lastAdTime = 0;
    /**
     * Cache of requests matched by NativeAdParams.equals; each entry carries its loading flag, its
     * pending listener and its loaded view.
     */
    private List<NativeAdParams> adList;
    /**
     * Holds only the most recently started SDK request; each loadAd call replaces it.
     */
    private NativeAd nativeAd;

    public NativeAdService(Boolean debug, Context context) {
        this.context = context;

        handler = new Handler(Looper.getMainLooper());
        adList = new ArrayList<NativeAdParams>();
    }

    /**
     * Registers params without loading them; a later getAdView with equal params then loads into
     * this stored entry.
     */
    public void addInitAd(NativeAdParams adParams) {
        if (!adList.contains(adParams)) {
            adList.add(adParams);

        }
    }

    @Override
    public View getAdView(final NativeAdParams adParams, NativeAdListener nativeADListener) {

        // Only the two OPPO ad types are accepted; any other type throws before the cache is
        // touched.
        if (adParams.getAdType() == NativeAdParams.NativeAdType.TYPE_OPPO_SMALL || adParams.getAdType() == NativeAdParams.NativeAdType.TYPE_OPPO_BIG) {
        } else {
            throw new RuntimeException("Admob NativeAdService not support adType:" + adParams.getAdType());
        }
        // A cached entry that has a view is served at once. An entry without one, because it was
        // never loaded or its load failed, is reloaded with the new listener.
        if (adList.contains(adParams)) {
            NativeAdParams adParameter = adList.get(adList.indexOf(adParams));
            View adView = adParameter.getAdView();
            // With no listener, the caller receives the view through its own adParams and the
            // method returns null.
            if (adView != null) {
                //return directly
                if (nativeADListener == null) {
                    //not interest it
                    adParams.setAdView(adView);
                    return null;
                } else {
                    //packup this view, return it immediately
                    OppoLordaviaNativeView oppoLordaviaNativeView = (OppoLordaviaNativeView) adView;
                    // The cast holds for views cached by loadAd, because createAdView returns only
                    // this wrapper or null; onAdShow reports the impression before the view is
                    // handed back.
                    oppoLordaviaNativeView.onAdShow();

                    return adView;
                }
            } else {
                //reload this view
                adParameter.setListener(nativeADListener);
                //load ad immediately
                loadAd(adParameter);
            }
        } else {
            adParams.setListener(nativeADListener);
            adList.add(adParams);
            loadAd(adParams);
        }


        // Every load path returns null; the view is delivered later through interceptShow, or it
        // stays cached for the next getAdView call.
        return null;
    }


    /**
     * Clears the listener, so a load already in flight caches its view instead of calling back.
     */
    public void removeLordaviaNativeADListener(NativeAdParams adParams) {
        adParams.setListener((NativeAdListener) null);
    }

    private void loadAd(final NativeAdParams adParams) {
        // A second request for the same entry during a load is dropped. The listener that
        // getAdView set just before this call has replaced the earlier one, so it is the one
        // notified.
        if (adParams.isLoading()) {
            return;
        }

        adParams.setLoading(true);

        nativeAd = new NativeAd(context, adParams.getAdUnitId(), new INativeAdListener() {
            @Override
            public void onAdSuccess(List list) {
                AdLog.info("onAdLoaded  adParameter:" + adParams);
                View lordaviaNativeAdView = null;
                if (list != null && list.size() > 0) {
                    // Only the first ad in the returned list is used.
                    INativeAdData iNativeAdData = (INativeAdData) list.get(0);
                    lordaviaNativeAdView = createAdView(adParams, iNativeAdData);
                }

                // A null view means the list was empty or the entry has no layout id. Both cases
                // are reported as a load failure and leave the entry ready to be reloaded.
                if (lordaviaNativeAdView == null) {
                    if (adParams.getListener() != null) {
                        adParams.getListener().onAdLoadFailed();
                    }
                    adParams.setListener((NativeAdListener) null);

                    adParams.setLoading(false);
                    adParams.setAdView(null);
                } else {
                    adParams.setAdView(lordaviaNativeAdView);
                    //if null, only cache it
                    if (adParams.getListener() != null) {
                        // When interceptShow returns true, the host has placed the view, so the
                        // impression is reported. Either way the view stays cached and the
                        // listener is cleared, so a later getAdView returns this same view.
                        if (adParams.getListener().interceptShow(adParams.getAdView())) {
                            //let host handle it, when interceft addViewToParent, this adview will show
                            OppoLordaviaNativeView oppoLordaviaNativeView = (OppoLordaviaNativeView) lordaviaNativeAdView;
                            oppoLordaviaNativeView.onAdShow();
                        } else {
                            adParams.setAdView(lordaviaNativeAdView);
                        }

                        adParams.setListener((NativeAdListener) null);
                        adParams.setLoading(false);
                    } else {
                        //not interest ,cache

                        adParams.setLoading(false);
                    }
                }
            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                AdLog.error("oppo NativeAD onAdFailed error:" + nativeAdError.getMsg());
                if (adParams.getListener() != null) {
                    adParams.getListener().onAdLoadFailed();
                }
                // The listener is cleared and the view reset, so the next getAdView with equal
                // params starts a fresh load.
                adParams.setListener((NativeAdListener) null);
                adParams.setLoading(false);
                adParams.setAdView(null);
            }

            @Override
            public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
                AdLog.error("oppo NativeAD  onError error:" + nativeAdError.getMsg());
            }
        });
        try {
            nativeAd.loadAd();
        }catch(SecurityException e){
            AdLog.info("oppo native error : ", e);
            adParams.setLoading(false);
        }

    }


    /**
     * Inflates the entry's layout and binds the ad data into fixed ids: icon, media and logo
     * images taken from the first file of each, plus title, body and button text. A missing text
     * becomes an empty string and a missing image is skipped, and every bound view forwards its
     * clicks to the SDK's onAdClick.
     */
    private View createAdView(NativeAdParams adParams, final INativeAdData iNativeAdData) {
        View nativeView = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        lastAdTime = System.currentTimeMillis();
        // -1 means no layout was set; the method then returns null, which loadAd reports as a
        // failure.
        if (adParams.getLayoutId() == -1) {
            AdLog.warn("CustomAdView not set！");
        } else {
            nativeView = inflater.inflate(adParams.getLayoutId(), null, false);

            ViewBinder viewBinder = new ViewBinder(nativeView);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iNativeAdData.onAdClick(view);
                }
            };

            if (iNativeAdData.getIconFiles() != null && iNativeAdData.getIconFiles().size() > 0) {
                INativeAdFile iconFile = iNativeAdData.getIconFiles().get(0);
                viewBinder.with(R.id.ad_icon)
                        .loadImage(iconFile.getUrl(), false, true)
                        .setClickListener(onClickListener);
            }

            //画图
            if (iNativeAdData.getImgFiles() != null && iNativeAdData.getImgFiles().size() > 0) {
                INativeAdFile image = iNativeAdData.getImgFiles().get(0);
                viewBinder.with(R.id.ad_media)
                        .loadImage(image.getUrl(), false, true)
                        .setClickListener(onClickListener);
            }

            if (iNativeAdData.getLogoFile() != null) {
                viewBinder.with(R.id.ad_popularize)
                        .loadImage(iNativeAdData.getLogoFile().getUrl(), false, true).setClickListener(onClickListener);
            }

            //title描述
            viewBinder.with(R.id.ad_title).setText(iNativeAdData.getTitle() != null ? iNativeAdData.getTitle() : "").setClickListener(onClickListener);

            //内容
            viewBinder.with(R.id.ad_body).setText(iNativeAdData.getDesc() != null ? iNativeAdData.getDesc() : "").setClickListener(onClickListener);

            //按钮描述
            viewBinder.with(R.id.ad_action_btn).setText(iNativeAdData.getClickBnText() != null ? iNativeAdData.getClickBnText() : "").setClickListener(onClickListener);
            // The wrapper stores the ad data so that onAdShow can later report the impression
            // against the ad_container view inside this layout.
            OppoLordaviaNativeView lordaviaNativeView = new OppoLordaviaNativeView(context);
            lordaviaNativeView.addView(nativeView);
            lordaviaNativeView.setNativeAdData(iNativeAdData);

            return lordaviaNativeView;
        }
        return nativeView;
    }
}
