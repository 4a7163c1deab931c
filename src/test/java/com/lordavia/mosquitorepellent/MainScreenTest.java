/*
 * Tests the main screen as a user drives it, starting each test from MainActivity after the
 * splash. Taps go through tap(), which clicks and then idles so posted work and started screens
 * take effect. Checks read the bound MusicService that AppHost supplies: its player's data source
 * against the registered sound URIs, and the tone duration held by its repellent controller's
 * timer. Drawables are compared by the resource they were created from. Other tests cover the
 * sleep timer in real time, swatting, navigation, the resume splash after time in the background,
 * service destruction and RepellentController alone.
 */
package com.lordavia.mosquitorepellent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.lordavia.antimosquito.cn.R;
import com.lordavia.mosquitorepellent.activity.AttackActivity;
import com.lordavia.mosquitorepellent.activity.ColorActivity;
import com.lordavia.mosquitorepellent.activity.MainActivity;
import com.lordavia.mosquitorepellent.common.act.SettingActivity;
import com.lordavia.mosquitorepellent.common.act.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.util.Timer;

/**
 * The main screen driven as a user does: modes, wave, sleep timer, swatting and navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final AppHost host = new AppHost();
    private MainActivity main;

    @Before
    public void startApp() {
        main = host.launchToMain();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        host.idle(0);
    }

    private int backgroundOf(int id) {
        return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private double tone() {
        // No timer means no tone and reads as 0; otherwise the private durationMs is read as a
        // Double.
        return host.music.repellent.timer == null ? 0 : AppHost.<Double>field(host.music.repellent.timer, "durationMs");
    }

    private DataSource sound(int raw) {
        return DataSource.toDataSource("android.resource://" + host.app.getPackageName() + "/" + raw);
    }

    private DataSource looped() {
        // Fails unless the player is both looping and playing, then returns its data source.
        MediaPlayer player = host.music.player;
        assertTrue(player.isLooping() && player.isPlaying());
        return shadowOf(player).getDataSource();
    }

    @Test
    public void modesPlaySwitchAndToggleOff() {
        WaveView wave = main.findViewById(R.id.wave_view);
        // Normal mode plays a 12000 tone with the night background and starts the wave.
        tap(R.id.normal);
        assertTrue(host.music.isPlaying());
        assertEquals(12000, tone(), 0);
        assertEquals(R.drawable.night, backgroundOf(R.id.back_pic));
        assertEquals(R.drawable.normal_checked, backgroundOf(R.id.normal));
        assertEquals(R.drawable.moon, backgroundOf(R.id.moon));
        assertTrue(wave.running && !wave.circles.isEmpty());
        host.idle(2600);
        assertEquals(-400f, main.findViewById(R.id.fwz1).getTranslationX(), 0);

        // Each mode swaps the checked drawable: moon gives 11000, outside 10000, and the previous
        // mode's button returns to its plain drawable.
        tap(R.id.moon);
        assertEquals(11000, tone(), 0);
        assertEquals(R.drawable.ic_home, backgroundOf(R.id.back_pic));
        assertEquals(R.drawable.moon_checked, backgroundOf(R.id.moon));
        assertEquals(R.drawable.normal, backgroundOf(R.id.normal));
        tap(R.id.outside);
        assertEquals(10000, tone(), 0);
        assertEquals(R.drawable.outside_checked, backgroundOf(R.id.outside));
        // Sleep loops the dragonfly sound with no tone; bat switches the loop and unchecks sleep.
        tap(R.id.sleep);
        assertEquals(sound(R.raw.dragonfly), looped());
        assertEquals(0, tone(), 0);
        assertEquals(R.drawable.ic_sleep, backgroundOf(R.id.back_pic));
        tap(R.id.bat_sound);
        assertEquals(sound(R.raw.bat), looped());
        assertEquals(R.drawable.bat_checked, backgroundOf(R.id.bat_sound));
        assertEquals(R.drawable.sleep, backgroundOf(R.id.sleep));
        host.idle(2600);

        // Tapping the checked mode again turns everything off: no player, no wave, and fwz1
        // settles at 10 within 1600 ms.
        tap(R.id.bat_sound);
        assertFalse(host.music.isPlaying());
        assertNull(host.music.player);
        assertFalse(wave.running);
        assertEquals(R.drawable.bat, backgroundOf(R.id.bat_sound));
        host.idle(1600);
        assertEquals(10f, main.findViewById(R.id.fwz1).getTranslationX(), 0);
    }

    @Test
    public void waveButtonStopsOrReplaysLastMode() {
        // The wave button stops the sound and clears the timer; a second tap replays the last
        // mode, outside at 10000.
        tap(R.id.outside);
        tap(R.id.iv_wave);
        assertFalse(host.music.isPlaying());
        assertNull(host.music.repellent.timer);
        tap(R.id.iv_wave);
        assertTrue(host.music.isPlaying());
        assertEquals(10000, tone(), 0);
        assertEquals(R.drawable.outside_checked, backgroundOf(R.id.outside));
    }

    private String countdown() throws InterruptedException {
        // The countdown moves in real time, so 300 ms of sleep shows the first second gone before
        // the view is read.
        Thread.sleep(300);
        host.idle(0);
        TextView time = main.findViewById(R.id.timeView);
        return time.getVisibility() == View.VISIBLE ? time.getText().toString() : null;
    }

    @Test
    public void sleepTimerCountsDownWhileSoundPlaysAndStopsIt() throws Exception {
        // A timer chosen before anything plays shows no countdown.
        tap(R.id.bt_hz2);
        assertNull("nothing plays yet", countdown());
        tap(R.id.normal);
        // bt_hz2 then counts 30 minutes, bt_hz1 five and bt_hz3 sixty, each showing its first
        // second gone.
        assertEquals("00:29:59", countdown());
        tap(R.id.bt_hz1);
        assertEquals("00:04:59", countdown());
        tap(R.id.bt_hz3);
        assertEquals("00:59:59", countdown());
        // bt_hz4 hides the countdown and shows the play_time toast, with the sound still playing.
        tap(R.id.bt_hz4);
        assertNull(countdown());
        assertEquals(main.getString(R.string.play_time), ShadowToast.getTextOfLatestToast());
        assertTrue(host.music.isPlaying());

        // the same countdown, one second long
        Method start = MainActivity.class.getDeclaredMethod("startCountdown", int.class);
        // startCountdown(1) runs the same countdown for one second with a new Timer; after 1.5 s
        // it has stopped the sound and shown the over toast.
        start.setAccessible(true);
        java.lang.reflect.Field timer = MainActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        timer.set(main, new Timer());
        start.invoke(main, 1);
        Thread.sleep(1500);
        host.idle(0);
        assertFalse(host.music.isPlaying());
        assertEquals(main.getString(R.string.over), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swattingHidesMosquitoForFiveSecondsWithASound() {
        // Swatting hides fwz2 and plays the swat sound; it stays hidden at 4900 ms and is back by
        // 5100 ms.
        tap(R.id.fwz2);
        assertEquals(View.GONE, main.findViewById(R.id.fwz2).getVisibility());
        MediaPlayer swat = AppHost.field(main, "mediaPlayer");
        assertTrue(swat.isPlaying());
        assertEquals(sound(R.raw.papapa), shadowOf(swat).getDataSource());
        host.idle(4900);
        assertEquals(View.GONE, main.findViewById(R.id.fwz2).getVisibility());
        host.idle(200);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fwz2).getVisibility());
    }

    @Test
    public void buttonsOpenScreensAndLeavingStopsTheSound() {
        // Colour, settings button and the action_more menu each open their screen, and back
        // returns to the main screen.
        tap(R.id.add_color);
        host.top(ColorActivity.class);
        host.back();
        tap(R.id.bt_setting);
        host.top(SettingActivity.class);
        host.back();
        shadowOf(main).clickMenuItem(R.id.action_more);
        host.idle(0);
        host.top(SettingActivity.class);
        host.back();

        tap(R.id.normal);
        // Opening the game stops the sound that normal mode started.
        tap(R.id.bt_game);
        host.top(AttackActivity.class);
        assertFalse(host.music.isPlaying());
        host.back();

        tap(R.id.moon);
        // Finishing the main screen stops the sound and unbinds from the service exactly once.
        main.finish();
        host.idle(0);
        assertTrue(main.isDestroyed());
        assertFalse(host.music.isPlaying());
        assertEquals(1, shadowOf(host.app).getUnboundServiceConnections().size());
    }

    @Test
    public void comingBackAfterTwentySecondsShowsTheResumeSplash() {
        // Fifteen seconds away returns straight to the main screen, and 25 s spent on the colour
        // screen does not count as time away.
        host.background(15000).foreground();
        assertEquals(main, host.top());
        tap(R.id.add_color);
        host.idle(25000);
        host.back();
        assertEquals("moving between screens is not background", main, host.top());

        // Over twenty seconds away shows the resume splash, which shows its ad and after about 3.5
        // s returns to the main screen.
        host.background(21000).foreground();
        SplashActivity splash = host.top(SplashActivity.class);
        assertEquals(SplashActivity.ACTION_RESUME_SPLASH_SHOW, splash.getIntent().getAction());
        host.idle(500);
        assertEquals(java.util.List.of("AD"), AppHost.texts(splash.findViewById(R.id.ad_splash_container)));
        host.idle(3000);
        assertEquals(main, host.top());

        // From the game or colour screen the resume splash returns to that screen, and back then
        // reaches the main screen.
        for (int screen : new int[]{R.id.bt_game, R.id.add_color}) {
            tap(screen);
            host.background(21000).foreground();
            host.top(SplashActivity.class);
            host.idle(3500);
            assertFalse(host.top() instanceof SplashActivity);
            host.back();
            assertEquals(main, host.top());
        }
    }

    @Test
    public void serviceDestroyedWhilePlayingStopsTheSound() {
        tap(R.id.bat_sound);
        // Destroying the service while the bat sound loops must release the player.
        host.music.onDestroy();
        assertNull(host.music.player);
        assertFalse(host.music.isPlaying());
    }

    @Test
    public void zeroDurationStartsNoTone() {
        // A duration of 0 creates no timer; 500 does, and stop clears it.
        RepellentController controller = new RepellentController();
        controller.start(0);
        assertNull(controller.timer);
        controller.start(500);
        assertNotNull(controller.timer);
        controller.stop();
        assertNull(controller.timer);
    }
}
