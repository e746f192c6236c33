/*
 * Binds VIPAppalyActivity's view fields to the views with matching ids in the given source, and
 * clears them again. inject looks up each id through the finder, which fails with the quoted field
 * description when a required view is absent, and then casts the view to the field's type. reset
 * sets each of the nine fields back to null so the activity no longer holds the views.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.view.View;

import butterknife.ButterKnife;

import com.taltanix.daijia.consumer.emclient.R;

public class VIPAppalyActivity$$ViewInjector<T extends com.taltanix.daijia.consumer.emclient.view.VIPAppalyActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each id is paired with the name of the field it fills, so renaming a field or id means
        // changing both this string and the assignment below it.
        view = finder.findRequiredView(source, R.id.edit_name, "field 'edit_name'");
        target.edit_name = finder.castView(view, R.id.edit_name, "field 'edit_name'");
        view = finder.findRequiredView(source, R.id.edit_phone, "field 'edit_phone'");
        target.edit_phone = finder.castView(view, R.id.edit_phone, "field 'edit_phone'");
        view = finder.findRequiredView(source, R.id.edit_email, "field 'edit_email'");
        target.edit_email = finder.castView(view, R.id.edit_email, "field 'edit_email'");
        view = finder.findRequiredView(source, R.id.edit_vip_apply, "field 'edit_vip_apply'");
        target.edit_vip_apply = finder.castView(view, R.id.edit_vip_apply, "field 'edit_vip_apply'");
        view = finder.findRequiredView(source, R.id.btn_tijiao, "field 'btn_tijiao'");
        target.btn_tijiao = finder.castView(view, R.id.btn_tijiao, "field 'btn_tijiao'");
        view = finder.findRequiredView(source, R.id.radio_group, "field 'radioGroup'");
        target.radioGroup = finder.castView(view, R.id.radio_group, "field 'radioGroup'");
        view = finder.findRequiredView(source, R.id.type_company, "field 'type_company'");
        target.type_company = finder.castView(view, R.id.type_company, "field 'type_company'");
        view = finder.findRequiredView(source, R.id.type_personal, "field 'type_personal'");
        target.type_personal = finder.castView(view, R.id.type_personal, "field 'type_personal'");
        view = finder.findRequiredView(source, R.id.edit_company_name, "field 'edit_company_name'");
        target.edit_company_name = finder.castView(view, R.id.edit_company_name, "field 'edit_company_name'");
    }

    /**
     * Must cover the same fields as inject, so a field added there belongs here too.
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
