/*
 * Application base that tracks when any activity is in the foreground by counting started
 * activities. It sets flags that the ad flow reads and clears, such as started, stopped, config
 * ready and ad skipped. It also receives loaded ad configs, hands them to AdManager, and reloads
 * the config when a refresh is asked for.
 */
package com.lordavia.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.lordavia.ad.AdManager;
import com.lordavia.ad.AdsConfigHelper;
import com.lordavia.ad.config.AdChannel;
import com.lordavia.ad.strategy.AdsConfig;

public class AdBaseApplication extends MultiDexApplication implements AdsConfigHelper.ConfigListener {

    private static final String TAG = "AdBaseApplication";

    /**
     * started is set when the first activity starts and cleared only by clearStarted. stopped
     * follows the last activity stopping. configReady is set by AdManager's ready callback and
     * cleared by resetAdState.
     */
    private boolean started = false;
    private boolean adAllowed = false;
    private boolean configReady = false;
    private boolean stopped = false;
    private boolean adSkipped = false;

    /**
     * Set by resetAdSkip and cleared again by resetAdState.
     */
    private boolean adSkipDone = false;

    private ForegroundTracker activityTracker;

    @Override
    public void onCreate() {
        super.onCreate();


        // Registered before the tracker, so a config that becomes ready early is still recorded.
        AdManager.getInstance().setReadyListener(new AdManager.ReadyListener() {
            @Override
            public void onReady() {
                configReady = true;
            }
        });

        activityTracker =  new ForegroundTracker();

        // From here on, every activity start and stop updates startedCount, which drives the
        // started and stopped flags.
        registerActivityLifecycleCallbacks(activityTracker);
    }

    @Override
    public void onTerminate() {
        if(activityTracker!=null)
            unregisterActivityLifecycleCallbacks(activityTracker);
        super.onTerminate();
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Whether any of the app's activities is between onStart and onStop.
     */
    public boolean hasStartedActivity() {
        // False before onCreate has made the tracker.
        return activityTracker != null && activityTracker.startedCount > 0;
    }

    /**
     * Google ads are the "admob" provider.
     */
    public void pauseOrResumeGoogleAds(boolean resume) {
        AdManager.getInstance().setProviderEnabled(AdChannel.ADMOB, resume);
    }

    /**
     * Counts activities between onStart and onStop. Because Android starts the next activity
     * before stopping the one it replaces, moving between activities never lets the count reach
     * zero.
     */
    private class ForegroundTracker implements Application.ActivityLifecycleCallbacks{
        private int startedCount = 0;
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Only the 0 to 1 step counts as coming to the foreground; for example, a second
            // activity starting at count 1 changes no flags.
            if(startedCount==0){
                markStarted(); //标记程序运行,已经启动(至少有一个页面启动)
                clearStopped(); //标记程序复活, 算作前台
            }
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // When the count reaches 0, no activity is visible, and the app is treated as exited
            // until one starts again.
            startedCount --;
            if(startedCount==0){
                markStopped(); //标记程序需要返回, 算作退出
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public void onActivityVisible(Activity activity){
    }



    private void markStarted() {
        started = true;
    }

    public void clearStarted() {
        started = false;
    }


    public boolean isAdAllowed() {
        return adAllowed;
    }

    public void setAdAllowed(boolean adAllowed) {
        this.adAllowed = adAllowed;
    }

    public boolean isConfigReady() {
        return configReady;
    }

    public void setConfigReady(boolean configReady) {
        this.configReady = configReady;
    }

    public void markStopped() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void clearStopped() {
        stopped = false;
    }

    public void markAdSkipped(){
        adSkipped = true;
    }

    /**
     * Ends a skip: adSkipped goes false and adSkipDone goes true, and both stay that way until
     * resetAdState.
     */
    public void resetAdSkip(){
        adSkipped = false;
        adSkipDone = true;
    }

    public boolean isAdSkipped() {
        return  adSkipped;
    }

    public boolean isAdSkipDone() {
        return  adSkipDone;
    }


    /**
     * 广告显示管理
     */
    public void resetAdState(){
        // Returns the ad flow to its initial state. configReady also goes false here, so it must
        // be set again by AdManager or setConfigReady.
        Log.d(TAG,"ad base application reset- skip for some activity");
        adSkipped = false;
        stopped = false;
        adSkipDone = false;
        configReady = false;
    }




    @Override
    public void onConfigLoaded(AdsConfig config, boolean loadByApp) {
        Log.d(TAG,"onConfigurationLoaded,remote:"+loadByApp);

        // The config is applied first, then the broadcast below is sent.
        AdManager.getInstance().applyConfig(config);

        // The fixed-action broadcast goes out only when loadByApp is false.
        if(!loadByApp){
            Intent intent = new Intent("com.lordavia.ad.action.configuration.load");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onRefreshNeeded() {
        // Passes this application to the helper as the context for reloading the config.
        AdsConfigHelper.loadConfig(this);
    }
}
