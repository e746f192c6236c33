package com.taltanix.daijia.consumer.emclient.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.taltanix.daijia.consumer.emclient.R;

public class VIPAppalyActivity$$ViewInjector<T extends com.taltanix.daijia.consumer.emclient.view.VIPAppalyActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.edit_name, "field 'edit_name'");
        target.edit_name = (EditText) finder.castView(view, R.id.edit_name, "field 'edit_name'");
        view = (View) finder.findRequiredView(source, R.id.edit_phone, "field 'edit_phone'");
        target.edit_phone = (EditText) finder.castView(view, R.id.edit_phone, "field 'edit_phone'");
        view = (View) finder.findRequiredView(source, R.id.edit_email, "field 'edit_email'");
        target.edit_email = (EditText) finder.castView(view, R.id.edit_email, "field 'edit_email'");
        view = (View) finder.findRequiredView(source, R.id.edit_vip_apply, "field 'edit_vip_apply'");
        target.edit_vip_apply = (EditText) finder.castView(view, R.id.edit_vip_apply, "field 'edit_vip_apply'");
        view = (View) finder.findRequiredView(source, R.id.btn_tijiao, "field 'btn_tijiao'");
        target.btn_tijiao = (Button) finder.castView(view, R.id.btn_tijiao, "field 'btn_tijiao'");
        view = (View) finder.findRequiredView(source, R.id.radio_group, "field 'radioGroup'");
        target.radioGroup = (RadioGroup) finder.castView(view, R.id.radio_group, "field 'radioGroup'");
        view = (View) finder.findRequiredView(source, R.id.type_company, "field 'type_company'");
        target.type_company = (RadioButton) finder.castView(view, R.id.type_company, "field 'type_company'");
        view = (View) finder.findRequiredView(source, R.id.type_personal, "field 'type_personal'");
        target.type_personal = (RadioButton) finder.castView(view, R.id.type_personal, "field 'type_personal'");
        view = (View) finder.findRequiredView(source, R.id.edit_company_name, "field 'edit_company_name'");
        target.edit_company_name = (EditText) finder.castView(view, R.id.edit_company_name, "field 'edit_company_name'");
    }

    /**
     * Clears every bound view reference so the activity no longer holds its views after the reset.
     */
    @Override public void reset(T target) {
        target.edit_name = null;
        target.edit_phone = null;
        target.edit_email = null;
        target.edit_vip_apply = null;
        target.btn_tijiao = null;
        target.radioGroup = null;
        target.type_company = null;
        target.type_personal = null;
        target.edit_company_name = null;
    }
}
