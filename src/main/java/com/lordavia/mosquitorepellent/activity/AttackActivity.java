/*
 * A game screen in which mosquitoes appear in 35 fixed image slots and the player taps them away.
 * Pressing play starts a background thread that ticks every 100 ms. Each tick it spawns mosquitoes
 * in random slots, ages and expires them, and adjusts health. That thread posts view changes to a
 * main-thread Handler, which updates the slots, health bar and score and saves a new high score to
 * preferences. When health runs out, the game thread opens a dialog in its own message loop that
 * offers a restart or leaving. Banner and floating ads are attached by strategy, and the banner is
 * hidden while an ad-free period or purchase applies.
 */
package com.lordavia.mosquitorepellent.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lordavia.ad.AdManager;
import com.lordavia.ad.BaseStrategyAd;
import com.lordavia.ad.StrategyAdFactory;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.antimosquito.cn.R;
import com.lordavia.core.market.MarketLauncher;
import com.lordavia.mosquitorepellent.Mosquito;
import com.lordavia.mosquitorepellent.common.PrefKeys;
import com.lordavia.mosquitorepellent.common.act.BaseActivity;
import com.lordavia.mosquitorepellent.common.act.SplashActivity;

public class AttackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * score holds the next value to display, not the current count: each MSG_SCORE shows score and
     * then increments it. Starting at 1, the first hit shows 1, and the game-over title subtracts
     * one to get the number of hits.
     */
    private int score = 1;
    /**
     * Counts 100 ms loop steps since the game started or restarted; it selects the difficulty
     * phase and, every 15 ticks, triggers spawning and health checks.
     */
    private int ticks = 0;
    /**
     * Parallel to imageIds: index i of mosquitoViews, mosquitoStates and imageIds refers to the
     * same slot. A Mosquito with state 1 is active, and its age counts the ticks since it became
     * active.
     */
    private ImageView[] mosquitoViews = new ImageView[35];
    private Mosquito[] mosquitoStates = new Mosquito[35];
    private static final int MSG_SHOW_MOSQUITO = 1;
    private static final int MSG_HIDE_MOSQUITO = 2;
    private static final int MSG_UPDATE_HEALTH = 3;
    private static final int MSG_SCORE = 4;
    private int[] imageIds = new int[]{R.id.ImageView0, R.id.ImageView1, R.id.ImageView2, R.id.ImageView3, R.id.ImageView4, R.id.ImageView5, R.id.ImageView6, R.id.ImageView7, R.id.ImageView8, R.id.ImageView9, R.id.ImageView10, R.id.ImageView11, R.id.ImageView12, R.id.ImageView13, R.id.ImageView14, R.id.ImageView15, R.id.ImageView16, R.id.ImageView17, R.id.ImageView18, R.id.ImageView19, R.id.ImageView20, R.id.ImageView21, R.id.ImageView22, R.id.ImageView23, R.id.ImageView24, R.id.ImageView25, R.id.ImageView26, R.id.ImageView27, R.id.ImageView28, R.id.ImageView29, R.id.ImageView30, R.id.ImageView31, R.id.ImageView32, R.id.ImageView33, R.id.ImageView34};
    private RatingBar ratingBar;
    private TextView scoreText;
    private TextView highScoreText;
    /**
     * Starts at 10 and is changed by the game thread but drawn by the handler; the round ends once
     * it reaches zero or below.
     */
    int health = 10;
    MediaPlayer player;
    /**
     * volatile so the game thread sees writes from stopGameLoop; the loop reads it once per 100 ms
     * step.
     */
    public volatile boolean running;
    /**
     * Created on the main thread while the activity is constructed, so it is bound to the main
     * looper and its view changes run there whichever thread sends the message.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AttackActivity.MSG_SHOW_MOSQUITO:
                    AttackActivity.this.mosquitoViews[msg.arg1].setVisibility(View.VISIBLE);
                    break;
                case AttackActivity.MSG_HIDE_MOSQUITO:
                    AttackActivity.this.mosquitoViews[msg.arg1].setVisibility(View.INVISIBLE);
                    break;
                // Besides redrawing, this clears hit and penalty so the next health check starts a
                // fresh window; these resets happen only when a health message is handled.
                case AttackActivity.MSG_UPDATE_HEALTH:
                    ratingBar.setProgress(health);
                    hit = false;
                    penalty = 0;
                    break;
                case AttackActivity.MSG_SCORE:
                    int i = score++;
                    String text = String.valueOf(i);
                    scoreText.setText(text);
                    // The current best is read back from the text view, which onCreate filled from
                    // preferences with "0" as default.
                    int highscore = Integer.parseInt(highScoreText.getText().toString().trim());
                    if (highscore < i) {
                        highScoreText.setText(text);
                        // Stored as a string under the same file and key that onCreate reads.
                        SharedPreferences sp = getSharedPreferences(PrefKeys.HIGHEST_MARK, 0);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString(PrefKeys.HIGHEST_MARK_SCORE, text);
                        edit.commit();
                    }
                    break;
            }
        }
    };
    private LinearLayout gameLayout;
    private ImageView playButton;
    private ImageView backButton;

    private LinearLayout bannerLayout;
    private BaseStrategyAd bannerAd;

    /**
     * hit is set by a successful tap and cleared by any expiry or health update; while it is true,
     * the next health check leaves health unchanged. penalty drops by one per expired mosquito and
     * is added to health in the later phases.
     */
    private boolean hit;
    private int penalty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attack);
        for (int i = 0; i <= 34; i++) {
            mosquitoViews[i] = findViewById(imageIds[i]);
            mosquitoViews[i].setOnClickListener(this);
            mosquitoStates[i] = new Mosquito();
        }
        // One shared player plays the swat sound for every tap; with looping off, each start plays
        // the sound once.
        player = MediaPlayer.create(this, R.raw.papapa);
        player.setLooping(false);

        ratingBar = findViewById(R.id.rating);
        scoreText = findViewById(R.id.text_score);
        highScoreText = findViewById(R.id.text_high);
        SharedPreferences sp = getSharedPreferences(PrefKeys.HIGHEST_MARK, 0);
        highScoreText.setText(sp.getString(PrefKeys.HIGHEST_MARK_SCORE, "0"));

        gameLayout = findViewById(R.id.relativeLayout1);
        playButton = findViewById(R.id.game_play);
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playButton.setVisibility(View.GONE);
                gameLayout.setVisibility(View.VISIBLE);
                // The play button is removed after the first press, so the loop starts here only
                // once; later rounds are started from the game-over dialog.
                startGameLoop();
            }
        });

        backButton = findViewById(R.id.color_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //广告初始化
        setupAds();
    }

    /**
     * Each iteration sleeps 100 ms, updates the mosquitoes before checking health, and only then
     * increments ticks, so the first pass runs with ticks 0. Clearing running ends the thread
     * after its current iteration; an interrupt is only logged and the loop continues.
     */
    private void startGameLoop() {
        running = true;
        new Thread() {
            public void run() {
                while (running) {
                    try {
                        Thread.sleep(100);
                        updateMosquitos();
                        updateHealth();
                        ticks++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    private void setupAds() {
        setupBannerAd();
        setupFloatAd();
    }

    private void setupBannerAd() {
        bannerLayout = findViewById(R.id.lvAds);
        // The banner container is shown only if a "main_banner" strategy exists and says to show;
        // otherwise it is hidden and bannerAd stays null.
        AdStrategy strategy = AdManager.getInstance().getStrategy("main_banner");
        if (strategy != null && strategy.isShow()) {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerAd = StrategyAdFactory.createStrategyAd(strategy);
            bannerAd.setUseTopMost(MarketLauncher.getInstance().isVivo());
            bannerAd.attachTo(bannerLayout);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    private void setupFloatAd() {
        ViewGroup layout = findViewById(R.id.floatAd);
        AdStrategy strategy = AdManager.getInstance().getStrategy("float_button");
        if (strategy != null && strategy.isShow()) {
            StrategyAdFactory.createStrategyAd(strategy).attachTo(layout);
        }
    }

    /**
     * Health is checked every 15 ticks (1.5 s), skipping tick 0. Below tick 60, health drops by
     * one per check unless a hit was recorded. From then on it changes by penalty, the negative
     * count of expired mosquitoes since the last reset; ticks 60 and 180 fall into the final
     * branch, which applies the same rule. Example: at tick 75, with health 6 and three expired
     * mosquitoes, health becomes 3 and an update is posted. Had it reached 0, the game-over dialog
     * would open on this thread.
     */
    private void updateHealth() {
        if (ticks % 15 == 0 && ticks != 0) {
            if (ticks < 60) {
                if (!hit) {
                    health--;
                    if (health > 0) {
                        Message msg = new Message();
                        msg.what = AttackActivity.MSG_UPDATE_HEALTH;
                        handler.sendMessage(msg);
                    } else {
                        ratingBar.setProgress(0);
                        showGameOver();
                    }
                }
            } else if (ticks < 180 && ticks > 60) {
                if (!hit) {
                    health += penalty;
                    if (health > 0) {
                        Message msg = new Message();
                        msg.what = AttackActivity.MSG_UPDATE_HEALTH;
                        handler.sendMessage(msg);
                    } else {
                        ratingBar.setProgress(0);
                        showGameOver();
                    }
                }
            } else if (ticks > 180 & ticks < 420) {
                if (!hit) {
                    health += penalty;
                    if (health > 0) {
                        Message msg = new Message();
                        msg.what = AttackActivity.MSG_UPDATE_HEALTH;
                        handler.sendMessage(msg);
                    } else {
                        ratingBar.setProgress(0);
                        showGameOver();
                    }
                }
            } else {
                if (!hit) {
                    health += penalty;
                    if (health > 0) {
                        Message msg = new Message();
                        msg.what = AttackActivity.MSG_UPDATE_HEALTH;
                        handler.sendMessage(msg);
                    } else {
                        ratingBar.setProgress(0);
                        showGameOver();
                    }
                }
            }
        }
    }

    /**
     * Spawning comes first, so a new mosquito is aged in the same step. One spawned at tick 0
     * reaches age 15 at tick 14, and is then expired, hidden and counted in penalty before the
     * health check at tick 15.
     */
    private void updateMosquitos() {
        spawnMosquitos();
        for (int i = 0; i <= 34; i++) {
            if (mosquitoStates[i].getState() == 1) {
                mosquitoStates[i].setAge(mosquitoStates[i].getAge() + 1);
            }
            // Age is reset to 0 whenever a slot is hit or expires, and only active slots age.
            // Clearing hit here means a tap protects the next health check only if no mosquito
            // escapes after it.
            if (mosquitoStates[i].getAge() > 14) {
                mosquitoStates[i].setState(0);
                penalty--;
                hit = false;
                mosquitoStates[i].setAge(0);
                Message msg = new Message();
                msg.what = AttackActivity.MSG_HIDE_MOSQUITO;
                msg.arg1 = i;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Every 15 ticks new mosquitoes appear: one before tick 60, three up to tick 179, five up to
     * tick 419 and seven after that. At 100 ms per tick, the first three phases last 6, 12 and 24
     * seconds.
     */
    private void spawnMosquitos() {
        if (ticks < 60) {
            if (ticks % 15 == 0) {
                spawnMosquito();
            }
        } else if (ticks >= 60 && ticks < 180) {
            if (ticks % 15 == 0) {
                for (int i = 0; i <= 2; i++) {
                    spawnMosquito();
                }
            }
        } else if (ticks >= 180 && ticks < 420) {
            if (ticks % 15 == 0) {
                for (int i = 0; i <= 4; i++) {
                    spawnMosquito();
                }
            }
        } else {
            if (ticks % 15 == 0) {
                for (int i = 0; i <= 6; i++) {
                    spawnMosquito();
                }
            }
        }
    }

    private void spawnMosquito() {
        // Any of the 35 slots may be chosen; a spawn may land on an already active slot, which
        // just keeps its age.
        int newMosquito = (int) (Math.random() * 35);
        // The view change goes through the handler because this runs on the game thread.
        Message msg = new Message();
        msg.what = AttackActivity.MSG_SHOW_MOSQUITO;
        msg.arg1 = newMosquito;
        handler.sendMessage(msg);
        mosquitoStates[newMosquito].setState(1);
    }

    @Override
    public void onClick(View v) {
        // The sound plays for every tap on a mosquito view, whether or not that slot is active.
        player.start();
        for (int i = 0; i <= 34; i++) {
            // The tapped view is mapped back to its slot by id. Only an active slot scores: its
            // state and age are cleared, the view is hidden at once, and the loop stops at the
            // match.
            if (v.getId() == imageIds[i]) {
                if (mosquitoStates[i].getState() == 1) {
                    mosquitoStates[i].setAge(0);
                    hit = true;
                    mosquitoStates[i].setState(0);
                    v.setVisibility(View.INVISIBLE);
                    Message msg = new Message();
                    msg.what = AttackActivity.MSG_SCORE;
                    handler.sendMessage(msg);
                    break;
                }
            }
        }
    }

    /**
     * Runs on the game thread, so it prepares a looper for that thread and builds the dialog
     * there; both button callbacks then run on this same thread inside the Looper.loop call below.
     */
    private void showGameOver() {
        Looper.prepare();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.getScore) + (score - 1));
        builder.setMessage(R.string.playAgain);
        builder.setPositiveButton(R.string.once, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Every slot is cleared and hidden before the counters reset, so nothing from the
                // old round stays active or visible.
                for (int i = 0; i <= 34; i++) {
                    if (mosquitoStates[i].getState() == 1) {
                        mosquitoStates[i].setState(0);
                    }
                    mosquitoStates[i].setAge(0);
                    Message msg = new Message();
                    msg.what = MSG_HIDE_MOSQUITO;
                    msg.arg1 = i;
                    handler.sendMessage(msg);
                }
                stopGameLoop();

                ticks = 0;
                // Set to 0 because the MSG_SCORE sent below shows 0 and advances it to 1, matching
                // the state at first launch.
                score = 0;
                health = 10;
                penalty = 0;
                hit = false;
                //重置UI
                Message healthMsg = new Message();
                Message scoreMsg = new Message();
                healthMsg.what = AttackActivity.MSG_UPDATE_HEALTH;
                scoreMsg.what = AttackActivity.MSG_SCORE;
                handler.sendMessage(healthMsg);
                handler.sendMessage(scoreMsg);

                //重新开始游戏
                startGameLoop();
            }
        });
        builder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopGameLoop();
                finish();
                // Ends this thread's message loop once the dialog is dismissed, so the game thread
                // returns from showGameOver and, with running cleared, stops.
                Looper.myLooper().quitSafely();
            }
        });
        // The dialog is skipped while the activity is finishing, but the message loop below is
        // entered either way.
        if (!isFinishing()) {
            builder.show();
        }
        // Blocks the calling thread in a message loop, which the back button quits; after a
        // restart the old game thread stays parked here while a new thread is started.
        Looper.loop();
    }

    /**
     * Only clears the flag; the game thread stops after its current step rather than at once.
     */
    public void stopGameLoop() {
        if (running) {
            running = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each focus change restarts the frame animation; only active mosquitoes stay visible.
        for (int i = 0; i <= 34; i++) {
            mosquitoViews[i].setImageResource(R.drawable.animlist);
            mosquitoViews[i].setVisibility(mosquitoStates[i].getState() == 1 ? View.VISIBLE : View.INVISIBLE);
            ((AnimationDrawable) mosquitoViews[i].getDrawable()).start();
        }
    }

    //广告显示
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = getSharedPreferences("PRE_DEFAULT", 0);
        long expire = sp.getLong("KEY_NO_AD_EXPIRE", -1);
        // The banner is shown only when the ad was created, no ad-free expiry is stored (-1) or
        // that expiry has passed, and the remove-ad purchase flag is false. For example, an expiry
        // one hour ahead hides it even though the ad exists.
        if (bannerAd != null && (expire == -1 || System.currentTimeMillis() >= expire) && sp.getBoolean("KEY_IS_BUY_REMOVE_AD", false) == false) {
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
        // Lifecycle calls reach the banner even while its container is hidden.
        if (bannerAd != null) {
            bannerAd.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerAd != null) {
            bannerAd.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.release();
        }
        // Clearing running lets the running game thread end within one step; the sound player is
        // then released.
        stopGameLoop();
        player.release();
    }

    @Override
    protected void onReturnFromBackground() {
        super.onReturnFromBackground();
        // Each return from the background opens SplashActivity with its resume action on top of
        // this screen.
        goToSplash();
    }

    public void goToSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setAction(SplashActivity.ACTION_RESUME_SPLASH_SHOW);
        startActivity(intent);
    }
}
