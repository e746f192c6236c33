package com.taltanix.daijia.consumer.emclient.view;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.params.ApiResult;
import com.taltanix.daijia.consumer.emclient.utils.SecurityUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A screen that edits some of the member's fields and saves them to the server, as YourName does
 * the name.
 */
public abstract class EditMemberActivity extends BaseActivity {

    /** The member's phone, appKey and timestamp with the given values, and the token over them. */
    protected Map<String, String> signed(String... keysAndValues) {
        // keysAndValues must hold key, value pairs, and an odd count throws
        // ArrayIndexOutOfBoundsException. A given phone replaces the member's, but appKey and
        // timestamp, set afterwards, cannot be replaced.
        Map<String, String> param = new HashMap<String, String>();
        param.put("phone", getMyPreferences().getString("phone", ""));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            param.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        param.put("appKey", "YOUR_APP_KEY");
        param.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // Computed last, over every entry already in param. Anything added after this is not
        // covered by the token.
        param.put("token", SecurityUtils.getToken(param));
        return param;
    }

    /** Shows done and closes once the server has stored the change; shows its refusal otherwise. */
    protected Callback<ApiResult> saved(final String done) {
        // The loading indicator starts when the callback is made, so call this right before
        // sending the request.
        showLoading(this);
        return new Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
                hideLoading(EditMemberActivity.this);
                // code 0 means the server stored the change. Otherwise the screen stays open.
                if (apiResult.code == 0) {
                    showMessage(EditMemberActivity.this, done);
                    finish();
                } else {
                    showMessage(EditMemberActivity.this, apiResult.message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading(EditMemberActivity.this);
                showMessage(EditMemberActivity.this, getResources().getString(R.string.conn_error));
            }
        };
    }

    /** The member's value as the screen shows it: "" when there is none. */
    protected static String shown(String value) {
        // The text "null" also counts as no value.
        return value == null || "null".equals(value) ? "" : value;
    }
}
