/*
 * Chooses and shows one ad from a strategy's ordered display entries, reusing or creating the ad
 * object through AdManager. attachTo or loadNativeAd first discards the current ad and asks the
 * subclass's pickIndex for a start index. selectAd then walks the entries cyclically, skipping
 * those whose channel or country rule fails, until loadAd yields an ad. The chosen ad gets this
 * object as its listener, so its errors reach onError, which advances currentIndex and attaches
 * again while the retry budget lasts. currentAd, the ads cache, currentIndex and the weak
 * container reference are shared across these calls.
 */
package com.lordavia.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.lordavia.ad.config.AdChannel;
import com.lordavia.ad.config.AdType;
import com.lordavia.ad.core.AdCallback;
import com.lordavia.ad.core.AdViewLifecycle;
import com.lordavia.ad.core.AdProvider;
import com.lordavia.ad.core.BaseAd;
import com.lordavia.ad.core.NativeAd;
import com.lordavia.ad.core.NativeAdBase;
import com.lordavia.ad.core.SplashAd;
import com.lordavia.ad.group.AdUnitGroup;
import com.lordavia.ad.strategy.AdDisplay;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.ad.strategy.AdUnit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseStrategyAd implements AdCallback, AdViewLifecycle {
    public static final String TAG = "StrategyAd";
    protected AdStrategy strategy;
    private AdListener listener;
    /**
     * Weak, so onError can attach again to the last container without keeping that view alive.
     */
    private WeakReference<ViewGroup> containerRef;
    private BaseAd currentAd;
    /**
     * Ads created so far; loadAd reuses an entry whose provider and type match a display, and
     * attachContainer removes the one it discards.
     */
    protected List<BaseAd> ads;
    /**
     * Number of display entries; onError uses it as the retry cap when the strategy sets no retry
     * times, and as the modulus when advancing currentIndex.
     */
    protected int displayCount = 0;
    private boolean isList = false;
    /**
     * Index of the entry that last produced an ad, or the one a retry moved to.
     */
    private int currentIndex = 0;
    protected int retryCount = 0;
    private boolean useTopMost;//是否使用top most
    private Class adClass;//使用哪个activity显示开屏广告

    public BaseStrategyAd(AdStrategy strategy) {
        this.strategy = strategy;
        // True for positions such as "item_list", where native entries are created as small native
        // ads.
        isList = strategy.getAdPosition().contains("list");

        if (strategy.getDisplay() != null) {
            displayCount = strategy.getDisplay().size();
        }
        ads = new ArrayList<>();
    }

    public AdStrategy getStrategy() {
        return strategy;
    }

    public BaseAd getCurrentAd() {
        return currentAd;
    }

    @Override
    public void onPause() {
        if (getCurrentAd() != null)
            getCurrentAd().onPause();
    }

    @Override
    public void onResume() {
        if (getCurrentAd() != null)
            getCurrentAd().onResume();
    }

    @Override
    public void release() {
        // Releases and unhooks every cached ad, then empties the cache, so the next selection
        // creates fresh ads.
        if (ads != null) {
            for (BaseAd ad : ads) {
                if (ad != null) {
                    ad.release();
                    ad.clearAdListeners();
                }
            }
            ads.clear();
            currentAd = null;
        }
    }

    private void loadAd(Context context, AdDisplay display) {
        // 检查ads里是否存在此广告
        boolean isExist = false;
        // The first cached ad whose provider equals the display's ad name and whose type equals
        // its type becomes current, and nothing new is created.
        for (BaseAd ad : ads) {
            if (ad.getProvider().equals(display.getAdName()) && ad.getAdType().equals(display.getAdType())) {
                currentAd = ad;
                isExist = true;
                break;
            }
        }
        if (isExist) return;

        BaseAd newAd = null;
        String providerName = display.getAdName();
        String adType = display.getAdType();
        String version = display.getVersion();
        //获取当前的providerGroup，以及当前providerGroup下的对应广告类型的unitList
        AdProvider provider = AdManager.getInstance().findProvider(providerName, adType);
        // No provider for this name and type leaves newAd null, so currentAd ends up null and
        // selectAd moves on.
        if (provider != null) {
            if (!providerName.equals(provider.getProviderName())) {
                //使用组里的名字，替换
                display.setAdName(provider.getProviderName());
            }
            AdUnitGroup unitGroup = provider.getSettings();
            String unitId = display.getUnitId();
            // A display without a unit id is resolved by unit name and type in the provider's
            // settings; a found unit's version also replaces the display's.
            if (TextUtils.isEmpty(unitId)) {
                AdUnit unitInfo = unitGroup.findUnit(display.getUnitName(), display.getAdType());
                if (unitInfo != null) {
                    unitId = unitInfo.getUnitId();
                    version = unitInfo.getVersion();
                }
            }
            // Without a unit id no ad is made; currentAd stays null, so selectAd tries the next
            // display.
            if (TextUtils.isEmpty(unitId)) return;
            // Exact type matches choose the factory, and splash and interstitial ads get the
            // Activity found from the context. A type matching no branch leaves newAd null.
            if (AdType.BANNER.equals(adType)) {
                newAd = AdManager.getInstance().createBannerAd(context, unitId, providerName, version);
            } else if (AdType.FLOAT_BUTTON.equals(adType)) {
                newAd = AdManager.getInstance().createFloatButtonAd(unitId, providerName, version);
            } else if (AdType.SPLASH.equals(adType)) {
                Activity activity = BaseAd.getActivity(context);
                newAd = AdManager.getInstance().createSplashAd(activity, unitId, providerName, version);
            } else if (AdType.INTERSTITIAL.equals(adType)) {
                Activity activity = BaseAd.getActivity(context);
                newAd = AdManager.getInstance().createInterstitialAd(activity, unitId, providerName, version);
            } else if (adType.contains("native")) {
                if (isList) {
                    NativeAd nad = AdManager.getInstance().createNativeSmallAd(context, unitId, providerName);
                    newAd = nad;
                    int loadCount = AdManager.getInstance().getNativeLoadCount();
                    // A load count of 0 from the manager leaves the ad's load count unset here.
                    if (loadCount != 0) {
                        nad.setLoadCount(loadCount);
                    }
                    nad.setUseTopMost(display.isUseTopMost());
                } else {
                    newAd = AdManager.getInstance().createNativeAd(context, unitId, providerName, version);
                }
                ((NativeAdBase) newAd).setSizeTypeByName(adType);
            }
            if (newAd != null) {
                newAd.setAdType(adType);
            }
        }
        // 如果不存在，则创建新的
        if (newAd != null) {
            // Each new ad is tagged with the strategy's position and cached for later reuse.
            newAd.setPage(strategy.getAdPosition());
            ads.add(newAd);
        }

        // Null here tells selectAd to try the next entry.
        currentAd = newAd;
    }

    /**
     * 检测渠道和国家字段的叹号或at命令，以及*
     * 例如"!xiaomi"表示排除，而"@xiaomi"只显示xiaomi
     *
     * @param ruleString 规则
     * @param value      检验值
     * @return 是否满足规则
     */
    private boolean matchesRule(String ruleString, String value) {
        // Rules, for example: "" and "*" always match; "@xiaomi,oppo" matches "oppo"; "!xiaomi"
        // matches anything without "xiaomi", a missing value included. Other rules without either
        // prefix never match. Matching is a substring test.
        boolean result = false;

        if (TextUtils.isEmpty(ruleString)) {//空字符串
            result = true;
        } else if (ruleString.equals(AdChannel.ANY)) {
            result = true;
        } else if (ruleString.startsWith("@") && value != null && ruleString.contains(value)) {
            result = true;
        } else if (ruleString.startsWith("!") && (value == null || !ruleString.contains(value))) {
            result = true;
        }
        return result;
    }

    /**
     * 查找下一个处于激活状态的广告位
     */
    protected void selectAd(Context context, int startIndex) {
        // Channel and country, the latter from the default Locale, are lowercased once so every
        // entry's rules test the same values.
        String channel = AdManager.getInstance().getChannel();
        if (channel != null) {
            channel = channel.toLowerCase();
        }
        String country = Locale.getDefault().getCountry();
        if (country != null) {
            country = country.toLowerCase();
        }

        List<AdDisplay> displays = getStrategy().getDisplay();
        //displays判空处理，防止空指针
        int count = 0;
        // Walks entries cyclically from startIndex, trying each at most once: with 3 entries and
        // start 2 it tries 2, 0, 1. A null list, or a startIndex at or past the size, tries none.
        while (displays != null && startIndex < displays.size()) {
            count++;
            if (count > displays.size()) {
                break;
            }
            AdDisplay display = displays.get(startIndex);
            boolean canLoad = display != null;
            if (canLoad) {
                // 渠道
                String excludeChannel = display.getChannel();
                // A null channel or country rule sets no limit; otherwise matchesRule decides.
                if (excludeChannel != null && !matchesRule(excludeChannel, channel)) {
                    canLoad = false;
                }
            }
            if (canLoad) {
                // 国家
                String excludeCountry = display.getCountry();
                if (excludeCountry != null && !matchesRule(excludeCountry, country)) {
                    canLoad = false;
                }
            }
            if (canLoad) {
                // 看是否能够加载广告，能加载则退出，不能加载，继续判断下一个
                loadAd(context, display);
                // The first entry that yields an ad wins; its index is kept for pickIndex and
                // onError, and the listener hears onAdLoaded.
                if (getCurrentAd() != null) {
                    currentIndex = startIndex;
                    Log.d(TAG, String.format(Locale.getDefault(), "active spaceAd adName:%s adtype:%s  unitName:%s", display.getAdName(), display.getAdType(), display.getUnitName()));
                    if (listener != null) {
                        listener.onAdLoaded(getCurrentAd());
                    }
                    break;
                }
            }
            startIndex = (startIndex + 1) % displays.size();
        }

        // onLoadFailed fires when no entry gave an ad, an empty or null list included.
        if (getCurrentAd() == null && listener != null) {
            listener.onLoadFailed();
        }
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void attachTo(ViewGroup container) {
        // Every call discards the current ad and restarts selection from pickIndex before anything
        // is shown.
        attachContainer(container);
        if (getCurrentAd() != null) {
            // Native ads get a wrap-content height so the container sizes to the ad.
            if (getCurrentAd().getAdType().contains("native")) {
                ViewGroup.LayoutParams params = container.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                container.setLayoutParams(params);
            }
            // The top-most flag and, for splash ads, the target class are copied onto the chosen
            // ad before it attaches.
            getCurrentAd().setUseTopMost(useTopMost);
            if (getCurrentAd() instanceof SplashAd) {
                SplashAd sad = (SplashAd) getCurrentAd();
                sad.setTargetClass(adClass);
            }
            getCurrentAd().attachTo(container);
        }
    }

    @Override
    public void detach(ViewGroup container) {
        // The shown ad is detached as it is; no other ad is picked.
        if (getCurrentAd() != null) {
            getCurrentAd().detach(container);
        }
    }

    /**
     * 选择显示广告
     */
    private void attachContainer(ViewGroup container) {
        // A null container returns at once, leaving the current ad and the stored container
        // unchanged.
        if (container == null) return;
        containerRef = new WeakReference<>(container);
        if (getCurrentAd() != null) {
            // The previous ad is unhooked, resumed, released and dropped from the list, so the
            // next one is created fresh; until then there is no current ad.
            getCurrentAd().clearAdListeners();
            getCurrentAd().onResume();
            getCurrentAd().release();
            if (ads != null) {
                ads.remove(getCurrentAd());
            }
            currentAd = null;
        }
        int index = pickIndex();
        selectAd(container.getContext(), index);

        if (getCurrentAd() != null) {
            // Registers this object on the new ad so that ad's errors arrive at onError.
            getCurrentAd().addAdListener(this);
        }
    }

    /**
     * Runs the same selection as attachTo without attaching; returns the chosen ad only when it is
     * a NativeAd, else null, leaving display to the caller.
     */
    public NativeAd loadNativeAd(ViewGroup container) {
        attachContainer(container);
        if (getCurrentAd() != null && getCurrentAd() instanceof NativeAd) {
            return (NativeAd) getCurrentAd();
        } else {
            return null;
        }
    }

    /**
     * 选择一个广告的index
     */
    protected abstract int pickIndex();

    protected int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public void onError(String errMsg) {
        // Stops once retryCount exceeds the cap: the strategy's retry times, or displayCount when
        // that is 0. With retry times 2, errors at retryCount 0, 1 and 2 retry and the fourth
        // returns.
        if ((getStrategy().getRetryTimes() == 0 && retryCount > displayCount || getStrategy().getRetryTimes() != 0 && retryCount > getStrategy().getRetryTimes())) {
            return;
        }
        // Retries only when the strategy allows it and the container is still reachable; the log
        // line runs in both cases.
        if (getStrategy().canRetry()) {//需要重试
            if (containerRef != null && containerRef.get() != null) {
                retryCount++;
                // Moves to the next entry with wrap-around: with 3 entries, index 2 becomes 0.
                // DefaultStrategyAd's pickIndex starts from it, while PercentageStrategyAd draws
                // anew.
                currentIndex = (currentIndex + 1) % displayCount;
                attachTo(containerRef.get());
            }
        }
        Log.d(TAG, String.format(Locale.getDefault(), "strategy adPosition:%s, retryTimes:%d", getStrategy().getAdPosition(), retryCount));
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onClick() {
    }

    /**
     * Told by selectAd whether a search produced an ad.
     */
    public interface AdListener {
        void onLoadFailed();

        void onAdLoaded(BaseAd ad);
    }

    public static class NoOpListener implements AdListener {
        @Override
        public void onLoadFailed() {
        }

        @Override
        public void onAdLoaded(BaseAd ad) {
        }
    }

    public void setUseTopMost(boolean useTopMost) {
        this.useTopMost = useTopMost;
    }

    public void setAdClass(Class adClass) {
        this.adClass = adClass;
    }
}
