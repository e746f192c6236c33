/*
 * Prefills an edit field with the remark passed in. On confirm it returns the trimmed text as
 * remark with RESULT_OK. An empty remark is accepted and returned as an empty string, which lets a
 * remark be cleared.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.taltanix.daijia.consumer.emclient.R;

/**
 * The remark of a freight order (extra remark, the current one); returns remark.
 */
public class FreightRemark extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freight_remark);
        final EditText editRemark = (EditText) findViewById(R.id.edit_remark);
        // A missing extra gives null, which the field shows as empty.
        editRemark.setText(getIntent().getStringExtra("remark"));
        findViewById(R.id.remark_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("remark", editRemark.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
