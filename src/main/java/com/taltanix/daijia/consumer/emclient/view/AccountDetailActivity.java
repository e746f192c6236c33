/*
 * Shows one account record passed as a Serializable extra, turning missing or "null" text fields
 * into blanks.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.os.Bundle;
import android.widget.TextView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.data.AccountRecord;

/**
 * One account record (extra "account"): time, amount, balance after it, what it was for.
 */
public class AccountDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        AccountRecord account = (AccountRecord) getIntent().getSerializableExtra("account");
        // Without the extra, the layout keeps its default texts.
        if (account == null) {
            return;
        }
        ((TextView) findViewById(R.id.detail_time)).setText(text(account.recordCreatedStr));
        ((TextView) findViewById(R.id.detail_money)).setText((account.recordMoney > 0 ? "+" : "") + account.recordMoney + "元");
        ((TextView) findViewById(R.id.detail_balance)).setText(text(account.recordBalance) + "元");
        ((TextView) findViewById(R.id.detail_pay_type)).setText(text(account.recordPayType));
        ((TextView) findViewById(R.id.detail_order_no)).setText(text(account.recirdOrderNo));
        ((TextView) findViewById(R.id.detail_memo)).setText(text(account.recordMemo));
    }

    /**
     * Both null and the literal text "null" become empty text, so no field shows the word null.
     */
    private static String text(String s) {
        return s == null || "null".equals(s) ? "" : s;
    }
}
