/*
 * Binds three views of MyOrderActivity's layout to its fields, and later clears them. inject looks
 * up each id in source through the Finder, which requires the view to exist, and casts it to the
 * field's type; the quoted text names the target field for the Finder. reset sets the same three
 * fields back to null.
 */
package com.taltanix.daijia.consumer.gxjindunclient.view;

import android.view.View;

import butterknife.ButterKnife;

import com.taltanix.daijia.consumer.gxjindunclient.R;

public class MyOrderActivity$$ViewInjector<T extends com.taltanix.daijia.consumer.gxjindunclient.view.MyOrderActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.current_order_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.current_order_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.no_scroll_service_type, "field 'noScrollContainer'");
    target.noScrollContainer = finder.castView(view, R.id.no_scroll_service_type, "field 'noScrollContainer'");
    view = finder.findRequiredView(source, R.id.no_order, "field 'no_order'");
    target.no_order = finder.castView(view, R.id.no_order, "field 'no_order'");
  }

  @Override public void reset(T target) {
    target.listView = null;
    target.noScrollContainer = null;
    target.no_order = null;
  }
}
