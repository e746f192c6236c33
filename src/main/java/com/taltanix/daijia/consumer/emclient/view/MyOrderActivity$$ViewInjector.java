/*
 * Fills the three view fields of a MyOrderActivity from a view hierarchy and clears them again.
 * inject finds each view by resource ID and casts it into the matching field, and reset sets those
 * same fields back to null.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.xlist.XListView;

public class MyOrderActivity$$ViewInjector<T extends MyOrderActivity> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up and then cast. If a view is missing, the lookup fails with the quoted
   * field description, so a layout without any of these IDs stops here.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.current_order_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.current_order_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.no_scroll_service_type, "field 'noScrollContainer'");
    target.noScrollContainer = finder.castView(view, R.id.no_scroll_service_type, "field 'noScrollContainer'");
    view = finder.findRequiredView(source, R.id.no_order, "field 'no_order'");
    target.no_order = finder.castView(view, R.id.no_order, "field 'no_order'");
  }

  /**
   * Nulls exactly the three fields that inject sets, so the activity keeps no references to those
   * views.
   */
  @Override public void reset(T target) {
    target.listView = null;
    target.noScrollContainer = null;
    target.no_order = null;
  }
}
