/*
 * Drives the real activity the way a user would and prints the screen after each lookup; its
 * helpers are shared with MainActivityTest. act is what makes a lookup finish within one call: it
 * runs AsyncTask work inline and drains the main looper. It then runs any service the click
 * started and drains the looper again for that service's answer.
 */
package com.jalvolix.gpslocationchanger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvolix.gpslocationchanger.helpers.FetchAddressIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/**
 * Starts the app in Robolectric, the host, and for each "lat,lng" pair of -Dcoordinates types it,
 * taps the button and prints what the screen and the notification then show.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void run() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // With no property, the trimmed "" splits into one empty pair, so one failed lookup is
        // still printed; "10,20 -33.5,151.25" gives two pairs.
        for (String pair : System.getProperty("coordinates", "").trim().split("\\s+")) {
            // Limit -1 keeps a trailing empty part, so "10," gives a longitude of "" rather than a
            // one-element array.
            String[] parts = pair.split(",", -1);
            lookUp(activity, parts[0], parts.length > 1 ? parts[1] : "");
            System.out.println("== " + pair);
            boolean open = BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet)).getState() == BottomSheetBehavior.STATE_EXPANDED;
            System.out.println("sheet " + (open ? "open: " : "collapsed: ") + text(activity, R.id.sheet_title) + " | " + text(activity, R.id.sheet_snippet)
                    + " | " + text(activity, R.id.sheet_address).replace("\n", " / "));
            ListView history = (ListView) activity.findViewById(R.id.history);
            for (int i = 0; i < history.getCount(); i++) System.out.println("history: " + history.getItemAtPosition(i));
            for (Notification notification : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()) {
                System.out.println("notification: " + notification.extras.get(Notification.EXTRA_TITLE)
                        + " | " + notification.extras.get(Notification.EXTRA_TEXT));
            }
        }
    }

    /** Types the coordinates and taps the button, then lets the lookup and the address service finish. */
    static void lookUp(MainActivity activity, String latitude, String longitude) {
        ((EditText) activity.findViewById(R.id.latitude)).setText(latitude);
        ((EditText) activity.findViewById(R.id.longitude)).setText(longitude);
        act(activity, () -> activity.findViewById(R.id.fab).performClick());
    }

    /** Runs what the user does, then the lookup it starts and the started service, as Android would. */
    static void act(MainActivity activity, Runnable userAction) {
        // Makes each AsyncTask's background work run at once on this thread; its result is still
        // posted to the paused main looper, which settle then runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        userAction.run();
        settle();
        // Robolectric only records started services, so the one started is run by hand, and a
        // second settle delivers the answer its ResultReceiver posted to the main Handler.
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        if (started != null) {
            Robolectric.buildIntentService(FetchAddressIntentService.class, started).create().handleIntent();
            settle();
        }
    }

    static void settle() {
        // Runs the main looper tasks that fall due within one simulated second, including delayed
        // ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
