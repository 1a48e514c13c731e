/*
 * Holds a geocoded location's text fields and coordinates for display and for storage as JSON.
 * Only fields marked @Expose are written, because PlaceHistoryStore saves with
 * excludeFieldsWithoutExposeAnnotation. getTitle and getSnippet build display strings from the
 * fields and fall back as parts are empty. Identity is the coordinate pair alone: equals and
 * hashCode ignore every text field, which is how the history lists drop duplicates.
 */
package com.jalvolix.gpslocationchanger.helpers;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Place implements Serializable{

    @Expose
    private String addressLine = "";

    @Expose
    private String locality = "";

    @Expose
    private String district = "";

    @Expose
    private String countryName = "";

    @Expose
    private String postalCode = "";

    @Expose
    private double latitude;

    @Expose
    private double longitude;

    @Expose
    private String fullAddressLine = "";

    @Expose
    private String label = "";

    @Expose
    private boolean found = false;

    private static Place sharedInstance = null;

    public boolean isFound() {
        return found;
    }

    public void setFound(boolean found) {
        this.found = found;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTitle() {
        // Example: addressLine "1 Main St" with an empty locality gives "1 Main St " with a
        // trailing space. If both are empty, the result is "Dropped Pin".
        return addressLine.equals("") && getLocality().equals("") ? "Dropped Pin" : addressLine + " " + getLocality();
    }

    public String getSnippet() {
        // Past the first test, the snippet is built from locality and country. "Lyon" and "France"
        // give "Lyon, France", "Lyon" alone gives "Lyon", "France" alone gives "France", and both
        // empty give the empty locality.
        return getTitle().equals("") && getLocality().equals("") ? getAddressLine() : !locality.equals("") ? !getCountryName().equals("") ? locality + ", " + getCountryName() : locality : !getCountryName().equals("") ? getCountryName() : locality;
    }

    public String getLocality() {
        return locality;
    }

    public String getCountryName() {
        return countryName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddressLine() {
        return addressLine;
    }

    @Override
    public boolean equals(Object object) {
        // A non-Place argument, null included, is unequal because instanceof is false for null.
        if (!(object instanceof Place)) {
            return false;
        }
        Place that = (Place) object;
        // Places are equal when their coordinates match.
        return this.latitude == that.latitude
                && this.longitude == that.longitude;
    }

    @Override
    public int hashCode() {
        // Sums the two Double hash codes, so places that equals treats as the same land in the
        // same bucket. Swapped latitude and longitude also collide, which only costs lookup speed.
        return Double.valueOf(latitude).hashCode() + Double.valueOf(longitude).hashCode();
    }
}
