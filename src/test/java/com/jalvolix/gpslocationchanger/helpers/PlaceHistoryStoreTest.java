/*
 * Exercises PlaceHistoryStore through the Robolectric application context. It covers saving and
 * loading with derived titles and snippets, the trimming each load does, and how adding and
 * removing keep one entry per coordinates.
 */
package com.jalvolix.gpslocationchanger.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaceHistoryStoreTest {

    private static final String KEY = "history";
    private final PlaceHistoryStore store = new PlaceHistoryStore();

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static Place place(double latitude, double longitude) {
        Place place = new Place();
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        return place;
    }

    @Test
    public void savedListLoadsWithItsFields() {
        Place full = place(1, 2);
        full.setAddressLine("1 Harbour Road");
        full.setLocality("Northport");
        full.setCountryName("Avalonia");
        full.setFound(true);
        Place countryOnly = place(3, 4);
        countryOnly.setCountryName("Avalonia");
        store.saveList(context(), Arrays.asList(full, countryOnly), KEY);

        List<Place> loaded = store.loadList(context(), KEY);
        // The second entry keeps its country (its snippet is "Avalonia") yet equals a bare
        // place(3, 4), so these comparisons rely on Place equality ignoring the address fields.
        assertEquals(Arrays.asList(full, place(3, 4)), loaded);
        assertEquals("1 Harbour Road Northport", loaded.get(0).getTitle());
        assertEquals("Northport, Avalonia", loaded.get(0).getSnippet());
        assertTrue(loaded.get(0).isFound());
        // With no street line or locality, the title falls back to "Dropped Pin" and the snippet
        // to the country alone.
        assertEquals("Dropped Pin", loaded.get(1).getTitle());
        assertEquals("Avalonia", loaded.get(1).getSnippet());
        assertTrue(store.loadList(context(), "missing").isEmpty());
    }

    @Test
    public void eachLoadDropsTheOldestEntryOverTwenty() {
        List<Place> many = new ArrayList<>();
        for (int i = 0; i < 22; i++) many.add(place(i, i));
        store.saveList(context(), many, KEY);

        // 22 saved entries load as 21 and then 20: each load drops one entry past twenty from the
        // end and keeps that shorter list.
        assertEquals(21, store.loadList(context(), KEY).size());
        assertEquals(many.subList(0, 20), store.loadList(context(), KEY));
    }

    @Test
    public void addToHistoryAddIfAbsentAndRemoveEntryKeepOnePerCoordinates() {
        store.addToHistory(context(), place(1, 1), KEY);
        store.addToHistory(context(), place(2, 2), KEY);
        store.addToHistory(context(), place(1, 1), KEY);
        // A repeat moves its entry to the front instead of adding another: (1,1), then
        // (2,2),(1,1), then (1,1),(2,2).
        assertEquals(Arrays.asList(place(1, 1), place(2, 2)), store.loadList(context(), KEY));

        assertTrue(store.addIfAbsent(context(), place(2, 2), KEY));
        // addIfAbsent answers true when the coordinates are already stored, changing nothing, and
        // false after putting a new place at the front.
        assertFalse(store.addIfAbsent(context(), place(3, 3), KEY));
        assertEquals(Arrays.asList(place(3, 3), place(1, 1), place(2, 2)), store.loadList(context(), KEY));

        store.removeEntry(context(), place(1, 1), KEY);
        assertEquals(Arrays.asList(place(3, 3), place(2, 2)), store.loadList(context(), KEY));
    }
}
