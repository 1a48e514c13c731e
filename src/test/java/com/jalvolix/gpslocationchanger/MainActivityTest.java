/*
 * Checks MainActivity end to end against the TableGeocoder places: (10, 20) is 1 Harbour Road in
 * Northport, and (-33.5, 151.25) is 42 Quarry Street in Eastbridge. (95, 20) is out of range and
 * (0, 0) has no place nearby. Each lookup goes through LaunchApp's helpers, so the task, the
 * address service and the main looper have all finished before the assertions run.
 */
package com.jalvolix.gpslocationchanger;

import static com.jalvolix.gpslocationchanger.LaunchApp.act;
import static com.jalvolix.gpslocationchanger.LaunchApp.lookUp;
import static com.jalvolix.gpslocationchanger.LaunchApp.settle;
import static com.jalvolix.gpslocationchanger.LaunchApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private ListView history;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        history = (ListView) activity.findViewById(R.id.history);
    }

    private int sheetState() {
        return BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet)).getState();
    }

    private List<Notification> notifications() {
        return shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void typedCoordinatesShowRecordAndNotifyThePlace() {
        lookUp(activity, "-33.5", "151.25");

        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetState());
        // The title is street line plus locality, the snippet is locality and country, and the
        // address is the geocoder's two lines joined by a newline.
        assertEquals("42 Quarry Street Eastbridge", text(activity, R.id.sheet_title));
        assertEquals("Eastbridge, Brenland", text(activity, R.id.sheet_snippet));
        assertEquals("42 Quarry Street\nEastbridge 2040", text(activity, R.id.sheet_address));
        assertEquals(1, history.getCount());
        assertEquals("42 Quarry Street Eastbridge", history.getItemAtPosition(0));
        assertEquals(1, notifications().size());
        assertEquals("Eastbridge, Brenland", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void placeNotFoundCollapsesTheSheetAndRecordsNothing() {
        String[][] notFound = {{"95", "20"}, {"0", "0"}};
        for (String[] coordinates : notFound) {
            // Each round first expands the sheet with a found place so the collapse can be seen;
            // the count stays 1 because (10, 20) is kept once and failures add nothing.
            lookUp(activity, "10", "20");
            assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetState());
            lookUp(activity, coordinates[0], coordinates[1]);
            assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState());
            assertEquals(1, history.getCount());
        }
    }

    @Test
    public void emptyFieldGetsAnErrorAndStartsNoLookup() {
        lookUp(activity, "10", "");

        // Only the longitude field is empty, so only it gets an error, and the sheet and history
        // stay empty.
        assertNull(((EditText) activity.findViewById(R.id.latitude)).getError());
        assertNotNull(((EditText) activity.findViewById(R.id.longitude)).getError());
        assertEquals("", text(activity, R.id.sheet_title));
        assertEquals(0, history.getCount());
    }

    @Test
    public void historyTapShowsThePlaceAndLeavesTheHistory() {
        lookUp(activity, "10", "20");
        lookUp(activity, "-33.5", "151.25");

        // The newest lookup sits at position 0, so position 1 is the Harbour Road entry; the view
        // argument can be null because the listener uses only the position.
        act(activity, () -> history.performItemClick(null, 1, 1));

        assertEquals("1 Harbour Road Northport", text(activity, R.id.sheet_title));
        assertEquals("1 Harbour Road\nNorthport 1001", text(activity, R.id.sheet_address));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetState());
        assertEquals("42 Quarry Street Eastbridge", history.getItemAtPosition(0));
        assertEquals("1 Harbour Road Northport", history.getItemAtPosition(1));
        assertEquals(2, history.getCount());
        // The notification is still Eastbridge's, so the tap posted no new one for Harbour Road.
        assertEquals("Eastbridge, Brenland", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void buttonHidesOnScrollDownAndShowsOnScrollUp() {
        View button = activity.findViewById(R.id.fab);
        // Without a started nested scroll, dispatchNestedScroll reaches no parent and nothing
        // would hide the button.
        history.startNestedScroll(View.SCROLL_AXIS_VERTICAL);

        history.dispatchNestedScroll(0, 30, 0, 0, null);
        settle();
        // A hidden button may be INVISIBLE or GONE, so only "not visible" is asserted.
        assertNotEquals(View.VISIBLE, button.getVisibility());

        history.dispatchNestedScroll(0, -30, 0, 0, null);
        settle();
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}
