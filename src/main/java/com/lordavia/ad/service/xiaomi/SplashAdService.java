/*
 * Shows a Xiaomi splash ad inside a container supplied by the caller. Each showSplashAd call
 * builds a new SplashAd with a fixed background drawable. It logs the ad's present, click, dismiss
 * and failure callbacks and forwards each one to the optional Callback. The request is issued once
 * the listener is wired up.
 */
package com.lordavia.ad.service.xiaomi;

import android.content.Context;
import android.view.ViewGroup;

import com.lordavia.adcore.service.AdLogger;
import com.lordavia.adcore.service.ISplashAdService;
import com.xiaomi.ad.SplashAdListener;
import com.xiaomi.ad.adView.SplashAd;

/**小米开屏广告服务
 *
 */
public class SplashAdService implements ISplashAdService {
    private Context context;
    private final String adPlacementId;

    /**SplashAdSevice构造器
     * @param context   android 上下文
     * @param adPlacementId  广告位id
     */
    public SplashAdService(Context context, String adPlacementId) {
        this .context = context;
        this .adPlacementId = adPlacementId;
    }

    @Override
    public void showSplashAd(ViewGroup viewGroup,  final ISplashAdService.Callback listener) {
        // The SplashAd is not kept in a field, so this service has no handle to cancel or reuse it
        // after the call returns.
        SplashAd splashAd = new SplashAd(context, viewGroup, R.drawable.splash_ad_background, new SplashAdListener() {
                @Override
                public void onAdPresent() {
                    AdLogger.debug("onAdPresent");
                    // The callback may be null, in which case each event is only logged.
                    if(listener != null) {
                        listener.onAdPresent();
                    }
                }

                @Override
                public void onAdClick() {
                    AdLogger.debug("onAdClick");
                    if(listener != null) {
                        listener.onAdClick();
                    }
                }

                @Override
                public void onAdDismissed() {
                    AdLogger.debug("onAdDismissed");
                    if(listener != null) {
                        listener.onAdDismissed();
                    }
                }

                @Override
                public void onAdFailed(String failMessage) {
                    AdLogger.debug("onAdFailed :" + failMessage);
                    if(listener != null) {
                        // The SDK's failure message is passed on unchanged.
                        listener.onAdFailed(failMessage);
                    }
                }
            });
        // The placement id given to the constructor is used for every request this service makes.
        splashAd.requestAd(adPlacementId);
    }
}
