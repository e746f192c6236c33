package com.taltanix.daijia.consumer.emclient.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.data.JingInfo;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;

/**
 * One stop of a freight order (extra pos: start, end or jing; extra jingInfo when it is being
 * changed): the place, chosen on the map with its address text editable, and who to meet there.
 * Returns jingInfo.
 */
public class FreightFillMsg extends BaseActivity {

    private static final int CHOOSE_PLACE = 1;
    private JingInfo info;
    private EditText editAddress, editContacts, editPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freight_fill_msg);
        editAddress = (EditText) findViewById(R.id.fill_address);
        editContacts = (EditText) findViewById(R.id.fill_contacts);
        editPhone = (EditText) findViewById(R.id.fill_phone);
        String pos = getIntent().getStringExtra("pos");
        // Any pos other than start or end names the stop a waypoint.
        final String placeName = "start".equals(pos) ? "出发地" : "end".equals(pos) ? "目的地" : "途经地";
        ((TextView) findViewById(R.id.title)).setText(placeName + "信息");
        // No jingInfo means a new stop, filled from scratch.
        info = (JingInfo) getIntent().getSerializableExtra("jingInfo");
        if (info == null) {
            info = new JingInfo();
        } else {
            // A new waypoint row holds only prompt text and no place yet.
            if (info.lat != 0 && info.lng != 0) {
                editAddress.setText(info.address);
            }
            editContacts.setText(info.contacts);
            editPhone.setText(info.phone);
        }
        findViewById(R.id.choose_place).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FreightFillMsg.this, ManuallyLocateActivity.class);
                intent.putExtra("hint", "请输入" + placeName + "位置");
                startActivityForResult(intent, CHOOSE_PLACE);
            }
        });
        findViewById(R.id.fill_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order leaves out stops without a place, so one must be chosen on the map;
                // its address text may then be edited (a door number, say).
                if (info.lat == 0 || info.lng == 0 || StringUtils.isBlank(editAddress.getText().toString())) {
                    showMessage(FreightFillMsg.this, "请在地图上选择地址");
                    return;
                }
                info.address = editAddress.getText().toString().trim();
                info.contacts = editContacts.getText().toString().trim();
                info.phone = editPhone.getText().toString().trim();
                Intent data = new Intent();
                // The cast picks the Serializable overload of putExtra, matching the
                // getSerializableExtra used on the way in.
                data.putExtra("jingInfo", (java.io.Serializable) info);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the earlier place and text.
        if (requestCode == CHOOSE_PLACE && resultCode == RESULT_OK && data != null) {
            // A place with lat or lng at 0 still fails the confirm check.
            info.lat = data.getDoubleExtra("lat", 0);
            info.lng = data.getDoubleExtra("lng", 0);
            String detail = data.getStringExtra("detail");
            String business = data.getStringExtra("business");
            // Replaces any edits to the text with detail, two spaces, then business when it is
            // set.
            editAddress.setText(StringUtils.isNotBlank(business) ? detail + "  " + business : detail);
        }
    }
}
