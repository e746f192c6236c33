/*
 * Keeps the view and context handed to its constructor and has no other behaviour of its own.
 */
package com.taltanix.daijia.consumer.emclient.presenter;

import android.content.Context;

import com.taltanix.daijia.consumer.emclient.viewInterface.BaseViewInterface;

/**
 * Presenter of the one-key order screen ("一键下单").
 */
public class OneKeyBookPresenter extends BasePresenter {

    Context context;
    BaseViewInterface view;

    public OneKeyBookPresenter(BaseViewInterface view, Context context) {
        this.view = view;
        this.context = context;
    }
}
