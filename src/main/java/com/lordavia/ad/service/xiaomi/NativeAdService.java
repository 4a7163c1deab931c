/*
 * Loads Xiaomi custom news-feed native ads for LordaviaNativeAd requests and caches each built
 * view on its request object. getAdView either returns or shows a cached view and starts a fresh
 * load for next time, or registers an unseen request and starts its first load. Each load creates
 * a CustomNewsFeedAd, requests ads for the request's unit id, and builds each returned info into a
 * view asynchronously, using a layout description from buildJson. The built view is handed to the
 * request's listener, which either places it itself or lets the request show it, and the listener
 * is dropped after one delivery.
 */
package com.lordavia.ad.service.xiaomi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lordavia.adcore.AdResources;
import com.lordavia.adcore.service.AdLogger;
import com.lordavia.adcore.service.INativeAdService;
import com.lordavia.adcore.service.nativead.LordaviaNativeAd;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.NativeAdInfoIndex;
import com.xiaomi.ad.NativeAdListener;
import com.xiaomi.ad.adView.CustomNewsFeedAd;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;
import com.xiaomi.ad.internal.CustomNewsFeedJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**小米原生广告服务
 *
 */
public class NativeAdService implements INativeAdService {

    private static String TAG = "NativeAdService";
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds every request seen so far, matched through contains and indexOf, so an equal object
     * resolves to the stored instance. Nothing in this class removes entries.
     */
    private List<LordaviaNativeAd> adList = new ArrayList<>();
    private final boolean debugEnabled;
    private Context context;
    /**
     * NativeAdService构造器,不同SDK可能有不同的构造器参数
     *
     * @param debugEnabled 测试模式开关
     */
    public NativeAdService(Boolean debugEnabled, Context context) {
        this.debugEnabled = debugEnabled;
        this .context = context;
    }

    @Override
    public void addInitAd(LordaviaNativeAd mvNativeAd) {
        // Registration ignores duplicates, and adding a request does not start a load.
        if(!adList.contains(mvNativeAd)) {
            adList.add(mvNativeAd);
        }
    }

    @Override
    public View getAdView(LordaviaNativeAd mvNativeAd, INativeAdService.LordaviaNativeADListener nativeADListener) {
        if(adList.contains(mvNativeAd)) {
            // The stored instance is used because it is the one earlier loads wrote their view and
            // state onto, not the argument.
            LordaviaNativeAd cachedAd = adList.get(adList.indexOf(mvNativeAd));
            long clickUrl = cachedAd.getAdId();
            // These values are read before loadNativeAd runs, so they come from the previous load.
            // The new load later overwrites the cached view.
            View adView = cachedAd.getAdView();
            // A cached request is reloaded every time it is asked for. The callbacks read the
            // listener when they fire, so a listener attached below still receives this load's
            // view.
            loadNativeAd(cachedAd);
            if(adView !=null) {
                // Without a listener, the cached view is shown through the argument object. With a
                // listener, the view is returned for the caller to place and the listener itself
                // is not stored.
                if(nativeADListener == null) {
                    mvNativeAd.showAdView(adView, clickUrl);
                } else {
                    return adView;
                }
            } else {
                // There is no view yet, either because the first load is still running or because
                // the last one failed. The listener waits on the stored request and gets the view
                // in onViewCreated.
                cachedAd.setNativeAdListener(nativeADListener);
            }
        } else {
            // A first request is registered and loaded. null is returned because the view only
            // arrives later through the listener.
            mvNativeAd.setNativeAdListener(nativeADListener);
            adList.add(mvNativeAd);
            loadNativeAd(mvNativeAd);
        }
        return null;
    }

    public void removeLordaviaNativeADListener(LordaviaNativeAd mvNativeAd) {
        // Afterwards a pending load just caches its view without notifying anyone, as the else
        // branch of onViewCreated shows.
        mvNativeAd.setNativeAdListener(null);
    }

    private void loadNativeAd(final LordaviaNativeAd ad) {
        // A new SDK object is made per load. The callback captures it so that buildViewAsync runs
        // on the same instance that fetched the info.
        final CustomNewsFeedAd customNewsFeedAd = new CustomNewsFeedAd(context);
        try {
            customNewsFeedAd.requestAd(ad.getAdUnitId(), 1, new NativeAdListener() {
                @Override
                public void onNativeInfoFail(AdError adError) {
                    AdLogger.info(TAG, "onNativeInfoFail e : " + adError);
                    // A failure is reported once. Then the listener, the requesting flag and the
                    // cached view are all cleared, so a later getAdView finds no view and waits on
                    // the next load.
                    if (ad.getNativeAdListener() != null) {
                        ad.getNativeAdListener().onAdFailed();
                    }
                    ad.setNativeAdListener((INativeAdService.LordaviaNativeADListener) null);
                    //广告数据已显示完，设置请求状态
                    ad.setRequesting(false);
                    ad.setAdView((View) null);
                }

                @Override
                public void onNativeInfoSuccess(List<NativeAdInfoIndex> list) {
                    // Each info in the returned list is built separately. Every view created
                    // overwrites the request's cached view, so the last one wins.
                    for (int i = 0; i < list.size(); i++) {
                        final NativeAdInfoIndex nativeAdInfo = list.get(i);
                        // buildJson runs once per info. It throws for an unsupported ad type and
                        // gives null when the builder fails.
                        customNewsFeedAd.buildViewAsync(nativeAdInfo, buildJson(ad), new AdListener() {

                            @Override
                            public void onAdError(AdError e) {
                                AdLogger.info(TAG, "error : remove all views");
                                // A view-building error is handled like a fetch failure: notify
                                // once, then clear the listener, the flag and the view.
                                if (ad.getNativeAdListener() != null) {
                                    ad.getNativeAdListener().onAdFailed();
                                }
                                ad.setNativeAdListener((INativeAdService.LordaviaNativeADListener) null);
                                //广告数据已显示完，设置请求状态
                                ad.setRequesting(false);
                                ad.setAdView((View) null);
                            }

                            @Override
                            public void onAdEvent(AdEvent adEvent) {

                                // Events are only logged. Clicks and closes are not passed on to
                                // the request's listener.
                                if (adEvent.mType == 1) {
                                    AdLogger.debug(TAG, "ad has been clicked!");
                                } else if (adEvent.mType == 2) {
                                    AdLogger.debug(TAG, "x button has been clicked!");
                                } else if (adEvent.mType == 0) {
                                    AdLogger.debug(TAG, "ad has been showed!");
                                } else if (adEvent.mType == 6) {
                                    AdLogger.debug(TAG, "install button has been clicked");
                                }
                            }

                            @Override
                            public void onAdLoaded() {
                                AdLogger.debug(TAG, "onAdLoaded");
                            }
                            @Override
                            public void onViewCreated(View adView) {
                                AdLogger.info(TAG, "onViewCreated");
                                //缓存该广告
                                ad.setAdView(adView);
                                long clickUrl = ad.getAdId();
                                //如果要求广告直接显示
                                if (ad.getNativeAdListener() != null) {
                                    // If the listener returns true it displays the view itself.
                                    // False makes the request show the view with its ad id.
                                    if (ad.getNativeAdListener().onAdViewReady(ad.getAdView())) {
                                        //如果是手动显示的，就不用设置为已经加载了
                                    } else {
                                        //广告商自行加载view
                                        ad.showAdView(adView, clickUrl);
                                    }
                                    ad.setNativeAdListener((INativeAdService.LordaviaNativeADListener) null);
                                    //广告数据已显示完，设置请求状态
                                    ad.setRequesting(false);
                                } else {
                                    //广告数据已经准备好，设置为请求状态
                                    ad.setRequesting(false);
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while requestAd itself runs are caught here and printed.
            e.printStackTrace();
        }
    }


    private JSONObject buildJson(LordaviaNativeAd ad) {
        JSONObject json = null;

        // -1 means no layout override, so each type falls back to its bundled sample layout. For
        // example, TYPE_XIAOMI_SMALL_PIC with -1 uses custom_sample_small_app_ad_layout.
        int customLayout = ad.getLayoutId();

        //        是否是安装类型
        boolean isInstallApp = true;
        if(ad.getAdType() == LordaviaNativeAd.AdType.TYPE_XIAOMI_BIG_PIC) {
            if(customLayout == -1) {
                customLayout = R.layout.custom_sample_big_ad_layout;
            }
            json = buildBigPicJson(isInstallApp, customLayout);
        } else if (ad.getAdType() == LordaviaNativeAd.AdType.TYPE_XIAOMI_SMALL_PIC) {
            if (customLayout == -1) {
                customLayout = R.layout.custom_sample_small_app_ad_layout;
            }
            json = buildSmallPicJson(isInstallApp, customLayout);
        } else if(ad.getAdType() == LordaviaNativeAd.AdType.TYPE_XIAOMI_GROUP_PIC) {
            if(customLayout == -1) {
                customLayout = R.layout.custom_sample_group_ad_layout;
            }
            json = buildGroupPicJson(isInstallApp, customLayout);
        } else {
            AdLogger.info(TAG, "layout type unknown!");
            // Any type other than the three picture types throws, so this service only supports
            // those.
            throw new RuntimeException("Xiao Mi NativeAdService not supprot:" + ad.getAdType());
        }

        return json;
    }

    private JSONObject buildBigPicJson(boolean isInstallApp, int customLayout) {
        JSONObject json = null;
        try {
            // Each builder passes its own integer to the Builder constructor (0 here, 1 small, 2
            // group). It maps the shared AdResources ids onto the layout's title, summary, image,
            // popularize and install views.
            CustomNewsFeedJson.Builder builder = new CustomNewsFeedJson.Builder(0);
            ArrayList<Integer> bigImageIds = new ArrayList<>();
            bigImageIds.add(AdResources.id.ad_media);
            ArrayList<Integer> smallImageIds = new ArrayList<>();
            smallImageIds.add(AdResources.id.ad_icon);
            json = builder.setLayoutId(customLayout).setTitleId(AdResources.id.ad_title)
                    .setIsInstallApp(isInstallApp).setSumaryId(AdResources.id.ad_body)
                    .setBigImageIds(bigImageIds).setSmallImageIds(smallImageIds)
                    .setPopularizeId(AdResources.id.ad_popularize).setInstallId(AdResources.id.ad_action_btn)
                    .build().toJsonObject();
        } catch (Exception e) {
            // Any builder or JSON failure yields null instead of throwing, and that null is what
            // buildViewAsync receives.
            e.printStackTrace();
            json = null;
        }

        return json;
    }

    private JSONObject buildSmallPicJson(boolean isInstallApp, int customLayout) {
        JSONObject json = null;
        try {
            CustomNewsFeedJson.Builder builder = new CustomNewsFeedJson.Builder(1);
            ArrayList<Integer> smallImageIds = new ArrayList<>();
            // Inflating the custom layout here means a bad layout id lands in the catch and yields
            // null.
            View tempView = LayoutInflater.from(context).inflate(customLayout, null, false);

            ImageView bigImageView = (ImageView) tempView
                    .findViewById(AdResources.id.ad_popularize);
            smallImageIds.add(AdResources.id.ad_icon);
            json = builder.setLayoutId(customLayout).setTitleId(AdResources.id.ad_title)
                    .setPopularizeId(AdResources.id.ad_popularize).setIsInstallApp(isInstallApp)
                    .setSumaryId(AdResources.id.ad_body).setSmallImageIds(smallImageIds)
                    .setIsInstallApp(isInstallApp).setInstallId(AdResources.id.ad_action_btn)
                    .build().toJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }

    private JSONObject buildGroupPicJson(boolean isInstallApp, int customLayout) {
        JSONObject json = null;
        try {
            CustomNewsFeedJson.Builder builder = new CustomNewsFeedJson.Builder(2);
            ArrayList<Integer> groupImageIds = new ArrayList<>();
            groupImageIds.add(AdResources.id.ad_group_image1);
            groupImageIds.add(AdResources.id.ad_group_image2);
            groupImageIds.add(AdResources.id.ad_group_image3);
            // Group ads fill three image slots and use ad_social_context as the summary view,
            // where the other two builders use ad_body.
            json = builder.setLayoutId(customLayout).setTitleId(AdResources.id.ad_title)
                    .setIsInstallApp(isInstallApp).setPopularizeId(AdResources.id.ad_popularize)
                    .setSumaryId(AdResources.id.ad_social_context).setGroupImageIds(groupImageIds)
                    .setInstallId(AdResources.id.ad_action_btn).build().toJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }
}
