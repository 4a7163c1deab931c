package com.lordavia.mosquitorepellent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.antimosquito.cn.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays Android's part under Robolectric: starts the app from its launcher intent, grants the
 * permissions it asks for as a user would, starts the activities it launches and drives their
 * lifecycles as a stack, and supplies what the host owns (the bound MusicService, the media
 * players' sound files).
 */
public class AppHost {
    /**
     * The application that Robolectric built from the manifest, so its real class and package are
     * the ones used here.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /** Every intent the app started, in order, including those for other apps. */
    public final List<Intent> started = new ArrayList<>();
    /**
     * Activities from bottom to top. Only the last one is ever resumed; those below it were paused
     * and stopped when it opened.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    public boolean grantPermissions = true;
    /** The MusicService the app binds to. */
    public final MusicService music = Robolectric.setupService(MusicService.class);

    public AppHost() {
        // the display's frames follow the clock, so endless animations (waves, pulsing lights)
        // leave the looper idle between frames
        ShadowChoreographer.setPaused(true);
        // Each raw sound the app plays is registered with the shadow player, 1000 ms long and
        // prepared with no delay, so a player given one of these URIs can prepare and play.
        for (int raw : new int[]{R.raw.papapa, R.raw.bat, R.raw.dragonfly}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        ComponentName component = new ComponentName(app, MusicService.class);
        // Binding to MusicService hands out the binder of the service built above, so the app and
        // the tests share the same instance, `music`.
        shadowOf(app).setComponentNameAndServiceForBindService(component, music.onBind(new Intent().setComponent(component)));
    }

    /** Starts the app as the launcher does: the MAIN/LAUNCHER activity of the manifest. */
    public AppHost launch() {
        // Resolves the manifest's MAIN/LAUNCHER activity, just as the home screen would.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(intent);
        return this;
    }

    /** Starts the app and waits out the splash ad (shown 3 s) until the main screen is up. */
    public com.lordavia.mosquitorepellent.activity.MainActivity launchToMain() {
        // 4000 ms covers the 3 s splash with a second to spare for the hand-over.
        return launch().idle(4000).top(com.lordavia.mosquitorepellent.activity.MainActivity.class);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> type) {
        Activity top = top();
        if (!type.isInstance(top)) {
            throw new AssertionError("on top: " + top + ", expected " + type.getSimpleName());
        }
        return (T) top;
    }

    /**
     * Runs the main looper for ms of app time, at least one display frame (a pending redraw holds
     * back other messages until it is drawn), handling started and finished activities.
     */
    public AppHost idle(long ms) {
        // Runs what is already due before the clock moves, so work posted at the current time is
        // not pushed past a time step.
        shadowOf(Looper.getMainLooper()).idle();
        sync();
        // Time goes in steps of at most 100 ms, with sync() after each, so activities started or
        // finished midway come up at about the right app time. idle(250) steps 100, 100, 50.
        // idle(0) still steps 20 ms, which is more than one 60 Hz frame.
        for (long t = 0; t < Math.max(ms, 20); t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, Math.max(ms, 20) - t)));
            sync();
        }
        return this;
    }

    /** Home key: the top activity is paused and stopped; app time passes. */
    public AppHost background(long ms) {
        // No sync() here, so anything started while in the background is picked up only by the
        // next idle.
        stack.get(stack.size() - 1).pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return this;
    }

    /** Back to the app from the recent apps: the top activity restarts. */
    public AppHost foreground() {
        // A stopped activity comes back through onRestart, onStart and onResume, in that order.
        stack.get(stack.size() - 1).restart().resume();
        return idle(0);
    }

    /** The system back key, which the top activity handles first. */
    public AppHost back() {
        // Down then up, as the system sends a key press. Many handlers act only on the up event.
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return idle(0);
    }

    private void sync() {
        Intent next;
        // Drains every started intent. Only explicit intents for this package are opened. Others,
        // implicit ones included, are only recorded in `started`.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(next);
            if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                open(next);
            }
        }
        // Walks from the top down so that removing index i leaves the unvisited lower indices
        // unchanged.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                // Finishing the top one follows Android's order: it pauses, the one below it comes
                // back, and only then is it stopped. An activity below the top is already stopped,
                // so it is only destroyed.
                if (wasTop) {
                    c.pause();
                    if (!stack.isEmpty()) {
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    c.stop();
                }
                c.destroy();
            }
        }
    }

    /**
     * Opens an intent as a new top activity. The class comes from the intent's component or, for
     * an implicit intent, from the package manager's match.
     */
    public void open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent() != null
                    ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null) {
                // The activity below is paused before the new one is created and stopped only
                // after the new one is resumed, as Android does.
                below.pause();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
            stack.add(c);
            c.setup();
            // Runs after setup, so permissions requested in onCreate, onStart or onResume are
            // answered.
            if (grantPermissions) {
                grantRequested(c.get());
            }
            if (below != null) {
                below.stop();
            }
            // Handles what the new activity started or finished while it was being set up, such as
            // a splash moving on.
            sync();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A private field of the app's, read as the screen holds it. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself. A field declared in a
            // superclass is not found and ends in an AssertionError.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a view shows, its visible descendants' included, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible adds nothing, and neither do its children. Texts come parent
        // first, then children in order.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** The system permission dialog: the user allows what was asked. */
    public void grantRequested(Activity activity) {
        // Only the activity's last request is answered, so an earlier request from the same
        // activity stays pending.
        ShadowActivity.PermissionsRequest last = shadowOf(activity).getLastRequestedPermission();
        if (last == null) {
            return;
        }
        // Granted in the shadow application first, so permission checks made inside the callback
        // already see the grant.
        shadowOf(app).grantPermissions(last.requestedPermissions);
        int[] results = new int[last.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(last.requestCode, last.requestedPermissions, results);
    }
}
