/*
 * Shows the route of the current order and lets the member save it under a name or skip. Saving
 * validates the name, sends the whole point list as JSON through Api.saveRoadLine and, on success
 * only, calls done(); skipping calls done() directly. done() is the single exit, so the move on to
 * the order list happens the same way from both buttons.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.data.JingInfo;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the route of the order just placed (extra jingInfos: start, waypoints..., destination)
 * as a common route under a name. Coming from the order confirmation (isFromVerifyActivity),
 * it goes on to the freight order list whether the route is saved or not.
 */
public class AddLineActivity extends BaseActivity {

    private List<JingInfo> jingInfos;
    private EditText editName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_line);
        // A missing extra becomes an empty list, so the route loop and the JSON request still
        // work.
        jingInfos = getIntent().getParcelableArrayListExtra("jingInfos");
        if (jingInfos == null) {
            jingInfos = new ArrayList<>();
        }
        editName = (EditText) findViewById(R.id.line_name);
        StringBuilder route = new StringBuilder();
        for (JingInfo info : jingInfos) {
            // The arrow goes before each point except the first, giving "A", a new line with "→
            // B", then a new line with "→ C".
            route.append(route.length() == 0 ? "" : "\n→ ").append(info.address);
        }
        ((TextView) findViewById(R.id.line_route)).setText(route);
        findViewById(R.id.line_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.line_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    private void save() {
        // Surrounding spaces are dropped, so a name of spaces only counts as blank and is refused.
        String name = editName.getText().toString().trim();
        if (StringUtils.isBlank(name)) {
            showMessage(this, "请输入路线名称");
            return;
        }
        showLoading(this);
        // A member id that was never saved is sent as 0.
        long passengerId = getMyPreferences().getLong("memberID", 0);
        // The points go as one JSON array in list order, so start, waypoints and destination keep
        // their sequence.
        Api.getInstance().saveRoadLine(passengerId, new Gson().toJson(jingInfos), name, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                hideLoading(AddLineActivity.this);
                showMessage(AddLineActivity.this, "已加入常用路线");
                // Leaving happens only after the server accepts the route; on an error the screen
                // stays open so the member can retry or skip.
                done();
            }

            @Override
            public void doError(String message) {
                hideLoading(AddLineActivity.this);
                showMessage(AddLineActivity.this, message);
            }

            @Override
            public void connErr() {
                // A lost connection shows the app's connection message and, like an error, leaves
                // the screen open.
                hideLoading(AddLineActivity.this);
                showMessage(AddLineActivity.this, getResources().getString(R.string.conn_error));
            }
        });
    }

    private void done() {
        // The order list opens only when this screen was reached from the order confirmation.
        if (getIntent().getBooleanExtra("isFromVerifyActivity", false)) {
            Intent intent = new Intent(this, MyOrderActivity.class);
            // The service type is passed as the text value that the order list receives for
            // freight.
            intent.putExtra("serviceType", "货运");
            startActivity(intent);
        }
        // The screen closes whether or not the order list was opened.
        finish();
    }
}
