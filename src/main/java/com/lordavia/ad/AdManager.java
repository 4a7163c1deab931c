/*
 * Keeps one shared manager that joins the ad config to the registered providers. The app calls the
 * static loadConfig, which records the context, file name, channel and callback and has
 * AdsConfigHelper read the file; applyConfig then stores the config, starts each registered
 * provider that has an app id, and tells the callback and then the ready listener. Screens ask
 * getStrategy for a placement's strategy, and the create methods hand unit ids to the first
 * enabled provider that matches a name. loadInterstitial and showInterstitial share the
 * interstitial field, so they must be called in that order.
 */
package com.lordavia.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.lordavia.ad.config.AdChannel;
import com.lordavia.ad.config.AdPosition;
import com.lordavia.ad.core.AdProvider;
import com.lordavia.ad.core.BannerAd;
import com.lordavia.ad.core.InterstitialAd;
import com.lordavia.ad.core.NativeAd;
import com.lordavia.ad.core.NativeSmallAd;
import com.lordavia.ad.core.SplashAd;
import com.lordavia.ad.mimo.MimoProvider;
import com.lordavia.ad.strategy.AdAppId;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.ad.strategy.AdsConfig;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds the loaded ad config and the registered providers, and makes the ads that strategies
 * ask for.
 */
public class AdManager {
    /**
     * Made on the first getInstance call and kept for the life of the process, so every caller
     * shares one config, channel and set of providers.
     */
    private static AdManager instance;

    /**
     * Insertion order is kept, so a "*" lookup in findProvider returns the earliest-registered
     * enabled provider; the constructor puts only a MimoProvider here.
     */
    private final Map<String, AdProvider> providers = new LinkedHashMap<>();
    /**
     * A name can be listed here before it is registered, and isProviderEnabled also requires
     * registration, so disabling an unknown name has no visible effect.
     */
    private final Set<String> disabledProviders = new HashSet<>();
    /**
     * Null until loadConfig runs, so an earlier applyConfig would hand initSdk a null context, and
     * createFloatButtonAd would pass null too.
     */
    private Context context;
    private String configFile;
    private String channel;
    private AdCallback callback;
    private AdsConfig config;
    private ReadyListener readyListener;
    private BaseStrategyAd interstitial;

    private AdManager() {
        MimoProvider mimo = new MimoProvider();
        // The key is read right after construction, so the provider must have set its name in its
        // own constructor.
        providers.put(mimo.getProviderName(), mimo);
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Reads the config file from assets for this channel; the application's ConfigListener then
     * hands it to applyConfig. The callback hears whether that worked.
     */
    public static void loadConfig(Context context, String file, String channel, AdCallback callback) {
        AdManager manager = getInstance();
        // The application context is stored, so the singleton holds no reference to the calling
        // activity.
        manager.context = context.getApplicationContext();
        manager.configFile = file;
        manager.channel = channel;
        manager.callback = callback;
        // All fields are set before the read because AdsConfigHelper asks getConfigFile for the
        // name; the channel and callback stay set even when the read fails.
        if (!AdsConfigHelper.loadConfig(context) && callback != null) {
            callback.onError("ad config " + file + " could not be read");
        }
    }

    String getConfigFile() {
        return configFile;
    }

    /**
     * Takes the config and sets up each registered provider with its app id from it.
     */
    public void applyConfig(AdsConfig config) {
        this.config = config;
        // With no app id list the config is still stored and both listeners are still told.
        if (config.getAdAppIds() != null) {
            for (AdAppId appId : config.getAdAppIds()) {
                // App ids for names with no registered provider are skipped.
                AdProvider provider = providers.get(appId.getSourceName());
                if (provider != null) {
                    provider.initSdk(context, appId.getAppId());
                }
            }
        }
        // Providers are started before onLoad and onReady, so listeners can create ads straight
        // away.
        if (callback != null) {
            callback.onLoad();
        }
        if (readyListener != null) {
            readyListener.onReady();
        }
    }

    public boolean isConfigLoaded() {
        return config != null;
    }

    public void setReadyListener(ReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    /**
     * The strategy of a placement, or null without a config or such a placement.
     */
    public AdStrategy getStrategy(String position) {
        // The asked position is stamped on the strategy before it is returned.
        AdStrategy strategy = config == null ? null : config.findAdStrategy(position);
        if (strategy != null) {
            strategy.setAdPosition(position);
        }
        return strategy;
    }

    /**
     * An enabled provider by name; "*" means the first enabled one.
     */
    public AdProvider findProvider(String name, String adType) {
        // Example: with one enabled provider, name "*" returns it, its own name returns it, and
        // any other name or a disabled provider gives null.
        for (AdProvider provider : providers.values()) {
            if (isProviderEnabled(provider.getProviderName())
                    && (AdChannel.ANY.equals(name) || provider.getProviderName().equals(name))) {
                return provider;
            }
        }
        return null;
    }

    public AdProvider getProvider(String name) {
        return providers.get(name);
    }

    public boolean isProviderEnabled(String name) {
        return providers.containsKey(name) && !disabledProviders.contains(name);
    }

    public void setProviderEnabled(String name, boolean enabled) {
        if (enabled) {
            disabledProviders.remove(name);
        } else {
            disabledProviders.add(name);
        }
    }

    public String getChannel() {
        return channel;
    }

    /**
     * The config sets no native load count, so this is 0 and each native ad keeps its own.
     */
    public int getNativeLoadCount() {
        return 0;
    }

    /**
     * Each create method returns null when findProvider finds no enabled match, so callers must
     * check for it.
     */
    public BannerAd createBannerAd(Context context, String unitId, String providerName, String version) {
        AdProvider provider = findProvider(providerName, null);
        return provider == null ? null : provider.createBannerAd(context, unitId, null);
    }

    public NativeSmallAd createFloatButtonAd(String unitId, String providerName, String version) {
        AdProvider provider = findProvider(providerName, null);
        // Uses the stored application context rather than one passed in.
        return provider == null ? null : provider.createFloatButtonAd(context, unitId);
    }

    public SplashAd createSplashAd(Activity activity, String unitId, String providerName, String version) {
        AdProvider provider = findProvider(providerName, null);
        return provider == null ? null : provider.createSplashAd(activity, unitId, null);
    }

    public InterstitialAd createInterstitialAd(Activity activity, String unitId, String providerName, String version) {
        AdProvider provider = findProvider(providerName, null);
        return provider == null ? null : provider.createInterstitialAd(activity, unitId, null);
    }

    public NativeSmallAd createNativeSmallAd(Context context, String unitId, String providerName) {
        AdProvider provider = findProvider(providerName, null);
        return provider == null ? null : provider.createNativeSmallAd(context, unitId, null);
    }

    public NativeAd createNativeAd(Context context, String unitId, String providerName, String version) {
        AdProvider provider = findProvider(providerName, null);
        return provider == null ? null : provider.createNativeAd(context, unitId);
    }

    /**
     * Picks the interstitial of the "interstitial" placement for this activity; showInterstitial
     * shows it.
     */
    public void loadInterstitial(Activity activity, com.lordavia.ad.core.AdCallback listener) {
        AdStrategy strategy = getStrategy(AdPosition.INTERSTITIAL);
        // Cleared first, so when there is no shown strategy, showInterstitial finds nothing to
        // show.
        interstitial = null;
        if (strategy != null && strategy.isShow()) {
            interstitial = StrategyAdFactory.createStrategyAd(strategy);
            // The strategy ad gets the activity's content view as its container.
            interstitial.loadNativeAd((ViewGroup) activity.findViewById(android.R.id.content));
            // The listener is added only if a current ad exists after loadNativeAd.
            if (listener != null && interstitial.getCurrentAd() != null) {
                interstitial.getCurrentAd().addAdListener(listener);
            }
        }
    }

    public void showInterstitial(Activity activity) {
        // Nothing happens unless the current ad is an InterstitialAd; other types are passed over
        // without notice.
        if (interstitial != null && interstitial.getCurrentAd() instanceof InterstitialAd) {
            ((InterstitialAd) interstitial.getCurrentAd()).show();
        }
    }

    public interface ReadyListener {
        void onReady();
    }
}
