/*
 * Persists lists of Place as JSON strings in the private "FakeGPS" SharedPreferences file, one
 * list per key. Each operation loads the whole list, changes it in memory and writes the whole
 * list back. Lists are kept newest first, and duplicates are judged by Place.equals, that is, by
 * coordinates.
 */
package com.jalvolix.gpslocationchanger.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public class PlaceHistoryStore {

    public void saveList(Context context, List<Place> list, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences("FakeGPS", Context.MODE_PRIVATE).edit();
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String jsonFavorites = gson.toJson(list);
        editor.putString(key, jsonFavorites);
        // commit blocks until the write finishes; its success result is ignored.
        editor.commit();
    }

    public ArrayList<Place> loadList(Context context, String key) {
        List<Place> history;
        SharedPreferences settings = context.getSharedPreferences("FakeGPS", Context.MODE_PRIVATE);

        if (settings.contains(key)) {
            String jsonFavorites = settings.getString(key, null);
            Gson gson = new Gson();
            Place[] favoriteItems = gson.fromJson(jsonFavorites, Place[].class);
            history = Arrays.asList(favoriteItems);
            // Arrays.asList returns a fixed-size list, so it is copied before the remove below or
            // any add or remove by callers.
            history = new ArrayList<Place>(history);
            // Only one entry is trimmed per load: a stored list of 22 is returned and saved as 21,
            // so the cap of 20 is reached only over repeated loads.
            if (history.size() > 20) {
                history.remove(history.size() - 1);
                saveList(context, history, key);
            }
            return (ArrayList<Place>) history;
        } else return new ArrayList<>();
    }

    public void addToHistory(Context context, Place place, String key) {
        List<Place> history = loadList(context, key);
        history.add(0, place);
        // LinkedHashSet keeps the first occurrence, so re-adding a place moves it to the front:
        // [A, B, C] plus B becomes [B, A, B, C], then [B, A, C].
        LinkedHashSet<Place> hs = new LinkedHashSet<>(history);
        saveList(context, new ArrayList<>(hs), key);
    }

    /**
     * Returns true and leaves storage untouched when an equal place is already stored. Otherwise
     * it prepends the place, saves, and returns false.
     */
    public boolean addIfAbsent(Context context, Place place, String key) {
        List<Place> history = loadList(context, key);
        LinkedHashSet<Place> hs = new LinkedHashSet<>(history);
        if (!hs.add(place)) { //already in this list
            return true;
        } else {
            history.add(0, place);
            saveList(context, history, key);
            return false;
        }
    }

    public void removeEntry(Context context, Place place, String key) {
        ArrayList<Place> list = loadList(context, key);
        if (list != null) {
            // remove uses Place.equals, so the first stored entry with the same coordinates is
            // dropped even if its text differs.
            list.remove(place);
            saveList(context, list, key);
        }
    }
}
