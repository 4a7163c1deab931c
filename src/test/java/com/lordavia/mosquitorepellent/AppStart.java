package com.lordavia.mosquitorepellent;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.mosquitorepellent.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (mvn test -Pstart): Android's launch of the manifest's application and launcher
 * activity under Robolectric, run until the splash hands over to MainActivity. Prints each
 * activity that comes up and what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        AppHost host = new AppHost();
        System.out.println("application: " + host.app.getClass().getName());
        host.launch();
        Activity shown = null;
        // Polls every 500 ms of app time for up to 15 s and stops once MainActivity is on top.
        for (int ms = 0; ms < 15000 && !(shown instanceof MainActivity); ms += 500) {
            host.idle(500);
            // Compared by identity, so each activity is printed once, when it reaches the top.
            if (host.top() != shown) {
                shown = host.top();
                print(shown);
            }
        }
    }

    private static void print(Activity activity) {
        System.out.println("activity: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with text shows its text. Otherwise it shows its id's name, and a view with no id
        // is left out while its children are still walked.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        } else if (view.getId() != View.NO_ID && view.getResources() != null) {
            try {
                // getResourceEntryName throws for an id that has no resource name.
                System.out.println(indent + view.getClass().getSimpleName() + " #" + view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException unnamed) {
                // a view with a generated id
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
