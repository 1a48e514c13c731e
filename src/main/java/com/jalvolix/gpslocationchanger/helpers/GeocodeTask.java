/*
 * Reverse-geocodes a fixed Location on a background thread, then copies the first result into a
 * Place and updates MainActivity on the UI thread. doInBackground ignores its varargs and geocodes
 * the constructor's location, leaving up to four results in the addresses field. onPostExecute
 * then reads that field, so the two steps share state and must run in that order. The "ok" or
 * "error" array is passed along, but applyAddress decides only from addresses. The two flags
 * decide whether a found place is added to history and whether a notification is shown.
 */
package com.jalvolix.gpslocationchanger.helpers;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.jalvolix.gpslocationchanger.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodeTask extends AsyncTask<Location, Void, String[]> {

    private Place place;
    private MainActivity activity;
    private Location location;
    /**
     * Written by geocodeLocation on the worker thread and read by applyAddress on the UI thread;
     * it stays null if geocoding threw.
     */
    private List<Address> addresses;
    private boolean skipHistory = false, showResult = false;

    public GeocodeTask(Place p, MainActivity activity, Location location, boolean skipHistory, boolean showResult) {
        this.place = p;
        this.activity = activity;
        this.location = location;
        this.skipHistory = skipHistory;
        this.showResult = showResult;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String[] doInBackground(Location... params) {
        return geocodeLocation(params);
    }

    @Override
    protected void onPostExecute(String[] result) {
        applyAddress(result);
    }

    //getting the address name using reverse geocode
    protected String[] geocodeLocation(Location... params) {
        try {
            Geocoder geocoder = new Geocoder(activity.getApplicationContext(), Locale.getDefault());
            addresses = geocoder.getFromLocation(location.getLatitude(),
                    location.getLongitude(), 4);
            return new String[]{"ok"};

        } catch (Exception ex) {
            return new String[]{"error"};
        }
    }

    //applying the address name on Place object
    protected void applyAddress(String... result) {
        try {

            // If geocoding threw, addresses is null and this call throws. That lands in the catch
            // below, which gives the same not-found handling as an empty result.
            if (addresses.isEmpty()) {
                place.setFound(false);
                activity.collapseBottomSheet();
            } else {
                if (addresses.size() > 0) {
                    Address address = addresses.get(0);
                    place.setAddressLine(address.getAddressLine(0));
                    // Locality and country fall back to empty strings so that Place.getTitle and
                    // getSnippet can call equals on them.
                    place.setLocality(address.getLocality() != null ? address.getLocality() : "");
                    place.setCountryName(address.getCountryName() != null ? address.getCountryName() : "");
                    place.setPostalCode(address.getPostalCode());
                    // Coordinates are taken from the queried location, not the Address, so
                    // Place.equals, which compares coordinates, sees exactly the queried values.
                    place.setLatitude(location.getLatitude());
                    place.setLongitude(location.getLongitude());
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                        list.add(address.getAddressLine(i));
                    }

                    place.setFound(true);
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    activity.openSheetInfo(latLng);
                    if (!skipHistory) activity.addToHistory(place);
                    if (showResult) activity.showNotification();
                }
            }
        } catch (Exception ex) {
            place.setFound(false);
            activity.collapseBottomSheet();
            ex.printStackTrace();
        }
    }
}
