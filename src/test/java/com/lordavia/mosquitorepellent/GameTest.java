/*
 * Tests the swatting game screen, opened from the main screen, whose game loop runs on its own
 * thread. Frames are unpaused after opening, and each test stops the loop afterwards. Loop-driven
 * checks poll with waitFor, sleeping in real time while the main looper handles the game's posts.
 * The health and spawning rules are checked instead by calling the private updateHealth and
 * spawnMosquitos methods through reflection with chosen tick counts, then reading private fields.
 */
package com.lordavia.mosquitorepellent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lordavia.antimosquito.cn.R;
import com.lordavia.mosquitorepellent.activity.AttackActivity;
import com.lordavia.mosquitorepellent.activity.MainActivity;
import com.lordavia.mosquitorepellent.common.PrefKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * The swatting game, reached from the main screen, with its game thread running.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own AppHost and app.
     */
    private final AppHost host = new AppHost();
    private AttackActivity game;

    @Before
    public void openGame() {
        host.launchToMain().findViewById(R.id.bt_game).performClick();
        host.idle(0);
        game = host.top(AttackActivity.class);
        // the game-over dialog lives on the game thread, whose frames must not wait for the clock
        ShadowChoreographer.setPaused(false);
    }

    @After
    public void stopGame() {
        // Stops the game loop so its thread does not keep ticking past the test.
        game.stopGameLoop();
    }

    /** Lets the game thread tick in real time while the screen handles its messages. */
    private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms sleep plus a main-looper idle, about five seconds; the final
        // assert reports the condition by name if it never held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            host.idle(0);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private View mosquito(int slot) {
        // Mosquito slots are views named ImageView0 to ImageView34, looked up by name.
        return game.findViewById(game.getResources().getIdentifier("ImageView" + slot, "id", game.getPackageName()));
    }

    private int visibleMosquitoes() {
        int shown = 0;
        for (int i = 0; i < 35; i++) {
            shown += mosquito(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    private View firstMosquito(boolean visible) {
        for (int i = 0; i < 35; i++) {
            View view = mosquito(i);
            if ((view.getVisibility() == View.VISIBLE) == visible) {
                return view;
            }
        }
        // Reached when no slot has the wanted visibility.
        throw new AssertionError("no such mosquito");
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    @Test
    public void playButtonStartsAFieldWhereMosquitoesAppear() throws InterruptedException {
        RatingBar rating = game.findViewById(R.id.rating);
        assertEquals("opens at full health", 10, rating.getProgress());
        assertEquals(10, rating.getMax());
        // The playing field stays hidden until the play button is pressed.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.relativeLayout1).getVisibility());
        game.findViewById(R.id.game_play).performClick();
        assertEquals(View.GONE, game.findViewById(R.id.game_play).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.relativeLayout1).getVisibility());
        // Exactly one mosquito at first; the second wait requires the loop to pass tick 16 with at
        // least one still shown.
        waitFor("one mosquito appears", () -> visibleMosquitoes() == 1);
        waitFor("more follow", () -> visibleMosquitoes() >= 1 && (int) AppHost.field(game, "ticks") > 16);
    }

    @Test
    public void swattingScoresAndKeepsTheHighScore() throws InterruptedException {
        game.findViewById(R.id.game_play).performClick();
        // Waiting for a visible mosquito guarantees firstMosquito(true) below finds one.
        waitFor("a mosquito", () -> visibleMosquitoes() > 0);
        MediaPlayer swat = AppHost.field(game, "player");

        // Tapping an empty slot is a miss: the swat sound plays but the score stays 0.
        firstMosquito(false).performClick();
        host.idle(0);
        assertTrue("every tap plays the swat", swat.isPlaying());
        assertEquals("0", text(R.id.text_score));

        View mosquito = firstMosquito(true);
        mosquito.performClick();
        host.idle(0);
        assertEquals(View.INVISIBLE, mosquito.getVisibility());
        assertEquals("1", text(R.id.text_score));
        assertEquals("1", text(R.id.text_high));
        // The high score is stored as a string in its own preferences file, which the reopened
        // game reads back below.
        assertEquals("1", game.getSharedPreferences(PrefKeys.HIGHEST_MARK, 0).getString(PrefKeys.HIGHEST_MARK_SCORE, null));

        // color_back closes the game; destroying it must clear running.
        game.findViewById(R.id.color_back).performClick();
        host.idle(0);
        assertTrue(game.isDestroyed());
        assertFalse("leaving ends the game loop", game.running);
        host.top(MainActivity.class).findViewById(R.id.bt_game).performClick();
        host.idle(0);
        game = host.top(AttackActivity.class);
        assertEquals("1", text(R.id.text_high));
    }

    private void gameOver() throws Exception {
        // Health set to 1 before play, so the first missed check ends the game: the rating drops
        // to 0 and the dialog title ends with the score 0.
        Field health = AttackActivity.class.getDeclaredField("health");
        health.setAccessible(true);
        health.setInt(game, 1);
        game.findViewById(R.id.game_play).performClick();
        waitFor("game over", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, ((RatingBar) game.findViewById(R.id.rating)).getProgress());
        assertEquals(game.getString(R.string.getScore) + "0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void lostHealthEndsTheGameToPlayOnceMoreOrGoBack() throws Exception {
        gameOver();
        AlertDialog over = ShadowAlertDialog.getLatestAlertDialog();
        over.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button starts again: score 0, full health of 10, and the dialog closed.
        waitFor("a new game", () -> "0".equals(text(R.id.text_score))
                && ((RatingBar) game.findViewById(R.id.rating)).getProgress() == 10 && !over.isShowing());
        game.stopGameLoop();
        Thread.sleep(200);

        // Without the reset, the old dialog would still be the latest and the next wait would pass
        // at once.
        ShadowAlertDialog.reset();
        game.findViewById(R.id.game_play).performClick();
        // Here health is lowered just after play is pressed, not before as in gameOver.
        Field health = AttackActivity.class.getDeclaredField("health");
        health.setAccessible(true);
        health.setInt(game, 1);
        waitFor("game over again", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        View back = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE);
        // The dialog's button handler runs on the game thread; it is captured before the click so
        // the test can wait for that thread to end.
        Thread gameThread = back.getHandler().getLooper().getThread();
        back.performClick();
        waitFor("back to the main screen", () -> host.top() instanceof MainActivity);
        waitFor("the game thread ends", () -> !gameThread.isAlive());
    }

    @Test
    public void healthFallsOnlyAtChecksWithoutHits() throws Exception {
        Method updateHealth = AttackActivity.class.getDeclaredMethod("updateHealth");
        updateHealth.setAccessible(true);
        Field ticks = AttackActivity.class.getDeclaredField("ticks");
        ticks.setAccessible(true);
        Field penalty = AttackActivity.class.getDeclaredField("penalty");
        penalty.setAccessible(true);
        Field hit = AttackActivity.class.getDeclaredField("hit");
        hit.setAccessible(true);
        RatingBar rating = game.findViewById(R.id.rating);

        // Ticks 14 and 0 are not checks and leave health at 10; tick 45 is a check with no hit and
        // costs one, leaving 9.
        ticks.setInt(game, 14);
        updateHealth.invoke(game);
        ticks.setInt(game, 0);
        updateHealth.invoke(game);
        assertEquals(10, (int) (Integer) AppHost.field(game, "health"));
        ticks.setInt(game, 45);
        updateHealth.invoke(game);
        // The rating is read only after idling the main looper, while the health field is read
        // straight away.
        host.idle(0);
        assertEquals("before tick 60 a missed check costs one", 9, rating.getProgress());

        // With hit set, the check at tick 30 costs nothing.
        hit.setBoolean(game, true);
        ticks.setInt(game, 30);
        updateHealth.invoke(game);
        assertEquals("a hit spares the check", 9, (int) (Integer) AppHost.field(game, "health"));

        hit.setBoolean(game, false);
        // From tick 60 the cost follows penalty: each call with penalty -2 takes two, so four
        // calls take 9 down to 1, and penalty ends at 0.
        for (int tick : new int[]{60, 75, 180, 420}) {
            penalty.setInt(game, -2);
            ticks.setInt(game, tick);
            updateHealth.invoke(game);
            host.idle(0);
        }
        assertEquals("from tick 60 each escape costs one", 1, rating.getProgress());
        assertEquals(0, (int) (Integer) AppHost.field(game, "penalty"));
    }

    @Test
    public void moreMosquitoesSpawnInEachLaterBand() throws Exception {
        Method spawn = AttackActivity.class.getDeclaredMethod("spawnMosquitos");
        spawn.setAccessible(true);
        Field ticks = AttackActivity.class.getDeclaredField("ticks");
        ticks.setAccessible(true);
        Mosquito[] states = AppHost.field(game, "mosquitoStates");
        // Each pair is a tick and the most mosquitoes one spawn may bring: none at 14, one at 45,
        // three from 60 to 165, five from 180 to 405, seven at 420.
        int[][] bands = {{14, 0}, {45, 1}, {60, 3}, {165, 3}, {180, 5}, {405, 5}, {420, 7}};
        for (int[] band : bands) {
            int most = 0;
            // Spawning varies, so the largest of 30 trials is compared, and that maximum must be
            // reached within them.
            for (int trial = 0; trial < 30; trial++) {
                for (Mosquito m : states) {
                    // Clearing every state first means the sum counts only this call's spawns.
                    m.setState(0);
                }
                ticks.setInt(game, band[0]);
                spawn.invoke(game);
                int active = 0;
                for (Mosquito m : states) {
                    active += m.getState();
                }
                most = Math.max(most, active);
            }
            assertEquals("tick " + band[0], band[1], most);
        }
        // Drains whatever the direct spawn calls posted to the main looper.
        host.idle(0);
    }
}
