/*
 * Base activity that uses the custom application's activity tracking to preload an interstitial on
 * start and to schedule a rating prompt when the application reports a fresh start. onStop cancels
 * a queued prompt while another activity is still started, and starts the rate condition's timer
 * once the application reports stopped. On a fresh start, onStart clears that flag, resets the
 * condition if it is due, and posts a RateRunnable 1.5 s later, which asks RateHelper for the
 * dialog only if an activity is still started. An activity result suppresses the preload and the
 * prompt on the next onStart.
 */
package com.lordavia.core.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;

import com.lordavia.ad.AdHost;
import com.lordavia.ad.AdManager;
import com.lordavia.core.AdBaseApplication;
import com.lordavia.core.rate.RateHelper;

import java.lang.ref.WeakReference;

public abstract class AdBaseActivity extends AppCompatActivity implements AdHost {

    static final String TAG = "AdBaseActivity";
    /**
     * 20 seconds; RESET_DELAY_MS reuses it as TimedRateCondition's window.
     */
    public static final int AD_TIMEOUT_MS = 1000 * 20;

    public static final int SHORT_DELAY_MS = 5000;
    public static final int RESET_DELAY_MS = AD_TIMEOUT_MS;

    /**
     * Queued prompt task, kept so it can be removed from handler; null when none is queued.
     */
    private RateRunnable delayedRateTask;

    /**
     * 广告以及评分提示条件
     */
    private RateCondition rateCondition = new TimedRateCondition();

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by onActivityResult and cleared at the end of every onStart, so it affects only the
     * first onStart after it is set.
     */
    private boolean resumedFromResult = false;

    @Override
    protected void onStop() {
        super.onStop();
        // Without the custom application there is no activity tracking, so all ad and prompt logic
        // is skipped.
        if (!(getApplication() instanceof AdBaseApplication)) {
            return;
        }
        AdBaseApplication application = (AdBaseApplication) getApplication();
        // The application's tracker has counted this stop already. While another of the app's
        // activities is still started, any pending delayed prompt is cancelled so it cannot fire
        // after this activity stops.
        if (application.hasStartedActivity()) {
            log("planB last topMostActivityStopped try to reset delay runnable");

            if (delayedRateTask != null) {
                handler.removeCallbacks(delayedRateTask);
                delayedRateTask = null;
            }
        }

        if (rateCondition != null) {
            //条件开始计时
            if (application.isStopped()) {
                rateCondition.start();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!(getApplication() instanceof AdBaseApplication)) {
            return;
        }
        AdBaseApplication application = (AdBaseApplication) getApplication();
        // The application's tracker has counted this start already and marked the app started if
        // it came (back) to the foreground.
        boolean tryUiNow = application.isStarted();

        // Preloading happens only when the application allows ads and this start does not follow
        // an activity result.
        if (!resumedFromResult) {
            if (application.isAdAllowed()) {
                AdManager.getInstance().loadInterstitial(this, null);
            }
        }

        if (resumedFromResult) {
            application.clearStarted();
        } else {
            if (tryUiNow) {
                application.clearStarted();
                // tryRateOrAd only resets the condition when it is due; the delayed prompt below
                // is posted whether or not it was.
                tryRateOrAd(application);

                log("planB try to delay popup rate or ad ");
                if (delayedRateTask != null) {
                    handler.removeCallbacks(delayedRateTask);
                    delayedRateTask = null;
                }
                delayedRateTask = new RateRunnable();
                handler.postDelayed(delayedRateTask, 1500);
            }
        }
        resumedFromResult = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resumedFromResult = true;
    }

    /**
     * Called from the delayed task; if every activity stopped during the 1500 ms wait, nothing is
     * shown.
     */
    private void showRateOrAd() {
        AdBaseApplication application = (AdBaseApplication) getApplication();
        if (!application.hasStartedActivity()) {
            log("show RateDialog or show interstitial Ad canceled because activity stopped ");
            return;
        }
        showRateDialog();
    }

    public void showRateDialog() {
        RateHelper.checkRate(new WeakReference<Activity>(AdBaseActivity.this));
    }

    public void showInterstitialAd() {
        AdManager.getInstance().showInterstitial(AdBaseActivity.this);
    }

    private void tryRateOrAd(AdBaseApplication app) {
        if (rateCondition != null) {
            if (rateCondition.isDue()) {
                resetRate();
            }
        }
    }

    @Deprecated
    public void onApplicationReady(AdBaseApplication application) {

    }

    @Override
    @Deprecated
    public void onAdClosed() {

    }

    @Deprecated
    public void onInterstitialClosed() {

    }


    /**
     * Null turns timing off, since every use of rateCondition checks for null first.
     */
    public void setRateCondition(RateCondition rateCondition) {
        this.rateCondition = rateCondition;
    }

    /**
     * 手动重置条件
     */
    protected void resetRate() {
        if (rateCondition != null) {
            rateCondition.reset();
        }
    }

    /**
     * Called as follows: start from onStop, isDue from onStart, and reset when isDue returns true
     * or through resetRate.
     */
    public interface RateCondition {
        void start();

        boolean isDue();

        void reset();
    }

    /**
     * A zero lastShownAt means not started; reset returns to that state, so isDue stays false
     * until the next start.
     */
    private class TimedRateCondition implements RateCondition {
        /**
         * 开始计时的时间
         */
        private long lastShownAt;

        @Override
        public void start() {
            lastShownAt = System.currentTimeMillis();
        }

        @Override
        public boolean isDue() {
            // Example with the 20 s window: start at 0 s, isDue at 15 s returns false and moves
            // the mark to 15 s, so the window restarts; isDue at 40 s then sees 25 s elapsed and
            // returns true.
            if (lastShownAt == 0) {
                return false;
            }

            long current = System.currentTimeMillis();
            if (current - lastShownAt > RESET_DELAY_MS) {
                return true;
            } else {
                lastShownAt = current;
            }
            return false;
        }

        @Override
        public void reset() {
            lastShownAt = 0;
        }
    }

    private class NoRateCondition implements RateCondition {
        @Override
        public void start() {

        }

        @Override
        public boolean isDue() {
            return false;
        }

        @Override
        public void reset() {

        }
    }

    private final class RateRunnable implements Runnable {

        @Override
        public void run() {
            // Guards the cast to AdBaseApplication in showRateOrAd.
            if(getApplication()!=null && getApplication() instanceof AdBaseApplication){
                showRateOrAd();
            }
        }
    }



    private void log(String text){
    }

    protected RelativeLayout getAdContainer(){
        return null;
    }
}
