/*
 * Runs FetchAddressIntentService directly on one intent per case and records what it sends back
 * through the ResultReceiver, using the same extra keys as MainActivity. The failure cases cover a
 * missing location, an out-of-range latitude, a point with no table place nearby and an
 * unreachable geocoder.
 */
package com.jalvolix.gpslocationchanger.helpers;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.jalvolix.gpslocationchanger.R;
import com.jalvolix.gpslocationchanger.stubs.TableGeocoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FetchAddressIntentServiceTest {

    /**
     * Starts at -1, neither the success 0 nor the failure 1, so a run that sends nothing fails the
     * check; each answer overwrites both fields.
     */
    private int code = -1;
    private String message;

    private void run(Location location) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FetchAddressIntentService.class);
        // A null Handler makes the receiver run onReceiveResult inside send, so the fields are set
        // by the time handleIntent returns.
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code = resultCode;
                message = resultData.getString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");
            }
        });
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", location);
        Robolectric.buildIntentService(FetchAddressIntentService.class, intent).create().handleIntent();
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private void assertError(int messageId) {
        assertEquals(1, code);
        assertEquals(RuntimeEnvironment.getApplication().getString(messageId), message);
    }

    @Test
    public void answersTheAddressLinesJoined() {
        run(at(-33.5, 151.25));
        assertEquals(0, code);
        assertEquals("42 Quarry Street\nEastbridge 2040", message);
    }

    @Test
    public void answersTheMessageOfEachFailure() {
        run(null);
        assertError(R.string.no_location_data_provided);
        run(at(95, 20));
        assertError(R.string.invalid_lat_long_used);
        run(at(0, 0));
        assertError(R.string.no_address_found);

        TableGeocoder.unreachable = true;
        try {
            run(at(10, 20));
        } finally {
            // Reset in finally because the flag is static and would otherwise leave the geocoder
            // failing for later tests.
            TableGeocoder.unreachable = false;
        }
        assertError(R.string.service_not_available);
    }
}
