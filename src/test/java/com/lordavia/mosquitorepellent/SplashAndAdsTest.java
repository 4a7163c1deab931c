/*
 * Launches the app under Robolectric and checks the splash path: the permission request, the
 * splash ad and the timing of the hand-off to MainActivity, including what happens without an ad,
 * after a tap on the ad and after permissions are denied. Ad containers on the main, exit,
 * settings and game screens are expected to hold exactly the text "AD", which the Mimo ad worker's
 * placeholder shows. Further tests cover hiding the banner through the remove-ad broadcast and the
 * stored no-ad expiry, opening a landing page in AdWebActivity, and when SkipCounterView reports
 * stop or timeout. Each test gets a fresh AppHost.
 */
package com.lordavia.mosquitorepellent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lordavia.ad.AdManager;
import com.lordavia.ad.service.tuiaad.AdWebActivity;
import com.lordavia.ad.strategy.AdsConfig;
import com.lordavia.antimosquito.cn.R;
import com.lordavia.core.view.SkipCounterView;
import com.lordavia.mosquitorepellent.activity.AttackActivity;
import com.lordavia.mosquitorepellent.activity.MainActivity;
import com.lordavia.mosquitorepellent.common.BroadcastHelper;
import com.lordavia.mosquitorepellent.common.act.SettingActivity;
import com.lordavia.mosquitorepellent.common.act.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The start through the splash, and the ad placements the app fills through its ad library and
 * the Xiaomi stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAndAdsTest {
    private final AppHost host = new AppHost();

    /**
     * Requires SplashActivity on top and returns the texts found in its ad container.
     */
    private List<String> splashAd() {
        return AppHost.texts(host.top(SplashActivity.class).findViewById(R.id.ad_splash_container));
    }

    @Test
    public void appStartsThroughSplashAdToMainScreen() {
        // Timeline: by 500 ms the placeholder is in; at 2500 ms the splash is still on top because
        // the shown ad holds it; by 3500 ms, after the Mimo worker's 3000 ms dismissal,
        // MainActivity has replaced it.
        host.launch();
        SplashActivity splash = host.top(SplashActivity.class);
        assertTrue(AdManager.getInstance().isConfigLoaded());
        // containsAll lets the splash ask for more permissions than these two.
        assertTrue(Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        host.idle(500);
        assertEquals(List.of("AD"), splashAd());
        host.idle(2000);
        assertTrue("the shown ad holds the splash", host.top() == splash);
        host.idle(1000);
        MainActivity main = host.top(MainActivity.class);
        assertTrue(splash.isDestroyed());
        for (int id : new int[]{R.id.normal, R.id.moon, R.id.sleep, R.id.outside, R.id.bat_sound}) {
            assertTrue(main.findViewById(id).isShown());
        }
    }

    @Test
    public void splashWithoutAdGoesOnToMainAfterTwoSeconds() {
        // An empty ads list leaves the splash with no ad, so it must still be up at 1900 ms and
        // give way to MainActivity by 2100 ms.
        AdManager.getInstance().applyConfig(new Gson().fromJson("{\"ads\":[]}", AdsConfig.class));
        host.launch().idle(1900);
        host.top(SplashActivity.class);
        host.idle(200).top(MainActivity.class);

        AdManager.getInstance().applyConfig(AdsConfig.getSampleAdConfiguration("p"));
        AdManager.loadConfig(host.app, "config.json", "mi", null);
        // With no active network the Mimo worker answers with a failure, and the splash must still
        // reach MainActivity within 2000 ms.
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.open(new Intent(host.app, SplashActivity.class));
        host.idle(2000);
        host.top(MainActivity.class);
    }

    @Test
    public void clickedSplashAdHoldsSplashUntilUserComesBack() {
        host.launch().idle(500);
        host.top(SplashActivity.class).findViewById(R.id.ad_splash_container);
        ViewGroup container = host.top().findViewById(R.id.ad_splash_container);
        // Tapping the placeholder reports a click. Even 5000 ms later, past the 3000 ms dismissal,
        // the splash stays on top, and only a trip to the background and back moves on to
        // MainActivity.
        container.getChildAt(0).performClick();
        host.idle(5000);
        host.top(SplashActivity.class);
        host.background(10000).foreground();
        host.top(MainActivity.class);
    }

    @Test
    public void deniedPermissionsAskToOpenSettingsOrLoadTheAdAnyway() {
        // Permissions are left unanswered here so that deny can answer them by hand.
        host.grantPermissions = false;
        host.launch();
        deny(host.top());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(host.app.getString(R.string.request_permissions),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button opens this app's details page in system settings and closes the app,
        // leaving no top screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle(0);
        Intent settings = host.started.get(host.started.size() - 1);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + host.app.getPackageName(), settings.getDataString());
        assertTrue(host.top() == null);

        host.launch();
        deny(host.top());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.idle(500);
        assertEquals(List.of("AD"), splashAd());
    }

    /**
     * Answers the last permission request with PERMISSION_DENIED for every permission asked,
     * reusing its request code so the activity matches the answer to its own request.
     */
    private static void deny(Activity activity) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, results);
    }

    @Test
    public void screensShowTheirPlacements() {
        MainActivity main = host.launchToMain();
        assertEquals(List.of("AD"), AppHost.texts(main.findViewById(R.id.lvAds)));
        assertEquals(List.of("AD"), AppHost.texts(main.findViewById(R.id.floatAd)));

        // The count taken before the click is compared with the count after it: one more text
        // means the interstitial placeholder was added to the window.
        int before = AppHost.texts(main.getWindow().getDecorView()).size();
        main.findViewById(R.id.action_ad).performClick();
        host.idle(500);
        assertEquals("the interstitial covers the screen", before + 1, AppHost.texts(main.getWindow().getDecorView()).size());

        host.back();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(List.of("AD"), AppHost.texts(exit.findViewById(R.id.ad_container)));
        exit.findViewById(R.id.btn_cancel).performClick();
        host.idle(0);

        main.findViewById(R.id.bt_setting).performClick();
        host.idle(100);
        assertEquals(List.of("AD"), AppHost.texts(host.top(SettingActivity.class).findViewById(R.id.ad_container)));
        host.back();

        main.findViewById(R.id.bt_game).performClick();
        host.idle(100);
        AttackActivity game = host.top(AttackActivity.class);
        assertEquals(List.of("AD"), AppHost.texts(game.findViewById(R.id.lvAds)));
        assertEquals(List.of("AD"), AppHost.texts(game.findViewById(R.id.floatAd)));
        game.stopGameLoop();
    }

    @Test
    public void removingAdsHidesTheBanner() {
        View banner = host.launchToMain().findViewById(R.id.lvAds);
        assertTrue(banner.isShown());
        BroadcastHelper.sendRemoveAdBroadcast();
        host.idle(0);
        assertEquals(View.GONE, banner.getVisibility());

        host.top().getSharedPreferences("PRE_DEFAULT", 0).edit().putLong("KEY_NO_AD_EXPIRE", 0).apply();
        host.background(100).foreground();
        assertEquals("an expired no-ad period shows it again", View.VISIBLE, banner.getVisibility());
        host.top().getSharedPreferences("PRE_DEFAULT", 0).edit()
                .putLong("KEY_NO_AD_EXPIRE", System.currentTimeMillis() + 60000).apply();
        host.background(100).foreground();
        assertEquals(View.GONE, banner.getVisibility());
        host.top().getSharedPreferences("PRE_DEFAULT", 0).edit()
                .putLong("KEY_NO_AD_EXPIRE", -1).putBoolean("KEY_IS_BUY_REMOVE_AD", true).apply();
        host.background(100).foreground();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void landingPageOpensInAdWebScreen() {
        // Opening the landing page for slot "ad-7" must start AdWebActivity with that id in its
        // extra and load a URL that carries it as adslotId.
        AdManager.getInstance().getProvider("xiaomi").openLanding(host.launchToMain(), "ad-7");
        host.idle(0);
        AdWebActivity web = host.top(AdWebActivity.class);
        assertEquals("ad-7", web.getIntent().getStringExtra(AdWebActivity.EXTRA_AD_ID));
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertNotNull(url);
        assertTrue(url, url.contains("adslotId=ad-7"));
        assertFalse(web.isFinishing());
    }

    @Test
    public void skipCounterReportsATimeoutOnlyWhenItRunsOut() throws InterruptedException {
        // A thread-safe list, so callbacks made off the test thread are read safely after the
        // joins.
        List<String> heard = new CopyOnWriteArrayList<>();
        SkipCounterView counter = new SkipCounterView(host.app, null);
        counter.setOnTimeOutListener(new SkipCounterView.TimeoutListener() {
            @Override
            public void onTimeOut() {
                heard.add("timeout");
            }

            @Override
            public void onStop() {
                heard.add("stop");
            }
        });
        // stopped halfway through its last tick
        counter.setDuration(150);
        counter.start();
        // Kept before stop so the test can wait on that same thread ending; join(2000) caps the
        // wait.
        Thread timer = AppHost.field(counter, "timerThread");
        Thread.sleep(50);
        counter.stop();
        timer.join(2000);
        assertEquals(List.of("stop"), heard);

        heard.clear();
        // A 300 ms run left alone must report only the timeout, with no stop reported beside it.
        counter.setDuration(300);
        counter.start();
        ((Thread) AppHost.field(counter, "timerThread")).join(2000);
        assertEquals(List.of("timeout"), heard);
    }
}
