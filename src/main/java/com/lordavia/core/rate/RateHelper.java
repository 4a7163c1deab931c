/*
 * Decides whether to ask for a store rating and shows that prompt, keeping the user's choice to
 * rate in a private SharedPreferences file. checkRate is the entry point: it gives up when the
 * activity is gone, when a prompt owned by a live activity is still up, or when isRated says no
 * prompt is needed, and otherwise builds the dialog. Choosing to rate saves the flag, then opens
 * the store page for the app's own package through MarketLauncher.
 */
package com.lordavia.core.rate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.lordavia.core.R;
import com.lordavia.core.component.exit.BottomExitDialog;
import com.lordavia.core.market.MarketLauncher;

import java.lang.ref.WeakReference;

public class RateHelper {
    /**
     * Static guard against stacking prompts across activities. It is cleared by the dialog's
     * dismiss listener, and no longer counts once dialogOwner, the prompt's activity, is destroyed.
     */
    private static boolean dialogShowing=false;
    private static WeakReference<Activity> dialogOwner;
    public static void showExitDialog(AppCompatActivity activity){
        BottomExitDialog.create().show(activity.getSupportFragmentManager(),"BottomExitDialog");
    }

    public static void rateApp(Context context) {
        // Recorded before the store opens, so the app counts as rated even if the launch fails or
        // the user never rates.
        setCommented(context,true);
        MarketLauncher.getInstance().openStore(context,context.getPackageName());
        // From the dialog the Context is the prompting activity; it is notified only if it
        // implements RateListener.
        if(context instanceof RateListener){
            ((RateListener)context).onRated();
        }
    }



    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }


    public static boolean isRated(Context context) {

        // Builds for any store but Google Play (including intl) and Samsung count as rated and are
        // never prompted.
        if(!MarketLauncher.getInstance().isGoogle() && !MarketLauncher.getInstance().isSamsung()){
            return true;
        }
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(KEY_COMMENTED, false);
    }

    private static void setCommented(Context context,boolean isCommented) {
        SharedPreferences prefs = getPrefs(context);
        // apply() writes to disk in the background, but reads in this process see the new value at
        // once.
        prefs.edit().putBoolean(KEY_COMMENTED, isCommented).apply();
    }

    public static int getStartUpTimes(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt(KEY_START_UP_TIMES, 0);
    }

    private static void setStartUpTimes(Context context,int times) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putInt(KEY_START_UP_TIMES, times).apply();
    }

    /**
     * 不再使用
     */
    @Deprecated
    public static void increaseStartUpTimes(Context context) {
        // Stops counting at MAX_RATE_PROMPTS: 2 becomes 3, 3 stays 3.
        int times=getStartUpTimes(context);
        if(times < MAX_RATE_PROMPTS){
            setStartUpTimes(context,++times);
        }
    }

    private static boolean shouldShowRate(Context context) {
        return !isRated(context);
    }

    public static void checkRate(WeakReference<Activity> activityRef) {
        Activity activity = activityRef.get();
        if (activity == null) return;
        // dialogOwner is non-null whenever dialogShowing is true, because showRateDialog sets both
        // together.
        if(dialogShowing && dialogOwner.get() != null && !dialogOwner.get().isDestroyed()) return;
        boolean shouldShow = shouldShowRate(activity);
        if (shouldShow) {
            showRateDialog(activityRef);
        }
    }

    private static void showRateDialog(final WeakReference<Activity> activityRef) {
        final Context context = activityRef.get();
        if (context == null) return;
        View dialog = LayoutInflater.from(context).inflate(R.layout.layout_comment_dialog, null);
        // A finishing activity gets no dialog; the inflated view is then discarded.
        if (activityRef.get().isFinishing()) return;
        new AlertDialog.Builder(context).setView(dialog)
                .setPositiveButton(R.string.goto_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        rateApp(activityRef.get());
                    }
                }).setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
            // Declining stores nothing, so a later checkRate can prompt again.
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Runs however the dialog closes, clearing the guard for the next
                        // checkRate.
                        dialogShowing=false;
                    }
                })
                .show();
        dialogShowing=true;
        dialogOwner = activityRef;
    }

    private static final int MAX_RATE_PROMPTS = 3;

    private static final int SHOW_THRESHOLD = 4;
    /**
     * Keys inside the "rate" preferences file; renaming them loses stored values.
     */
    private static final String KEY_START_UP_TIMES = "start_up_times";
    private static final String KEY_COMMENTED = "is_commented";

    private static final String PREF_NAME = "rate";

    public interface RateListener {
        void onRated();
    }
}
