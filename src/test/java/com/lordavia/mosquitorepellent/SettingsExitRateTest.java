/*
 * Drives the app from MainActivity under Robolectric through the settings screen, the exit dialog
 * that back opens, and the rate prompt shown on return from the background, checking which store
 * links get started and when MainActivity finishes. @Before gives each test a fresh host already
 * at MainActivity. Tests that call MarketLauncher.init with a channel name do so before opening a
 * dialog, and what the dialog offers depends on it. Store links are read from the data of the last
 * intent the host recorded. The last test checks only how MarketLauncher.detectStore maps channel
 * names to store flags, channel and region.
 */
package com.lordavia.mosquitorepellent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.lordavia.antimosquito.cn.R;
import com.lordavia.core.market.MarketLauncher;
import com.lordavia.core.rate.RateHelper;
import com.lordavia.mosquitorepellent.activity.MainActivity;
import com.lordavia.mosquitorepellent.common.BroadcastHelper;
import com.lordavia.mosquitorepellent.common.act.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings, the bottom exit dialog and the rate prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsExitRateTest {
    /**
     * JUnit 4 builds a new test instance for each test method, so every test gets its own AppHost.
     */
    private final AppHost host = new AppHost();
    private MainActivity main;

    @Before
    public void startApp() {
        main = host.launchToMain();
    }

    /**
     * Reads the data string of the most recently recorded intent; with nothing recorded, get(-1)
     * throws IndexOutOfBoundsException, so call it only after a click has started something.
     */
    private String lastStarted() {
        return host.started.get(host.started.size() - 1).getDataString();
    }

    @Test
    public void settingsRateTheAppAndShowOtherApps() {
        List<Intent> commented = new ArrayList<>();
        // Registered before the rate click so the broadcast that click sends is caught; the test
        // later expects exactly one intent here.
        BroadcastHelper.registerCommentedReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                commented.add(intent);
            }
        });
        main.findViewById(R.id.bt_setting).performClick();
        // Idling after each click lets queued work run before the top activity is read or anything
        // is asserted.
        host.idle(0);
        SettingActivity settings = host.top(SettingActivity.class);
        // Removing the flag first means the assertion below proves the rate click wrote true,
        // rather than reading a value left from an earlier run.
        settings.getAppPreferences().edit().remove("KEY_IS_COMMENTED").apply();
        settings.findViewById(R.id.setting_rate).performClick();
        host.idle(0);
        assertTrue(settings.getAppPreferences().getBoolean("KEY_IS_COMMENTED", false));
        assertEquals(1, commented.size());
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), lastStarted());
        settings.findViewById(R.id.setting_other_apps).performClick();
        host.idle(0);
        // The URL itself is the failure message, so a wrong publisher link shows up in the report.
        assertTrue(lastStarted(), lastStarted().startsWith("https://play.google.com/store/search?q=pub:"));
        // Back from settings destroys it and leaves MainActivity on top again.
        host.back();
        assertTrue(settings.isDestroyed());
        assertEquals(main, host.top());
    }

    /**
     * Presses back on the current top screen and returns the newest dialog ShadowDialog knows of,
     * failing at once if that dialog is not showing.
     */
    private Dialog exitDialog() {
        host.back();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * dialog lacks it.
     */
    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void backOffersExitOrCancelOnThisBuild() {
        Dialog dialog = exitDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.rate_prompt_layout).getVisibility());
        assertEquals(main.getString(R.string.sure_exit_app), text(dialog, R.id.btn_sure));
        dialog.findViewById(R.id.btn_cancel).performClick();
        host.idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // A second back builds a new dialog, which is why exitDialog is called again rather than
        // reusing the dismissed one.
        exitDialog().findViewById(R.id.btn_sure).performClick();
        host.idle(0);
        assertTrue(main.isDestroyed());
        assertNull(host.top());
    }

    @Test
    public void unratedGoogleBuildAsksToRateBeforeExit() {
        // On the google channel the confirm button reads goto_now and opens the Play listing
        // instead of exiting, so MainActivity stays alive.
        MarketLauncher.init("google");
        Dialog dialog = exitDialog();
        assertTrue(dialog.findViewById(R.id.rate_prompt_layout).isShown());
        assertEquals(main.getString(R.string.goto_now), text(dialog, R.id.btn_sure));
        dialog.findViewById(R.id.btn_sure).performClick();
        host.idle(0);
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), lastStarted());
        assertFalse(main.isFinishing());

        // After switching to samsung and clearing the "rate" preferences, cancel on the next exit
        // dialog ends the app.
        MarketLauncher.init("samsung");
        main.getSharedPreferences("rate", 0).edit().clear().apply();
        exitDialog().findViewById(R.id.btn_cancel).performClick();
        host.idle(0);
        assertTrue(main.isDestroyed());
    }

    /**
     * Accepts only a prompt created in the window from 1400 to 1600 ms after returning to the
     * foreground. For example, a dialog created at 1500 ms differs from early and is returned; one
     * created at 1000 ms is also early, so the result is null, as it is for a dialog that is not
     * an AlertDialog or is no longer showing.
     */
    private AlertDialog rateDialogAfter(long background) {
        host.background(background).foreground();
        host.idle(1400);
        Dialog early = ShadowDialog.getLatestDialog();
        host.idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != early && dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    @Test
    public void unratedGoogleBuildPromptsToRateAfterTwentySecondsAway() {
        MarketLauncher.init("google");
        main.findViewById(R.id.bt_setting).performClick();
        host.idle(0);
        // Settings is opened first so the prompt is checked with SettingActivity in front, not
        // MainActivity.
        host.top(SettingActivity.class);

        // 21000 ms is just past the twenty seconds away that the test name requires.
        AlertDialog rate = rateDialogAfter(21000);
        assertEquals(main.getString(R.string.rate_prompt), AppHost.texts(rate.getWindow().getDecorView()).get(0));
        assertNull("it never stacks", rateDialogAfter(21000));
        // The negative button only dismisses: the app stays unrated, so the next return from the
        // background prompts again.
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.idle(0);
        assertFalse(rate.isShowing());
        assertFalse(RateHelper.isRated(main));

        rate = rateDialogAfter(21000);
        // The positive button opens the Play listing and marks the app rated, after which no
        // further prompt appears.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle(0);
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), lastStarted());
        assertTrue(RateHelper.isRated(main));
        assertNull(rateDialogAfter(21000));
    }

    @Test
    public void storeFollowsTheChannel() {
        // One launcher is reused, so each detectStore call is checked against whatever the
        // previous calls left behind.
        MarketLauncher market = new MarketLauncher();
        market.detectStore("google_intl");
        assertTrue(market.isGoogle() && market.isOversea());
        market.detectStore("xiaomi");
        assertTrue(market.isMi());
        assertEquals("mi", market.getChannel());
        assertEquals("china", market.getRegion());
        market.detectStore("oppo_intl");
        assertTrue(market.isOppo() && market.isOversea());
        market.detectStore("qq_huawei");
        assertTrue(market.isTencent());
        market.detectStore("huawei_intl_gtd");
        assertTrue(market.isHuaweiIntl());
        market.detectStore("huawei_gtd_free");
        assertTrue(market.isHuaweiGtd() && market.isFree());
        market.detectStore("samsung");
        assertTrue(market.isSamsung() && market.isOversea());
        market.detectStore("vivo");
        assertTrue(market.isVivo() && !market.isOversea());
        market.detectStore("cn");
        assertEquals("other", market.getChannel());
        assertEquals("china", market.getRegion());
        market.detectStore("web");
        assertEquals("other", market.getRegion());
        // The empty channel comes after "web", so the region stays "other"; the isFree set earlier
        // by huawei_gtd_free has not survived the channels that followed it.
        market.detectStore("");
        assertEquals("an empty channel keeps the store", "other", market.getRegion());
        assertFalse(market.isFree());
    }
}
