/*
 * Initializes the Xiaomi ad SDK when constructed, switching on its debug mode first if asked, and
 * reports that ads are not preloaded.
 */
package com.lordavia.ad.service.xiaomi;

import android.app.Application;

import com.lordavia.adcore.service.IAdService;
import com.xiaomi.ad.AdSdk;

/**
 * 小米广告SDK初始化服务
 */

public class AdService implements IAdService {

    public AdService(Application application, String appId, Boolean debugEnabled) {
        // debugEnabled is a boxed Boolean that gets unboxed here, so passing null throws a
        // NullPointerException before the SDK is initialized.
        if(debugEnabled) {
            AdSdk.setDebugOn();
        }
        AdSdk.initialize(application, appId);
    }

    public static final boolean IsPrestrain = false;


    @Override
    public boolean isPrestrain() {
        return false;
    }
}
