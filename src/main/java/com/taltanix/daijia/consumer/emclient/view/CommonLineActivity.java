/*
 * Fetches the member's saved routes from the server, using the memberID kept in preferences, and
 * fills the list once the callback arrives; useLine acts on the tapped route. doSuccess rebuilds
 * lines and the adapter rows together with the same skip rule, so a row position always indexes
 * the matching route. Whether the route is returned or forwarded depends on the carCategory extra
 * of the starting intent.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.data.ItemLine;
import com.taltanix.daijia.consumer.emclient.data.JingInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's saved freight routes. A chosen route goes out as useComm=true and waypoints
 * (start, waypoints..., destination): back to ImproveOrder as the result, or, when the map
 * started this screen (extra carCategory), on to a new ImproveOrder with the map's extras.
 */
public class CommonLineActivity extends BaseActivity {

    /**
     * Each successful load replaces this list rather than appending to it, which keeps it in step
     * with the adapter rows.
     */
    private List<ItemLine> lines = new ArrayList<>();
    private ListView lineList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_line);
        lineList = (ListView) findViewById(R.id.line_list);
        lineList.setEmptyView(findViewById(R.id.no_line));
        lineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                useLine(lines.get(position));
            }
        });
        loadLines();
    }

    private void loadLines() {
        showLoading(this);
        // A missing memberID is sent as 0.
        Api.getInstance().queryRoadLine(getMyPreferences().getLong("memberID", 0), new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                hideLoading(CommonLineActivity.this);
                JsonArray ja = data.getAsJsonArray();
                Gson gson = new Gson();
                lines = new ArrayList<>();
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < ja.size(); i++) {
                    ItemLine line = gson.fromJson(ja.get(i), ItemLine.class);
                    // Routes with no waypoints are skipped, because the row label reads the first
                    // and last waypoint, which an empty list does not have.
                    if (line.waypoints == null || line.waypoints.isEmpty()) {
                        continue;
                    }
                    lines.add(line);
                    // Label example: a route named Home with waypoints A, B, C reads Home, then "A
                    // → C" on the next line; middle stops are not shown.
                    rows.add(line.addressName + "\n" + line.waypoints.get(0).address + " → "
                            + line.waypoints.get(line.waypoints.size() - 1).address);
                }
                lineList.setAdapter(new ArrayAdapter<>(CommonLineActivity.this, android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void doError(String message) {
                hideLoading(CommonLineActivity.this);
                showMessage(CommonLineActivity.this, message);
            }

            @Override
            public void connErr() {
                hideLoading(CommonLineActivity.this);
                showMessage(CommonLineActivity.this, getResources().getString(R.string.conn_error));
            }
        });
    }

    private void useLine(ItemLine line) {
        ArrayList<JingInfo> waypoints = new ArrayList<>(line.waypoints);
        if (getIntent().hasExtra("carCategory")) {
            Intent intent = new Intent(this, ImproveOrder.class);
            // putExtras(getIntent()) copies every extra the map passed, carCategory included.
            // useComm and waypoints are added afterwards, so they override any extras with the
            // same names.
            intent.putExtras(getIntent());
            intent.putExtra("useComm", true);
            intent.putParcelableArrayListExtra("waypoints", waypoints);
            startActivity(intent);
        } else {
            Intent data = new Intent();
            data.putExtra("useComm", true);
            data.putParcelableArrayListExtra("waypoints", waypoints);
            setResult(RESULT_OK, data);
        }
        // finish runs on both branches, so when forwarding, this screen does not stay behind
        // ImproveOrder.
        finish();
    }
}
