/*
 * Displays the agreement layout and scrolls it to the top through showAgreement, the
 * view-interface method. onCreate must call setContentView before showAgreement, because the
 * scroll view is looked up by id in the inflated layout.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.os.Bundle;
import android.widget.ScrollView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.viewInterface.AgreementViewInterface;

/**
 * Shows the designated-driving service agreement (the text is in the layout).
 */
public class AgreementActivity extends BaseActivity implements AgreementViewInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        showAgreement();
    }

    @Override
    public void showAgreement() {
        ((ScrollView) findViewById(R.id.agreement_scroll)).scrollTo(0, 0);
    }
}
