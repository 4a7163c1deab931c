/*
 * Shows OPPO splash ads for an Activity. The ad core's splash parameters are copied into SDK
 * SplashAdParams and a SplashAd is constructed, and its listener forwards show, dismiss, failure
 * and click events to the caller's listener when one is given. The container-based showSplashAd
 * variant is not supported.
 */
package com.lordavia.ad.service.oppo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.lordavia.adcore.api.AdLog;
import com.lordavia.adcore.api.SplashCallback;
import com.lordavia.adcore.api.model.SplashParams;
import com.lordavia.adcore.api.splash.SplashAdProvider;
import com.oppo.mobad.api.ad.SplashAd;
import com.oppo.mobad.api.listener.ISplashAdListener;
import com.oppo.mobad.api.params.SplashAdParams;

public class SplashAdService implements SplashAdProvider {
    private Context context;
    private final String adUnitId;

    public SplashAdService(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    @Override
    public void showSplashAd(ViewGroup adContainer, SplashCallback.SplashListener splashListener) {
        // Callers must use the Activity overload; this one always throws.
        throw new RuntimeException("Oppo SplashAdService 不支持该方法");
    }

    @Override
    public void showSplashAd(Activity activity, final SplashCallback.SplashListener listener, SplashParams splashParams) {
        // splashParams must be non-null; its fetch timeout, title and description are copied
        // unchanged.
        SplashAdParams params = new SplashAdParams.Builder()
                .setFetchTimeout(splashParams.getFetchTimeout())
                //app名称
                .setTitle(splashParams.getTitle())
                //app公司名称或者描述
                .setDesc(splashParams.getDesc())
                .build();
        try {
            // No reference to the SplashAd is kept; its events reach the caller only through this
            // listener.
            new SplashAd(activity, adUnitId, new ISplashAdListener() {
                @Override
                public void onAdShow() {
                    AdLog.info("oppo splash onAdShow ");
                    if (listener != null) {
                        listener.onShow();
                    }
                }

                @Override
                public void onAdDismissed() {
                    Log.i("ISplashAdListener", "oppo splash onAdDismissed");
                    if (listener != null) {
                        listener.onDismissed();
                    }
                }

                @Override
                public void onAdFailed(String reason) {
                    //广告展示失败的回调
                    AdLog.info("oppo splash onAdFailed :" + reason);
                    if (listener != null) {
                        listener.onFailed(reason);
                    }
                }

                @Override
                public void onAdClick() {
                    Log.i("ISplashAdListener", "onAdClick");
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            }, params);
        }catch (SecurityException e) {
            AdLog.info("showSplashAd error : ",e);
            if (listener != null) {
                listener.onFailed("java.lang.SecurityException");
            }
        }

    }
}
