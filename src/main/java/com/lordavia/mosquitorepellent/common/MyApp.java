/*
 * Application class that sets up process-wide state in onCreate: the main-thread handler, the
 * static application context that other helpers read, the ad configuration and the Tencent stats
 * lifecycle hook. It also exposes a fixed four-thread pool and a set of channel checks. Each check
 * compares the build's fixed channel literal "xiaomi" against a channel name.
 */
package com.lordavia.mosquitorepellent.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.lordavia.ad.AdCallback;
import com.lordavia.ad.AdManager;
import com.lordavia.antimosquito.cn.R;
import com.lordavia.core.AdBaseApplication;
import com.lordavia.core.market.MarketLauncher;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局方法
 */
public class MyApp extends AdBaseApplication {

    // 渠道在编译时固定为 "xiaomi"
    public static boolean isXiaomiChannel() {
        return "xiaomi".equals("xiaomi");
    }

    public static boolean isHuaweiFree() {
        return "xiaomi".equals("version_huawei_free");
    }

    /**
     * With the literal fixed, isXiaomiChannel, isXiaomiBuild and isNotGoogleProOrFree return true;
     * every other channel, pro, no-ad and restricted check returns false.
     */
    public static boolean isGooglePro() { return "xiaomi".equals("google_pro"); }
    public static boolean isGoogleFree() { return "xiaomi".equals("google_free"); }
    public static boolean isOppo() { return "xiaomi".equals("oppo"); }
    public static boolean isHuaweiDomestic() { return "xiaomi".equals("huawei_domestic"); }
    public static boolean isAliPro() { return "xiaomi".equals("aliPro"); }
    public static boolean isHuaweiIntl() { return "xiaomi".equals("huawei_intl"); }
    public static boolean isGdtUnionOr360Free() { return "xiaomi".equals("gdtunion") || "xiaomi".equals("version_360_free");}
    public static boolean is360Free() { return "xiaomi".equals("version_360_free");}
    public static boolean isThirdMarketPro() { return "xiaomi".equals("thirdMarketPro"); }

    public static boolean isXiaomiBuild() {
        return "xiaomi".equals("xiaomi");
    }
    public static boolean isVivo() { return "xiaomi".equals("vivo");}
    /**
     * False because the fixed package name ends in ".cn", not ".pro".
     */
    public static boolean isProVersion() { return "com.lordavia.antimosquito.cn".equals("com.lordavia.antimosquito.pro"); }
    public static boolean isNoAdVersion() { return "xiaomi".equals("noad"); }
    public static boolean isRestrictedChannel() { return isHuaweiDomestic() || isHuaweiIntl(); }
    public static boolean isRestrictedMarket() { return isGooglePro() || isGoogleFree(); }


    public static boolean isNotGoogleProOrFree() {
        return !(isGoogleFree() || isGooglePro());
    }

    /**
     * Holds four threads; tasks submitted while all four are busy wait in its queue.
     */
    private static ExecutorService threadPool = Executors.newFixedThreadPool(4);
    private static Handler mainHandler;
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs on the main thread, so this handler posts to the main looper;
        // postToMainThread fails with a null handler if called before this line.
        mainHandler = new Handler();
        // Set before initAds because shouldShowAds, called from there, reads the context through
        // getAppContext.
        appContext = this;
        initAds();
        StatConfig.setDebugEnable(false); // 不开启调试模式
        StatService.registerActivityLifecycleCallbacks(this);
    }

    private String getAppName() {
        return getString(R.string.app_name);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static ExecutorService getThreadPool() {
        return threadPool;
    }

    public static void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static boolean shouldShowAds() {
        // The package-name literal does not end in ".pro", so the result comes down to the stored
        // IS_BUY_REMOVE_AD flag, default false. Ads show until a purchase is recorded.
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(PrefKeys.PREFS_FILE, Context.MODE_PRIVATE);
        // 包名在编译时固定，非 .pro 版本且未购买移除广告时显示广告
        return !"com.lordavia.antimosquito.cn".endsWith(".pro") &&
                !sharedPreferences.getBoolean(PrefKeys.IS_BUY_REMOVE_AD, false);
    }


    private void initAds() {
        MarketLauncher.init("xiaomi");
        // Google ads are paused unless the market launcher reports a Google or Samsung store. The
        // channel it resolves then selects the ad settings loaded from config.json.
        if(!(MarketLauncher.getInstance().isGoogle()||MarketLauncher.getInstance().isSamsung())){
            pauseOrResumeGoogleAds(false);
        }
        String channel = MarketLauncher.getInstance().getChannel();
        MarketLauncher.getInstance().getRegion();
        setAdAllowed(shouldShowAds());
        AdManager.loadConfig(this, "config.json", channel, new AdCallback());
    }
}
