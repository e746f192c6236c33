/*
 * Reads the saved places as JSON into places and builds one row per entry in the same order, so a
 * tapped row indexes places directly and returnPlace answers with it. Adding goes through
 * ManuallyLocateActivity: its answer becomes an AddressInfo that replaces any entry at the same
 * coordinates and goes to the head. The list is then cut to MAX_PLACES and written back, and the
 * new place is returned at once.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.data.AddressInfo;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's favourite places, kept on this device (pref "commonDestinations", newest first,
 * at most 10). Tapping one, or adding one through ManuallyLocateActivity, returns it with the
 * keys ManuallyLocateActivity answers: lat, lng, detail, business.
 */
public class CommonDestination extends BaseActivity {

    private static final int ADD_PLACE = 1;
    private static final int MAX_PLACES = 10;
    private List<AddressInfo> places;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_destination);
        // With no stored value the default "[]" parses to an empty list, so the empty view shows.
        places = new Gson().fromJson(getMyPreferences().getString("commonDestinations", "[]"),
                new TypeToken<List<AddressInfo>>() { }.getType());
        List<String> rows = new ArrayList<>();
        for (AddressInfo place : places) {
            // A place without a business name shows its detail alone. Otherwise the business name
            // is the first line and the detail the second.
            rows.add(StringUtils.isNotBlank(place.address) ? place.address + "\n" + place.addressDetail : place.addressDetail);
        }
        ListView list = (ListView) findViewById(R.id.place_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setEmptyView(findViewById(R.id.no_place));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnPlace(places.get(position));
            }
        });
        findViewById(R.id.add_place).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommonDestination.this, ManuallyLocateActivity.class);
                intent.putExtra("hint", "请输入常用地点");
                startActivityForResult(intent, ADD_PLACE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_PLACE && resultCode == RESULT_OK && data != null) {
            AddressInfo place = new AddressInfo();
            place.latitude = data.getDoubleExtra("lat", 0);
            place.longitude = data.getDoubleExtra("lng", 0);
            place.address = data.getStringExtra("business");
            place.addressDetail = data.getStringExtra("detail");
            // Walking backwards lets remove(i) run without skipping the element that shifts into
            // slot i. Coordinates must match exactly as doubles, so the same spot picked twice
            // with tiny differences stays as two entries.
            for (int i = places.size() - 1; i >= 0; i--) {
                if (places.get(i).latitude == place.latitude && places.get(i).longitude == place.longitude) {
                    places.remove(i);
                }
            }
            places.add(0, place);
            // Example: 10 stored places plus the new one make 11 after add(0, place), so the last
            // and oldest entry is dropped.
            while (places.size() > MAX_PLACES) {
                places.remove(places.size() - 1);
            }
            // commit writes synchronously, so the list is stored before returnPlace finishes the
            // screen.
            getPreferencesEditor().putString("commonDestinations", new Gson().toJson(places)).commit();
            returnPlace(place);
        }
    }

    private void returnPlace(AddressInfo place) {
        Intent data = new Intent();
        data.putExtra("lat", place.latitude);
        data.putExtra("lng", place.longitude);
        data.putExtra("detail", place.addressDetail);
        data.putExtra("business", place.address);
        setResult(RESULT_OK, data);
        finish();
    }
}
