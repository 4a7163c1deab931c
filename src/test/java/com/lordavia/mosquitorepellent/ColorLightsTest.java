/*
 * Tests the colour-light screen, which each test opens from the main screen's colour button
 * through AppHost. The first test checks full window brightness and each light's pulse duration,
 * then moves app time forward and forces a frame so the view animations catch up, reading one
 * light's opacity and checking which lights have had their animation replaced. The second test
 * taps the lights many times, checks every background against the fifteen colour drawables, and
 * closes the screen with its back button.
 */
package com.lordavia.mosquitorepellent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.lordavia.antimosquito.cn.R;
import com.lordavia.mosquitorepellent.activity.ColorActivity;
import com.lordavia.mosquitorepellent.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/**
 * The colour lights, reached from the main screen's colour button.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorLightsTest {
    /**
     * The order matters: index i here pairs with halfCycles[i] in the first test and with tap % 5
     * in the second.
     */
    private static final int[] LIGHTS = {R.id.color1, R.id.color2, R.id.color3, R.id.color4, R.id.color5};
    private final AppHost host = new AppHost();
    private ColorActivity colors;

    @Before
    public void openLights() {
        // launchToMain has already waited out the splash; idle(0) after the click lets AppHost
        // open the started ColorActivity so top() can find it.
        host.launchToMain().findViewById(R.id.add_color).performClick();
        host.idle(0);
        colors = host.top(ColorActivity.class);
    }

    @Test
    public void lightsPulseEachAtItsOwnPaceAtFullBrightness() {
        assertEquals(1f, colors.getWindow().getAttributes().screenBrightness, 0.01f);
        // Durations in LIGHTS order; the first animations are kept so later checks can test
        // identity instead of values.
        long[] halfCycles = {3000, 4000, 5000, 3500, 4500};
        Animation[] first = new Animation[5];
        for (int i = 0; i < 5; i++) {
            first[i] = colors.findViewById(LIGHTS[i]).getAnimation();
            assertEquals(halfCycles[i], first[i].getDuration());
        }
        // AppHost pauses the display's frames, so nothing draws the lights; frame() steps their
        // animations by hand. At 1500 of light one's 3000 ms the opacity sits roughly midway,
        // hence the wide 0.6 to 0.9 window.
        host.idle(1500);
        frame();
        float alpha = alphaOf(0);
        assertTrue("half way from full to half opacity: " + alpha, alpha < 0.9f && alpha > 0.6f);
        // Now at 3100 ms, light one (3000 ms) has passed its end and holds a new animation, while
        // light three (5000 ms) still holds its first.
        host.idle(1600);
        frame();
        assertNotSame("the first light turned to fading in", first[0], colors.findViewById(LIGHTS[0]).getAnimation());
        assertSame(first[2], colors.findViewById(LIGHTS[2]).getAnimation());
        // At 5100 ms light three has passed 5000 ms as well.
        host.idle(2000);
        frame();
        assertNotSame(first[2], colors.findViewById(LIGHTS[2]).getAnimation());
    }

    /** A display frame: each light's animation is brought to the frame's time, as drawing does. */
    private void frame() {
        for (int light : LIGHTS) {
            // The Transformation is thrown away; only the animation's progress to the current
            // animation time matters.
            colors.findViewById(light).getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        }
    }

    private float alphaOf(int light) {
        Transformation t = new Transformation();
        colors.findViewById(LIGHTS[light]).getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
        return t.getAlpha();
    }

    @Test
    public void tappedLightTakesOneOfFifteenColoursAndBackCloses() {
        Set<Integer> palette = new HashSet<>();
        for (int i = 1; i <= 15; i++) {
            palette.add(colors.getResources().getIdentifier("color" + i, "drawable", colors.getPackageName()));
        }
        Set<Integer> seen = new HashSet<>();
        // Sixty taps give each light twelve; requiring more than five distinct colours fails if
        // every tap of a light returned the same colour.
        for (int tap = 0; tap < 60; tap++) {
            View light = colors.findViewById(LIGHTS[tap % 5]);
            light.performClick();
            int colour = shadowOf(light.getBackground()).getCreatedFromResId();
            assertTrue(palette.contains(colour));
            seen.add(colour);
        }
        assertTrue("colours vary: " + seen.size(), seen.size() > 5);
        colors.findViewById(R.id.color_back).performClick();
        // The back button only finishes the screen; idling lets AppHost destroy it and resume
        // MainActivity beneath.
        host.idle(0);
        assertTrue(colors.isDestroyed());
        host.top(MainActivity.class);
    }
}
