/*
 * Answers reverse geocoding from the fixed PLACES table, nearest first, after Geocoder's own
 * coordinate range checks.
 */
package com.jalvolix.gpslocationchanger.stubs;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Android's Geocoder, whose answers come from an outside server: a Robolectric shadow
 * (registered in robolectric.properties) that reverse-geocodes from a small table of made-up
 * places. It is not part of the app.
 */
@Implements(Geocoder.class)
public class TableGeocoder {

    /** How far from a point, in degrees, a table place still counts as near it. */
    private static final double NEAR = 0.05;

    /** Latitude, longitude, street line, city line, locality, country, postal code. */
    private static final Object[][] PLACES = {
            {10.0, 20.0, "1 Harbour Road", "Northport 1001", "Northport", "Avalonia", "1001"},
            {10.01, 20.01, "7 Mill Lane", "Northport 1002", "Northport", "Avalonia", "1002"},
            {-33.5, 151.25, "42 Quarry Street", "Eastbridge 2040", "Eastbridge", "Brenland", "2040"},
    };

    /** Set by a test to make the server unreachable. */
    public static boolean unreachable = false;

    private Locale locale;

    @Implementation
    protected void __constructor__(Context context, Locale locale) {
        this.locale = locale;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        if (latitude < -90 || latitude > 90) throw new IllegalArgumentException("latitude == " + latitude);
        if (longitude < -180 || longitude > 180) throw new IllegalArgumentException("longitude == " + longitude);
        if (unreachable) throw new IOException("The geocoder server can't be reached");

        List<Object[]> near = new ArrayList<>();
        for (Object[] place : PLACES) {
            if (distance(place, latitude, longitude) <= NEAR) near.add(place);
        }
        near.sort(Comparator.comparingDouble(place -> distance(place, latitude, longitude)));

        List<Address> addresses = new ArrayList<>();
        for (Object[] place : near.subList(0, Math.min(maxResults, near.size()))) {
            Address address = new Address(locale);
            address.setLatitude((Double) place[0]);
            address.setLongitude((Double) place[1]);
            address.setAddressLine(0, (String) place[2]);
            address.setAddressLine(1, (String) place[3]);
            address.setLocality((String) place[4]);
            address.setCountryName((String) place[5]);
            address.setPostalCode((String) place[6]);
            addresses.add(address);
        }
        return addresses;
    }

    private static double distance(Object[] place, double latitude, double longitude) {
        return Math.hypot((Double) place[0] - latitude, (Double) place[1] - longitude);
    }
}
