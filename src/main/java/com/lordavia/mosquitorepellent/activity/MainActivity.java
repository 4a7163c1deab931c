/*
 * Runs the main screen of a mosquito-repellent sound player. Five mode buttons each set a
 * background, mark their own icon as checked, ask the bound MusicService to play a sound, start a
 * WaveView ripple and send three mosquito icons flying off. The shared fields mode, timer,
 * timerMinutes and remainingSeconds tie these parts together: the radio group picks an auto-stop
 * length, each mode start rebuilds the countdown from it, and the countdown's end task stops
 * playback by clicking the wave button. The service is bound in onCreate and unbound in onDestroy,
 * and service calls wait on isBound, which only the connection callback sets. Banner, float and
 * icon ads are attached when their strategy says to show, and the banner can later be hidden by a
 * broadcast or by stored preferences.
 */
package com.lordavia.mosquitorepellent.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.IdRes;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.ad.AdManager;
import com.lordavia.ad.BaseStrategyAd;
import com.lordavia.ad.StrategyAdFactory;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.antimosquito.cn.R;
import com.lordavia.core.market.MarketLauncher;
import com.lordavia.core.rate.RateHelper;
import com.lordavia.mosquitorepellent.MusicService;
import com.lordavia.mosquitorepellent.WaveView;
import com.lordavia.mosquitorepellent.common.BroadcastHelper;
import com.lordavia.mosquitorepellent.common.MyApp;
import com.lordavia.mosquitorepellent.common.act.BaseActivity;
import com.lordavia.mosquitorepellent.common.act.SettingActivity;
import com.lordavia.mosquitorepellent.common.act.SplashActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements View.OnClickListener so that one onClick can route the palette, mosquito, mode and
 * wave buttons by view id.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout backgroundLayout;
    private ImageView moonButton;
    private ImageView sleepButton;
    private ImageView normalButton;
    private ImageView outsideButton;
    private ImageView waveButton;
    private ImageView batButton;
    private ImageView gameButton;
    private ImageView settingButton;
    private ImageView mosquitoIcon1;
    private ImageView mosquitoIcon2;
    private ImageView mosquitoIcon3;
    MediaPlayer mediaPlayer;
    private int[] mosquitoIds = {R.id.fwz1, R.id.fwz2, R.id.fwz3};
    private WaveView waveView;
    private RadioGroup timeGroup;
    private TextView countdownView;
    /**
     * Seconds left on the auto-stop countdown. The ticker lowers it once a second on the UI thread
     * and writes it into countdownView.
     */
    private int remainingSeconds;
    /**
     * One Timer carries both the end task and the one-second ticker, so cancelling it stops both.
     * A cancelled java.util.Timer rejects new tasks, so every restart builds a fresh instance
     * first.
     */
    private Timer timer;
    AudioManager audioManager;
    /**
     * Auto-stop length chosen in the radio group: 5, 30 or 60, or 0 for no limit. resetTimer turns
     * it into seconds each time a mode starts.
     */
    private int timerMinutes = 0;
    /**
     * Stays null unless the main_banner strategy is shown; onResume, onPause and onDestroy check
     * for null before using it.
     */
    private BaseStrategyAd adBanner;
    private ViewGroup adContainer;

    MusicService musicService;
    /**
     * Set only by MusicConnection. Every shown path that calls musicService checks it first,
     * either directly or in the branch that leads to resetAll.
     */
    private boolean isBound = false;
    /**
     * 0为正常模式，1为月亮模式，2为睡眠模式，3为户外模式，4为蝙蝠模式
     */
    private int mode = 0;
    MusicConnection serviceConnection = new MusicConnection();
    /**
     * Static, so the value outlives this instance. When it is true, the next onCreate clears it
     * and finishes at once.
     */
    public static boolean exitRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning right after finish skips setContentView, the service binding and every
        // listener set up below.
        if(exitRequested) {
            exitRequested = false;
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.unloadSoundEffects();
        Intent intent = new Intent(MainActivity.this, MusicService.class);
        // BIND_AUTO_CREATE creates the service if needed. musicService stays null and isBound
        // false until onServiceConnected arrives, so mode taps made before then start the ripple
        // and the icons but no sound.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        findViewById(R.id.add_color).setOnClickListener(this);
        waveView = findViewById(R.id.wave_view);
        moonButton = findViewById(R.id.moon);
        sleepButton = findViewById(R.id.sleep);
        normalButton = findViewById(R.id.normal);
        outsideButton = findViewById(R.id.outside);
        waveButton = findViewById(R.id.iv_wave);
        batButton = findViewById(R.id.bat_sound);
        backgroundLayout = findViewById(R.id.back_pic);
        moonButton.setOnClickListener(this);
        sleepButton.setOnClickListener(this);
        normalButton.setOnClickListener(this);
        outsideButton.setOnClickListener(this);
        waveButton.setOnClickListener(this);
        batButton.setOnClickListener(this);
        gameButton = findViewById(R.id.bt_game);
        settingButton = findViewById(R.id.bt_setting);
        mosquitoIcon1 = findViewById(R.id.fwz1);
        mosquitoIcon2 = findViewById(R.id.fwz2);
        mosquitoIcon3 = findViewById(R.id.fwz3);
        mosquitoIcon1.setOnClickListener(this);
        mosquitoIcon2.setOnClickListener(this);
        mosquitoIcon3.setOnClickListener(this);
        // The tap sound is created once here and replayed by the mosquito clicks. Looping is off,
        // so each tap plays it once.
        mediaPlayer = MediaPlayer.create(this, R.raw.papapa);
        mediaPlayer.setLooping(false);
        loadAds();
        // Registered here and unregistered in onDestroy, so the receiver lives as long as this
        // activity.
        BroadcastHelper.registerRemoveAdReceiver(hideReceiver);
        setupActionAd();

        countdownView = findViewById(R.id.timeView);
        timeGroup = findViewById(R.id.rg_time);
        timeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any new choice hides the countdown and swaps the timer for a fresh one. This
                // drops both the pending end task and the ticker before a new countdown can start.
                countdownView.setVisibility(View.INVISIBLE);
                if (timer == null) {
                    timer = new Timer();
                } else {
                    timer.cancel();
                    timer = new Timer();
                }
                switch (checkedId) {
                    case R.id.bt_hz1: {
                        timerMinutes = 5;
                        // A countdown starts at once only while sound is playing. Otherwise
                        // timerMinutes is just stored and resetTimer applies it when the next mode
                        // starts. Example: choosing 30 while idle stores 30, and the next mode tap
                        // calls startCountdown(1800).
                        if (isBound) {
                            if (musicService.isPlaying()) {
                                startCountdown(300);
                            }
                        }
                        break;
                    }
                    case R.id.bt_hz2: {
                        timerMinutes = 30;
                        if (isBound) {
                            if (musicService.isPlaying()) {
                                startCountdown(1800);
                            }
                        }
                        break;
                    }
                    case R.id.bt_hz3: {
                        timerMinutes = 60;
                        if (isBound) {
                            if (musicService.isPlaying()) {
                                startCountdown(3600);
                            }
                        }
                        break;
                    }
                    case R.id.bt_hz4: {
                        // Zero matches no case in resetTimer, so later mode starts run without a
                        // countdown. The timer replaced above carries no task.
                        timerMinutes = 0;
                        Toast.makeText(MainActivity.this, R.string.play_time, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        });
        gameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AttackActivity.class);
                startActivity(intent);
                // Opening the game screen also stops any playing sound and resets the buttons
                // through resetAll.
                if (isBound) {
                    if (musicService.isPlaying()) {
                        resetAll();
                    }
                }
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Loads the float ad first, then the banner. The adContainer field is set to the banner
     * container, the one that onResume and hideReceiver show and hide.
     */
    private void loadAds() {
        loadFloatAd();
        /// 加载Banner广告
        adContainer = findViewById(R.id.lvAds);
        loadBannerAd();
    }

    private void loadFloatAd() {
        ViewGroup adContainer = findViewById(R.id.floatAd);
        AdStrategy floatAdStrategy = AdManager.getInstance().getStrategy("float_button");
        // When the strategy is missing or hidden, the float container keeps its layout visibility;
        // only the banner container is set to GONE in that case.
        if (floatAdStrategy != null && floatAdStrategy.isShow()) {
            adContainer.setVisibility(View.VISIBLE);
            BaseStrategyAd adView = StrategyAdFactory.createStrategyAd(floatAdStrategy);
            adView.attachTo(adContainer);
        }
    }

    private void loadBannerAd() {
        ViewGroup adContainer = findViewById(R.id.lvAds);
        AdStrategy adStrategy = AdManager.getInstance().getStrategy("main_banner");
        // The created ad is kept in adBanner for the lifecycle calls. setUseTopMost takes the
        // market launcher's check as its flag.
        if (adStrategy != null && adStrategy.isShow()) {
            adContainer.setVisibility(View.VISIBLE);
            adBanner = StrategyAdFactory.createStrategyAd(adStrategy);
            adBanner.setUseTopMost(MarketLauncher.getInstance().isVivo());
            adBanner.attachTo(adContainer);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    private void setupActionAd() {

        if (MyApp.isProVersion() || MyApp.isRestrictedChannel() || MyApp.isRestrictedMarket() || MyApp.isNoAdVersion()) {
            ImageView imageView = findViewById(R.id.action_ad);
        } else {
            // 图标广告的点击事件
            ImageView imageView = findViewById(R.id.action_ad);
            // The icon may be absent from the layout, hence the null check.
            if (imageView != null) {

                // The icon is hidden when the stored remove-ad purchase flag is set or the app is
                // a pro or no-ad build. The click listener is attached either way.
                if ("com.lordavia.antimosquito.cn".equals("com.lordavia.antimosquito.pro") || getAppPreferences().getBoolean("KEY_IS_BUY_REMOVE_AD", false)
                        || MyApp.isProVersion() || MyApp.isNoAdVersion()) {
                    imageView.setVisibility(View.GONE); // 去广告版本，就取消图标推广信息

                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onActionAdClick();
                    }
                });
            }
        }
    }

    /**
     * The action-ad icon shows the interstitial ad.
     */
    private void onActionAdClick() {
        showInterstitialAd();
    }

    /**
     * Needs timer to hold a live, uncancelled Timer, which every caller sets up just before. It
     * starts the one-second ticker and schedules a single end task after the full span. With 300
     * seconds, the end task runs 300000 ms later on the timer thread and then hops to the UI
     * thread.
     */
    private void startCountdown(int seconds) {
        countdownView.setVisibility(View.VISIBLE);
        remainingSeconds = seconds;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If sound is still playing, clicking the wave button goes through
                        // onClick's iv_wave branch to resetAll, which stops sound, timer and
                        // ripple. If nothing is playing, the button of the current mode is clicked
                        // and takes that button's onClick branch.
                        if (isBound) {

                            if (musicService.isPlaying()) {
                                waveButton.performClick();
                            } else {

                                if (mode == 0) {
                                    normalButton.performClick();
                                } else if (mode == 1) {
                                    moonButton.performClick();
                                } else if (mode == 2) {
                                    sleepButton.performClick();
                                } else if (mode == 3) {
                                    outsideButton.performClick();
                                } else if (mode == 4) {
                                    batButton.performClick();
                                }
                            }
                        }
                        // The toast shows whatever the bound state, and whatever Timer the field
                        // holds at this point is cancelled.
                        Toast.makeText(MainActivity.this, R.string.over, Toast.LENGTH_SHORT).show();
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                });
            }
        };
        startCountdownTicker();
        // The delay is in milliseconds. The longest option, 3600 seconds, gives 3600000, well
        // inside int range.
        timer.schedule(task, remainingSeconds * 1000);
    }

    /**
     * Shares the timer with the end task. The first run has no delay, so the display starts one
     * below the chosen span: 300 shows 00:04:59 at once, then drops by one each second.
     */
    private void startCountdownTicker() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        remainingSeconds--;
                        countdownView.setText(formatTime(remainingSeconds));
                        // Once the count goes below zero, the view is hidden and the current timer
                        // is cancelled.
                        if (remainingSeconds < 0) {
                            countdownView.setVisibility(View.INVISIBLE);
                            if (timer != null) {
                                timer.cancel();
                            }
                        }
                    }
                });
            }
        };
        timer.schedule(task, 0, 1000);
    }


    /**
     * Splits a second count into hours, minutes and seconds and pads each to two digits. Example:
     * 3725 gives 3725 / 3600 = 1 hour, (3725 % 3600) / 60 = 125 / 60 = 2 minutes and 3725 % 60 = 5
     * seconds, so the result is 01:02:05.
     */
    private String formatTime(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long remainingSeconds = seconds % 60;

        // Zero becomes "00", 1 to 9 get a leading zero, and 10 or more print as they are, so 100
        // hours shows as 100.
        String hoursString = hours < 10 ? (hours == 0 ? "0" + "0" : "0" + String.valueOf(hours)) : String.valueOf(hours);
        String minutesString = minutes < 10 ? (minutes == 0 ? "0" + "0" : "0" + String.valueOf(minutes)) : String.valueOf(minutes);
        String secondsString = remainingSeconds < 10 ? (remainingSeconds == 0 ? "0" + "0" : "0" + String.valueOf(remainingSeconds)) : String.valueOf(remainingSeconds);
        return hoursString + ":" + minutesString + ":" + secondsString;
    }
//采用Intent跳转Activity

    @Override
    public void onClick(View view) {
        // One handler serves the palette button, the three mosquito icons and the six mode and
        // wave buttons. The game and setting buttons have their own listeners.
        switch (view.getId()) {
            //跳转调色板
            case R.id.add_color:
                Intent intent = new Intent(this, ColorActivity.class);
                startActivity(intent);
                break;
            //接收蚊子单击
            case R.id.fwz1:
                // A tapped mosquito hides for 5000 ms, then a Handler on the main thread shows it
                // again. The tap sound then starts, and a new player is created only when the
                // field is null.
                mosquitoIcon1.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mosquitoIcon1.setVisibility(View.VISIBLE);
                    }
                }, 5000);   //复活间隔
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    break;
                }
                mediaPlayer = MediaPlayer.create(this, R.raw.papapa);
                mediaPlayer.start();
                break;
            case R.id.fwz2:
                mosquitoIcon2.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mosquitoIcon2.setVisibility(View.VISIBLE);
                    }
                }, 5000);   //复活间隔
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    break;
                }
                mediaPlayer = MediaPlayer.create(this, R.raw.papapa);
                mediaPlayer.start();
                break;
            case R.id.fwz3:
                mosquitoIcon3.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mosquitoIcon3.setVisibility(View.VISIBLE);
                    }
                }, 5000);   //复活间隔
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    break;
                }
                mediaPlayer = MediaPlayer.create(this, R.raw.papapa);
                mediaPlayer.start();
                break;
            //接收月亮模式单击
            case R.id.moon:
                // With the service bound, a tap while sound plays stops everything through
                // resetAll, and a tap while idle starts moon mode. The mode check below runs
                // whether or not the service is bound, so a tap coming from another mode also
                // starts moon mode, even right after resetAll.
                if (isBound) {
                    if (musicService.isPlaying()) {
                        resetAll();
                    } else {
                        playMoonMode();
                    }
                }
                if (mode != 1) {
                    playMoonMode();
                }
                break;
            //接收睡眠模式单击
            case R.id.sleep:
                // Same pattern as the moon button, with mode 2 and sleep mode.
                if (isBound) {
                    if (musicService.isPlaying()) {
                        resetAll();
                    } else {
                        playSleepMode();
                    }
                }

                if (mode != 2) {
                    playSleepMode();
                }
                break;
            //接收正常白天模式单击
            case R.id.normal:
                // Same pattern as the moon button, with mode 0 and normal mode.
                if (isBound) {
                    if (musicService.isPlaying()) {
                        resetAll();
                    } else {
                        playNormalMode();
                    }
                }
                if (mode != 0) {
                    playNormalMode();
                }
                break;
            case R.id.outside:
                // Same pattern as the moon button, with mode 3 and outside mode.
                if (isBound) {
                    if (musicService.isPlaying()) {
                        resetAll();
                    } else {
                        playOutsideMode();
                    }
                }
                if (mode != 3) {
                    playOutsideMode();
                }
                break;
            case R.id.iv_wave:
                if (isBound) {
                    if (musicService.isPlaying()) {
                        resetAll();
                    } else {
                        // The wave button toggles play and stop. It stops a playing service or
                        // restarts whichever mode was last set, so mode keeps the choice across
                        // stops. It does nothing until the service is bound.
                        switch (mode) {
                            case 0:
                                playNormalMode();
                                break;
                            case 1:
                                playMoonMode();
                                break;
                            case 2:
                                playSleepMode();
                                break;
                            case 3:
                                playOutsideMode();
                                break;
                            case 4:
                                playBatMode();
                                break;

                        }
                    }
                }
                break;
            case R.id.bat_sound:
                // Same pattern as the moon button, with mode 4 and bat mode.
                if (isBound) {
                    if (musicService.isPlaying()) {
                        resetAll();
                    } else {
                        playBatMode();
                    }
                }
                if (mode != 4) {
                    playBatMode();
                }
        }
    }

    /**
     * Returns all five mode icons to their unchecked images, hides the countdown and drops its
     * timer, flies the mosquitoes back, stops the ripple and stops the service. It calls
     * musicService directly, so it may only run once isBound is true, which each caller checks.
     * mode is left unchanged, so the wave button can resume the same mode.
     */
    private void resetAll() {
        normalButton.setBackground(getResources().getDrawable(R.drawable.normal));
        moonButton.setBackground(getResources().getDrawable(R.drawable.moon));
        sleepButton.setBackground(getResources().getDrawable(R.drawable.sleep));
        outsideButton.setBackground(getResources().getDrawable(R.drawable.outside));
        batButton.setBackground(getResources().getDrawable(R.drawable.bat));
        countdownView.setVisibility(View.INVISIBLE);
        if (timer != null) {
            timer.cancel();
            // The null tells later code that no timer is active; the next resetTimer or radio
            // change builds a new one.
            timer = null;
        }
        animateMosquitoesIn();
        waveView.stop();
        musicService.stop();
    }

    /**
     * The play methods share the same steps, in slightly different orders. Each records the mode,
     * rebuilds the countdown from timerMinutes, sets the background, asks the service to play when
     * bound, sets up and starts the ripple, marks only its own icon as checked, and sends the
     * mosquitoes out after 1000 ms. Bat mode plays "bat" with 0 and uses ripple speed 500.
     */
    private void playBatMode() {
        mode = 4;
        resetTimer();
        backgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bat));
        if (isBound) {
            musicService.play("bat", 0);
        }
        waveView = findViewById(R.id.wave_view);
        waveView.setDuration(4000);
        waveView.setStyle(Paint.Style.STROKE);
        waveView.setColor(Color.rgb(241, 135, 5));
        waveView.setSpeed(500);
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        waveView.start();
        normalButton.setBackground(getResources().getDrawable(R.drawable.normal));
        moonButton.setBackground(getResources().getDrawable(R.drawable.moon));
        sleepButton.setBackground(getResources().getDrawable(R.drawable.sleep));
        outsideButton.setBackground(getResources().getDrawable(R.drawable.outside));
        batButton.setBackground(getResources().getDrawable(R.drawable.bat_checked));
        // Posting through the wave view keeps the fly-out on the UI thread, one second after the
        // ripple starts.
        waveView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateMosquitoesOut();
            }
        }, 1000); // 等待一秒开始动画
    }


    /**
     * 户外模式
     */

    private void playOutsideMode() {

        // Outside mode plays "start" with 10 * 1000 and uses the same ripple settings as bat mode,
        // including speed 500.
        mode = 3;
        backgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_outside));

        normalButton.setBackground(getResources().getDrawable(R.drawable.normal));
        moonButton.setBackground(getResources().getDrawable(R.drawable.moon));
        sleepButton.setBackground(getResources().getDrawable(R.drawable.sleep));
        outsideButton.setBackground(getResources().getDrawable(R.drawable.outside_checked));
        batButton.setBackground(getResources().getDrawable(R.drawable.bat));
        resetTimer();
        if (isBound) {
            musicService.play("start", 10 * 1000);
        }
        waveView = findViewById(R.id.wave_view);
        waveView.setDuration(4000);
        waveView.setStyle(Paint.Style.STROKE);
        waveView.setColor(Color.rgb(241, 135, 5));
        waveView.setSpeed(500);
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        waveView.start();

        waveView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateMosquitoesOut();
            }
        }, 1000); // 等待一秒开始动画
    }


    /**
     * 睡眠模式
     */

    private void playSleepMode() {

        // Sleep mode plays "dragonfly" with 0 and uses the lowest ripple speed value among the
        // modes, 200.
        mode = 2;
        backgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_sleep));
        normalButton.setBackground(getResources().getDrawable(R.drawable.normal));
        moonButton.setBackground(getResources().getDrawable(R.drawable.moon));
        sleepButton.setBackground(getResources().getDrawable(R.drawable.sleep_checked));
        outsideButton.setBackground(getResources().getDrawable(R.drawable.outside));
        batButton.setBackground(getResources().getDrawable(R.drawable.bat));
        resetTimer();
        if (isBound) {
            musicService.play("dragonfly", 0);
        }
        waveView.setDuration(4000);
        waveView.setStyle(Paint.Style.STROKE);
        waveView.setSpeed(200);
        waveView.setColor(Color.rgb(241, 135, 5));
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        waveView.start();

        waveView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateMosquitoesOut();
            }
        }, 1000);
    }


    /**
     * 月亮模式
     */

    private void playMoonMode() {
        // Moon mode plays "start" with 11 * 1000 and ripple speed 300. It reuses the waveView
        // field instead of looking the view up again.
        mode = 1;
        backgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_home));
        normalButton.setBackground(getResources().getDrawable(R.drawable.normal));
        moonButton.setBackground(getResources().getDrawable(R.drawable.moon_checked));
        sleepButton.setBackground(getResources().getDrawable(R.drawable.sleep));
        outsideButton.setBackground(getResources().getDrawable(R.drawable.outside));
        batButton.setBackground(getResources().getDrawable(R.drawable.bat));
        resetTimer();
        if (isBound) {
            musicService.play("start", 11 * 1000);
        }
        waveView.setDuration(4000);
        waveView.setStyle(Paint.Style.STROKE);
        waveView.setColor(Color.rgb(241, 135, 5));
        waveView.setSpeed(300);
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        waveView.start();
        waveView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateMosquitoesOut();
            }
        }, 1000);

    }

    /**
     * 正常模式
     */
    private void playNormalMode() {
        // Normal mode plays "start" with 12 * 1000 and ripple speed 400. It sets the night
        // background twice, once through each setter.
        backgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.night));
        mode = 0;

        backgroundLayout.setBackground(getResources().getDrawable(R.drawable.night));
        normalButton.setBackground(getResources().getDrawable(R.drawable.normal_checked));
        moonButton.setBackground(getResources().getDrawable(R.drawable.moon));
        sleepButton.setBackground(getResources().getDrawable(R.drawable.sleep));
        outsideButton.setBackground(getResources().getDrawable(R.drawable.outside));
        batButton.setBackground(getResources().getDrawable(R.drawable.bat));
        resetTimer();
        if (isBound) {
            musicService.play("start", 12 * 1000);
        }
        waveView.setDuration(4000);
        waveView.setStyle(Paint.Style.STROKE);
        waveView.setColor(Color.rgb(241, 135, 5));
        waveView.setSpeed(400);
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        waveView.start();
        waveView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateMosquitoesOut();
            }
        }, 1000);


    }



    /**
     * Always discards the old timer, so a mode switch drops any running countdown and starts a
     * full new one. Example: with timerMinutes 60, starting a mode counts down again from 3600
     * seconds, even if 10 minutes of an earlier countdown had passed. With 0, no countdown starts.
     */
    private void resetTimer() {
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }
        switch (timerMinutes) {
            case 5: {
                startCountdown(300);
                break;
            }
            case 30: {
                startCountdown(1800);
                break;
            }
            case 60: {
                startCountdown(3600);
                break;
            }
        }
    }


    /**
     * 移出屏幕动画
     */

    private void animateMosquitoesOut() {
        // The translations are absolute targets, not steps. Each icon moves to a fixed offset from
        // its layout position: icon 1 up and left by 400, icon 2 up by 550 and right by 550, icon
        // 3 down by 500 and left by 550. All six move together over 1500 ms, speeding up. A second
        // run leaves the icons where they already are.
        ObjectAnimator moveOutLeftY = ObjectAnimator.ofFloat(mosquitoIcon1, "translationY", -400f);
        ObjectAnimator moveOutLeftX = ObjectAnimator.ofFloat(mosquitoIcon1, "translationX", -400f);
        ObjectAnimator moveOutCenterY = ObjectAnimator.ofFloat(mosquitoIcon2, "translationY", -550f);
        ObjectAnimator moveOutCenterX = ObjectAnimator.ofFloat(mosquitoIcon2, "translationX", 550f);
        ObjectAnimator moveOutRightY = ObjectAnimator.ofFloat(mosquitoIcon3, "translationY", 500f);
        ObjectAnimator moveOutRightX = ObjectAnimator.ofFloat(mosquitoIcon3, "translationX", -550f);
        AnimatorSet moveOut = new AnimatorSet();
        moveOut.setDuration(1500); //设置动画持续时间1.5s
        moveOut.setInterpolator(new AccelerateInterpolator());
        moveOut.playTogether(moveOutLeftY, moveOutLeftX, moveOutCenterY, moveOutCenterX, moveOutRightY, moveOutRightX);
        moveOut.start();
    }



    /**
     * 进入屏幕动画
     */

    private void animateMosquitoesIn() {
        // Brings each icon back to within 10 pixels of its layout position on each axis, rather
        // than to exactly zero, slowing down over 1500 ms.
        ObjectAnimator moveInLeftX = ObjectAnimator.ofFloat(mosquitoIcon1, "translationX", 10);
        ObjectAnimator moveInLeftY = ObjectAnimator.ofFloat(mosquitoIcon1, "translationY", 10);
        ObjectAnimator moveInCenterX = ObjectAnimator.ofFloat(mosquitoIcon2, "translationX", -10);
        ObjectAnimator moveInCenterY = ObjectAnimator.ofFloat(mosquitoIcon2, "translationY", 10);
        ObjectAnimator moveInRightX = ObjectAnimator.ofFloat(mosquitoIcon3, "translationX", -10);
        ObjectAnimator moveInRightY = ObjectAnimator.ofFloat(mosquitoIcon3, "translationY", 10);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1500); //设置动画持续时间1.5s
        set.setInterpolator(new DecelerateInterpolator());
        set.playTogether(moveInLeftX, moveInLeftY, moveInCenterX, moveInCenterY, moveInRightX, moveInRightY);
        set.start();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_act_menu, menu);
        // 如果是PRO版本，那么看不到赞助信息
        MenuItem menuItem = menu.findItem(R.id.action_ivAward);
        if ("com.lordavia.antimosquito.cn".equals("com.lordavia.antimosquito.pro")) {
            menuItem.setVisible(false);

        }
        // Restricted channels and markets never see the award item.
        if (MyApp.isRestrictedChannel() || MyApp.isRestrictedMarket()) {
            menu.findItem(R.id.action_ivAward).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the more item is handled here. Returning false leaves other items to the default
        // handling.
        if (id == R.id.action_more) {
            Intent intent = new Intent();
            intent.setClass(this, SettingActivity.class);
            startActivity(intent);
            return true;
        } else {
            return false;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner shows only if one was created, no remove-ad purchase is stored, and the no-ad
        // expiry is either unset (-1) or already past. Example: an expiry stored one hour ahead
        // keeps the banner GONE on every resume until that hour passes. Reading the preferences on
        // each resume picks up values changed while this activity was paused.
        SharedPreferences sp = getSharedPreferences("PRE_DEFAULT", 0);
        boolean isBuyRemoveAd = sp.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        long removeAdExpire = sp.getLong("KEY_NO_AD_EXPIRE", -1);
        if (adBanner != null && (removeAdExpire == -1 || System.currentTimeMillis() >= removeAdExpire) && !isBuyRemoveAd) {
            adContainer.setVisibility(View.VISIBLE);
        } else {
            adContainer.setVisibility(View.GONE);
        }
        if (adBanner != null) {
            adBanner.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the banner along with the activity; onResume resumes it.
        if (adBanner != null) {
            adBanner.onPause();
        }
    }

    /**
     * Releases the banner, the broadcast receiver, the timer, the tap player and the service
     * binding. Playback is stopped before unbinding, and isBound is cleared so no later path calls
     * the service.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adBanner != null) {
            adBanner.release();
        }
        BroadcastHelper.unregisterReceiver(hideReceiver);
        if (timer != null) {
            timer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (isBound) {
            musicService.stop();
            unbindService(serviceConnection);
            isBound = false;
        }
    }

    /**
     * 接收去广告的广播后隐藏广告
     */
    private BroadcastReceiver hideReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Hides the banner container when the remove-ad broadcast arrives. On later resumes,
            // onResume's preference check decides the visibility again.
            if (action.equals(BroadcastHelper.ACTION_REMOVE_AD)) {
                adContainer.setVisibility(View.GONE);
            }

        }
    };

    /**
     * A first back press opens the exit dialog and consumes the key, so the default handling does
     * not finish the activity. Repeats from a held key go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        RateHelper.showExitDialog(this);
    }

    /**
     * The frame animations start here, not in onCreate, because an AnimationDrawable needs its
     * view attached to a window. The animation list is set again on every focus change, including
     * loss of focus, which restarts all three loops.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mosquitoIcon1.setImageResource(R.drawable.animlist);
        mosquitoIcon2.setImageResource(R.drawable.animlist);
        mosquitoIcon3.setImageResource(R.drawable.animlist);
        AnimationDrawable drawable1 = (AnimationDrawable) mosquitoIcon1.getDrawable();
        AnimationDrawable drawable2 = (AnimationDrawable) mosquitoIcon2.getDrawable();
        AnimationDrawable drawable3 = (AnimationDrawable) mosquitoIcon3.getDrawable();
        drawable1.start();
        drawable2.start();
        drawable3.start();
    }

    /**
     * Each return from the background opens the splash screen with the resume action, on top of
     * this activity.
     */
    @Override
    protected void onReturnFromBackground() {
        super.onReturnFromBackground();
        showResumeSplash();
    }

    public void showResumeSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setAction(SplashActivity.ACTION_RESUME_SPLASH_SHOW);
        startActivity(intent);
    }

    /**
     * Casts the binder to MusicService.MusicBinder to reach the service object directly. A
     * disconnect clears only isBound, and the isBound checks elsewhere then skip every service
     * call.
     */
    class MusicConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
            musicService = binder.getService();
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBound = false;
        }
    }
}
