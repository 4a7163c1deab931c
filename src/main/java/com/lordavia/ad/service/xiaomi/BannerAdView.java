/*
 * Wraps the Xiaomi BannerAd in the shared banner view type. Both constructors record a size and
 * slot id and then call setup, which shows a banner straight away, so the request happens at
 * construction time and not in loadAd. One BannerAd is created per view and reused by any later
 * showBanner call. destroy recycles it.
 */
package com.lordavia.ad.service.xiaomi;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lordavia.adcore.service.AbstractBannerAdView;
import com.lordavia.adcore.service.AdLogger;
import com.lordavia.adcore.service.IBannerAdService;
import com.xiaomi.ad.adView.BannerAd;
import com.xiaomi.ad.common.pojo.AdEvent;

/**小米广告
 *
 */
public class BannerAdView extends AbstractBannerAdView {
    private BannerAd bannerAd;
    private IBannerAdService.AdSize adSize;
    private String slotId;


    public BannerAdView(Context context, IBannerAdService.AdSize adSize, String slotId) {
        super(context);
        this.adSize = adSize;
        this .slotId = slotId;
        // setup has to come after the field assignments because showBanner reads slotId.
        setup();
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slot id comes from the layout's slotId attribute; the size is always BANNER.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BannerAdView);
        adSize = IBannerAdService.AdSize.BANNER;
        // If the layout omits the attribute, getString returns null and that null slot id is what
        // gets passed to show.
        slotId = a.getString(R.styleable.BannerAdView_slotId);
        a.recycle();
        setup();

    }

    private void setup() {
        showBanner();
    }

    private void showBanner() {
        // Created lazily, bound to this view and its context, with a listener that only logs SDK
        // events.
        if (bannerAd == null) {
            bannerAd = new BannerAd(getContext(), this, new BannerAd.BannerListener() {

                @Override
                public void onAdEvent(AdEvent adEvent) {
                    AdLogger.debug("adEvent:" + adEvent);
                }
            });
        }
        bannerAd.show(slotId);
    }

    /**设置广告尺寸
     */
    @Override
    public void setAdSize(IBannerAdService.AdSize adSize) {
        this.adSize= adSize;
    }

    @Override
    public void loadAd() {
        //小米在构造器中就请求广告
    }

    /**
     * 销毁广告，释放资源
     */
    @Override
    public void destroy() {
        // Recycling releases the SDK object, but the field still points to it afterwards.
        if (bannerAd != null) {
            bannerAd.recycle();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }


}
