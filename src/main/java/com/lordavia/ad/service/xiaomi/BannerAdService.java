/*
 * Factory for Xiaomi banner views. Each createBannerAdView call builds a new BannerAdView from the
 * arguments of that call, and the view starts requesting its ad at once.
 */
package com.lordavia.ad.service.xiaomi;

import android.content.Context;

import com.lordavia.adcore.service.AbstractBannerAdView;
import com.lordavia.adcore.service.IBannerAdService;

/**小米banner广告服务
 *
 */
public class BannerAdService implements IBannerAdService {

    private Context context;
    private boolean debugEnabled;

    public BannerAdService(Boolean debugEnabled, Context context) {
        this .context = context;
        this.debugEnabled = debugEnabled;
    }

    @Override
    public AbstractBannerAdView createBannerAdView(Context context, IBannerAdService.AdSize adSize, String adSlotId) {
        return new BannerAdView(context,adSize, adSlotId);
    }

}
