/*
 * Sends the trimmed text of a single field, together with the member's stored phone, through
 * Api.feedBack; blank text is stopped locally with a prompt. The server call shows a loading
 * indicator, and each of the three callback paths hides it. Only success thanks the user and
 * closes the screen. An error shows the server's message and a connection failure shows the shared
 * connection text, and both leave the screen open for a retry.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;

/**
 * Sends the member's feedback text to the server.
 */
public class FeedBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        final EditText editFeedback = (EditText) findViewById(R.id.edit_feedback);
        findViewById(R.id.feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editFeedback.getText().toString().trim();
                // Whitespace-only input counts as blank because the text is trimmed first.
                if (StringUtils.isBlank(content)) {
                    showMessage(FeedBackActivity.this, "请输入您的意见");
                    return;
                }
                showLoading(FeedBackActivity.this);
                // When no phone is stored, the default "" is sent.
                String phone = getMyPreferences().getString("phone", "");
                Api.getInstance().feedBack(phone, content, new Api.ApiCallbackJSON2() {
                    @Override
                    public void doSuccess(String data) {
                        hideLoading(FeedBackActivity.this);
                        showMessage(FeedBackActivity.this, "感谢您的反馈");
                        finish();
                    }

                    @Override
                    public void doError(String message) {
                        hideLoading(FeedBackActivity.this);
                        showMessage(FeedBackActivity.this, message);
                    }

                    @Override
                    public void connErr() {
                        hideLoading(FeedBackActivity.this);
                        showMessage(FeedBackActivity.this, getResources().getString(R.string.conn_error));
                    }
                });
            }
        });
    }
}
