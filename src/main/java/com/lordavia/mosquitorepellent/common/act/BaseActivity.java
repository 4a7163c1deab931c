package com.lordavia.mosquitorepellent.common.act;

import android.content.SharedPreferences;

import com.lordavia.core.component.AdBaseActivity;
import com.lordavia.mosquitorepellent.common.PrefKeys;

/**
 * The app's screens: their preferences, and a hook for coming back after a long time in the
 * background.
 */
public abstract class BaseActivity extends AdBaseActivity {

    public SharedPreferences getAppPreferences() {
        // Every screen reads the same private preferences file.
        return getSharedPreferences(PrefKeys.PREFS_FILE, MODE_PRIVATE);
    }

    /**
     * Runs when the app comes back after more than 20 s in the background.
     */
    @Override
    protected void resetRate() {
        super.resetRate();
        onReturnFromBackground();
    }

    /**
     * Empty by default; screens override it.
     */
    protected void onReturnFromBackground() {
    }
}
