/*
 * Launches the app the way a user would and reports where it ends up. runFromLauncher builds the
 * splash activity, then repeatedly advances the main looper three seconds and builds whatever
 * activity was started, passing on its intent, until a screen starts nothing; LoginActivityTest
 * reuses it. describe walks the visible view tree and lists each text, or a bracketed hint for an
 * empty field.
 */
package com.telmelin.profiletracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app from its launcher activity, lets the clock run, follows each screen it opens and
 * prints the screen reached: `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println(describe(runFromLauncher()));
    }

    /** Builds the launcher activity and follows each activity it starts until one stays. */
    static Activity runFromLauncher() throws ClassNotFoundException {
        Activity activity = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        while (true) {
            // A screen that starts its next activity more than three seconds after setup is taken
            // as the final one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                return activity;
            }
            // The class comes from the intent's component name, so each hand-off must name its
            // target activity explicitly.
            Class<? extends Activity> screen =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, next).setup().get();
        }
    }

    static String describe(Activity activity) {
        StringBuilder screen = new StringBuilder("Screen: " + activity.getClass().getSimpleName() + "\n");
        collect(activity.getWindow().getDecorView(), screen);
        return screen.toString();
    }

    private static void collect(View view, StringBuilder screen) {
        // isShown also checks ancestors, so a hidden view and all its children add nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                screen.append("  ").append(textView.getText()).append('\n');
            } else if (textView.getHint() != null) {
                screen.append("  [").append(textView.getHint()).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
