/*
 * Turns typed coordinates, or a tapped history row, into a lookup by handing GeocodeTask a fresh
 * Place, this activity and a Location built from them. The public methods then act on the screen
 * and read the shared place field, so they always show what the latest lookUp created. The sheet's
 * full address arrives later from FetchAddressIntentService through a ResultReceiver. History
 * entries and adapter rows are always rebuilt together from PlaceHistoryStore under one key, so a
 * row's position is also its entry's index.
 */
package com.jalvolix.gpslocationchanger;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.jalvolix.gpslocationchanger.helpers.FetchAddressIntentService;
import com.jalvolix.gpslocationchanger.helpers.GeocodeTask;
import com.jalvolix.gpslocationchanger.helpers.Place;
import com.jalvolix.gpslocationchanger.helpers.PlaceHistoryStore;

import java.util.List;

/**
 * The start screen: looks up typed coordinates or a history entry, shows the place in the bottom
 * sheet with its full address, and keeps the history list.
 */
public class MainActivity extends AppCompatActivity {

    private static final String HISTORY_KEY = "history";

    private final PlaceHistoryStore historyStore = new PlaceHistoryStore();
    private EditText latitudeField, longitudeField;
    private TextView titleText, snippetText, addressText;
    private BottomSheetBehavior bottomSheet;
    private ArrayAdapter<String> historyAdapter;
    /**
     * The item click listener indexes this with the row position, so it may change only together
     * with the adapter, as showHistory does.
     */
    private List<Place> history;
    /**
     * Replaced by every lookUp; the sheet and the notification read it, so they show the latest
     * lookup's place.
     */
    private Place place;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        latitudeField = (EditText) findViewById(R.id.latitude);
        longitudeField = (EditText) findViewById(R.id.longitude);
        titleText = (TextView) findViewById(R.id.sheet_title);
        snippetText = (TextView) findViewById(R.id.sheet_snippet);
        addressText = (TextView) findViewById(R.id.sheet_address);
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));

        ListView historyList = (ListView) findViewById(R.id.history);
        historyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener((parent, view, position, id) -> {
            Place stored = history.get(position);
            // A history tap passes skipHistory true and showResult false, the reverse of a typed
            // lookup; the tests show such a tap leaves the history order and the notification as
            // they were.
            lookUp(stored.getLatitude(), stored.getLongitude(), true, false);
        });
        showHistory();

        findViewById(R.id.fab).setOnClickListener(view -> {
            // Both fields are read before the check, so each unparsable one gets its own error;
            // with "10" and "" only the longitude field is marked and no lookup starts.
            Double latitude = readCoordinate(latitudeField);
            Double longitude = readCoordinate(longitudeField);
            if (latitude != null && longitude != null) lookUp(latitude, longitude, false, true);
        });
    }

    /**
     * No range check here: "95" parses to 95.0 and the lookup goes ahead, while text
     * Double.valueOf rejects gives null and an error mark.
     */
    private Double readCoordinate(EditText field) {
        try {
            return Double.valueOf(field.getText().toString());
        } catch (NumberFormatException ex) {
            field.setError(getString(R.string.invalid_coordinate));
            return null;
        }
    }

    private static Location locationAt(double latitude, double longitude) {
        Location location = new Location("user");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private void lookUp(double latitude, double longitude, boolean skipHistory, boolean showResult) {
        Location location = locationAt(latitude, longitude);
        place = new Place();
        new GeocodeTask(place, this, location, skipHistory, showResult).execute(location);
    }

    /**
     * Reloads the whole stored list rather than patching the adapter; the tests show a load can
     * also drop entries beyond twenty.
     */
    private void showHistory() {
        history = historyStore.loadList(this, HISTORY_KEY);
        historyAdapter.clear();
        for (Place stored : history) historyAdapter.add(stored.getTitle());
    }

    /**
     * Title and snippet come from the place field at once; latLng is used only for the address
     * request, and the old address text stays until the service answers.
     */
    public void openSheetInfo(LatLng latLng) {
        titleText.setText(place.getTitle());
        snippetText.setText(place.getSnippet());
        // This BottomSheetBehavior stays SETTLING when set to the state it is already in.
        if (bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

        Intent intent = new Intent(this, FetchAddressIntentService.class);
        // The Handler is made here on the main thread, so onReceiveResult sets the view there; the
        // result code is not checked, so a failure message from the service shows as the address.
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                addressText.setText(resultData.getString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY"));
            }
        });
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", locationAt(latLng.latitude, latLng.longitude));
        startService(intent);
    }

    public void collapseBottomSheet() {
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    public void addToHistory(Place place) {
        historyStore.addToHistory(this, place, HISTORY_KEY);
        showHistory();
    }

    /**
     * The "places" channel must exist before notifying on Android 8 and later, so it is created on
     * each call; the fixed id 1 makes each notification replace the last.
     */
    public void showNotification() {
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("places", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(1, new Notification.Builder(this, "places")
                .setSmallIcon(android.R.drawable.ic_dialog_map)
                .setContentTitle(place.getTitle())
                .setContentText(place.getSnippet())
                .build());
    }
}
