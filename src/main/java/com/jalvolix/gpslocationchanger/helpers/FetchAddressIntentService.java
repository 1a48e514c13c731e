/*
 * Reverse-geocodes one Location passed in the starting Intent and reports the outcome through a
 * ResultReceiver taken from the same Intent. onHandleIntent runs on the IntentService worker
 * thread, stores the receiver in a field and asks Geocoder for at most one address. Once a
 * receiver is present, deliverResult is called exactly once on each path: code 0 carries the
 * address lines joined by the line separator, and code 1 carries a localized error string.
 * deliverResult depends on the receiver field, so it must run only after onHandleIntent has set
 * it.
 */
package com.jalvolix.gpslocationchanger.helpers;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.jalvolix.gpslocationchanger.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FetchAddressIntentService extends IntentService {
    
    protected ResultReceiver receiver;

    public FetchAddressIntentService() {
        // The name given to super is used for the worker thread.
        super("FetchAddressIS");
       }

    @Override
    protected void onHandleIntent(Intent intent) {
        String errorMessage = "";

        receiver = intent.getParcelableExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER");

        // With no receiver there is nowhere to report, so the method exits before geocoding and
        // before deliverResult, which would dereference the null field.
        if (receiver == null) {
            Log.wtf("FetchAddressIS", "No receiver received. There is nowhere to send the results.");
            return;
        }

        Location location = intent.getParcelableExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA");

        if (location == null) {
            errorMessage = getString(R.string.no_location_data_provided);
            Log.wtf("FetchAddressIS", errorMessage);
            deliverResult(1, errorMessage);
            return;
        }

        Geocoder geocoder = new Geocoder(this,
                Locale.getDefault());

        List<Address> addresses = null;

        // Each catch only records a message and leaves addresses null, so the empty-result branch
        // below sends that message instead of the generic no-address text.
        try {
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    1);
        } catch (IOException ioException) {
            errorMessage = getString(R.string.service_not_available);
            Log.e("FetchAddressIS", errorMessage, ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
            errorMessage = getString(R.string.invalid_lat_long_used);
            Log.e("FetchAddressIS", errorMessage + ". " +
                    "Latitude = " + location.getLatitude() +
                    ", Longitude = " +
                    location.getLongitude(), illegalArgumentException);
        }

        if (addresses == null || addresses.size() == 0) {
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found);
                Log.e("FetchAddressIS", errorMessage);
            }
            deliverResult(1, errorMessage);
        } else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();

            for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            Log.i("FetchAddressIS", getString(R.string.address_found));
            deliverResult(0, TextUtils.join(System.getProperty("line.separator"),
                    addressFragments));
        }
    }

 

    private void deliverResult(int resultCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY", message);
        receiver.send(resultCode, bundle);
    }
}
