/*
 * Fills a phone field from local preferences and, on confirm, hands the trimmed number back to the
 * caller as a RESULT_OK result with extra orderPhone. A blank entry is refused with a prompt.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;

/**
 * The phone number the order is placed for, filled with the last one used (or the member's
 * own); returns it as orderPhone.
 */
public class CallActivity extends BaseActivity {

    private EditText editPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        editPhone = (EditText) findViewById(R.id.order_phone);
        SharedPreferences sp = getMyPreferences();
        String phone = sp.getString("orderPhone", "");
        // A saved orderPhone wins. When it is blank the member's own stored phone is used, and the
        // default "" when neither is stored.
        editPhone.setText(StringUtils.isNotBlank(phone) ? phone : sp.getString("phone", ""));
        findViewById(R.id.phone_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderPhone = editPhone.getText().toString().trim();
                // Blank or whitespace-only input only shows a prompt: no result is set and the
                // screen stays open.
                if (StringUtils.isBlank(orderPhone)) {
                    showMessage(CallActivity.this, "请输入电话号码");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("orderPhone", orderPhone);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
