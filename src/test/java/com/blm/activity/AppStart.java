package com.blm.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.SingleSplashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the system would under Robolectric, its host here: the manifest's
 * Application, then the activity that answers the launcher intent, then each activity that
 * the running one starts. Run it with README's start command; it prints every screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Launches the app through its launcher intent and gives the activities reached, in order. */
    public static List<Activity> launch() {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        // The first activity that resolves is taken; with none, get(0) throws.
        intent.setClassName(packageName, launchers.get(0).activityInfo.name);
        List<Activity> reached = new ArrayList<>();
        // Ends when the screen just started starts no other activity.
        while (intent != null) {
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup() runs the activity through create, start and resume, with the intent it
                // was started by.
                reached.add(Robolectric.buildActivity(type, intent).setup().get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // Long enough for a splash ad to count down.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(SingleSplashView.SHOW_SECONDS + 1));
            // Takes the oldest recorded start not yet taken, or null when there is none.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return reached;
    }

    /** The activity's name and the text of each of its views that shows some. */
    public static String describe(Activity activity) {
        StringBuilder text = new StringBuilder(activity.getClass().getName());
        if (activity.isFinishing()) {
            text.append(" (finished)");
        }
        // Only the content view is read, not the rest of the window's decor.
        appendTexts(activity.getWindow().getDecorView().findViewById(android.R.id.content), text);
        return text.toString();
    }

    private static void appendTexts(View view, StringBuilder text) {
        // Any TextView subclass counts; TextViews with empty text add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n    ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                appendTexts(group.getChildAt(i), text);
            }
        }
    }

    @Test
    public void start() {
        for (Activity activity : launch()) {
            System.out.println(describe(activity));
        }
    }
}
