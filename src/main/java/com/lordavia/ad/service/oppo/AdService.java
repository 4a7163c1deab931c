/*
 * Initializes the OPPO mobile ad SDK singleton with the application, the given app id and a debug
 * flag, and tells the ad core through isPrestrain that this provider reports false.
 */
package com.lordavia.ad.service.oppo;

import android.app.Application;

import com.lordavia.adcore.api.AdProvider;
import com.oppo.mobad.api.InitParams;
import com.oppo.mobad.api.MobAdManager;

public class AdService implements AdProvider {
    public static final boolean IsPrestrain = false;

    public AdService(Application application, String adId, Boolean debug) {
        InitParams initParams = new InitParams.Builder()
                .setDebug(debug)
                .build();
        //参数中appid填写自己申请的appid
        MobAdManager.getInstance().init(application, adId, initParams);
    }

    @Override
    public boolean isPrestrain() {
        return IsPrestrain;
    }
}
