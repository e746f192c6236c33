/*
 * Binds fifteen login-screen widgets onto a LoginActivity and clears them again. inject resolves
 * each id in source through the finder, casts the view to the declared field type and assigns it.
 * reset sets the same fields to null. Two fields are named differently from their ids, so renaming
 * either side means editing the lookup, the cast and the description string together.
 */
package com.taltanix.daijia.consumer.gxjindunclient.view;

import android.view.View;

import butterknife.ButterKnife;

import com.taltanix.daijia.consumer.gxjindunclient.R;

public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is not in source, and castView fails if the view is not of
    // the field's type. Both name the field from the description string.
    view = finder.findRequiredView(source, R.id.img_country_select, "field 'img_country_select'");
    target.img_country_select = finder.castView(view, R.id.img_country_select, "field 'img_country_select'");
    view = finder.findRequiredView(source, R.id.edit_phone_number, "field 'edit_phone_number'");
    target.edit_phone_number = finder.castView(view, R.id.edit_phone_number, "field 'edit_phone_number'");
    view = finder.findRequiredView(source, R.id.edit_auth_code, "field 'edit_auth_code'");
    target.edit_auth_code = finder.castView(view, R.id.edit_auth_code, "field 'edit_auth_code'");
    view = finder.findRequiredView(source, R.id.get_code, "field 'get_code'");
    target.get_code = finder.castView(view, R.id.get_code, "field 'get_code'");
    // The login_button id fills the field named login, and the string says 'login', so errors name
    // the field rather than the id.
    view = finder.findRequiredView(source, R.id.login_button, "field 'login'");
    target.login = finder.castView(view, R.id.login_button, "field 'login'");
    // Likewise button_cancle fills cancle_button.
    view = finder.findRequiredView(source, R.id.button_cancle, "field 'cancle_button'");
    target.cancle_button = finder.castView(view, R.id.button_cancle, "field 'cancle_button'");
    view = finder.findRequiredView(source, R.id.show_select, "field 'show_select'");
    target.show_select = finder.castView(view, R.id.show_select, "field 'show_select'");
    view = finder.findRequiredView(source, R.id.china_select, "field 'china_select'");
    target.china_select = finder.castView(view, R.id.china_select, "field 'china_select'");
    view = finder.findRequiredView(source, R.id.hongkong_select, "field 'hongkong_select'");
    target.hongkong_select = finder.castView(view, R.id.hongkong_select, "field 'hongkong_select'");
    view = finder.findRequiredView(source, R.id.macao_select, "field 'macao_select'");
    target.macao_select = finder.castView(view, R.id.macao_select, "field 'macao_select'");
    // quhao is the text view holding the dialling prefix that the region rows overwrite.
    view = finder.findRequiredView(source, R.id.quhao, "field 'quhao'");
    target.quhao = finder.castView(view, R.id.quhao, "field 'quhao'");
    view = finder.findRequiredView(source, R.id.country_select, "field 'country_select'");
    target.country_select = finder.castView(view, R.id.country_select, "field 'country_select'");
    view = finder.findRequiredView(source, R.id.img_accept_agreement, "field 'img_accept_agreement'");
    target.img_accept_agreement = finder.castView(view, R.id.img_accept_agreement, "field 'img_accept_agreement'");
    view = finder.findRequiredView(source, R.id.txt_accept_agreement, "field 'txt_accept_agreement'");
    target.txt_accept_agreement = finder.castView(view, R.id.txt_accept_agreement, "field 'txt_accept_agreement'");
    // LoginActivity listens for the agreement toggle on this container, not on the image inside
    // it.
    view = finder.findRequiredView(source, R.id.img_accept_agreement_container, "field 'img_accept_agreement_container'");
    target.img_accept_agreement_container = finder.castView(view, R.id.img_accept_agreement_container, "field 'img_accept_agreement_container'");
  }

  /**
   * After reset every listed field is null, so the two methods must stay in step when a binding is
   * added or removed.
   */
  @Override public void reset(T target) {
    target.img_country_select = null;
    target.edit_phone_number = null;
    target.edit_auth_code = null;
    target.get_code = null;
    target.login = null;
    target.cancle_button = null;
    target.show_select = null;
    target.china_select = null;
    target.hongkong_select = null;
    target.macao_select = null;
    target.quhao = null;
    target.country_select = null;
    target.img_accept_agreement = null;
    target.txt_accept_agreement = null;
    target.img_accept_agreement_container = null;
  }
}
