/*
 * Binds MapActivity's layout views to its fields, wires one click handler, and can clear those
 * fields again. inject looks up each id under source through the ButterKnife Finder. It casts each
 * result to the field's declared type and stores it on target, and reset sets the same fields back
 * to null. Every lookup is required, so inject needs the activity's layout to be in place under
 * source when it runs. The only state shared with the activity is the target's view fields and the
 * listener attached to the advert_close view.
 */
package com.taltanix.daijia.consumer.gxjindunclient.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltanix.daijia.consumer.gxjindunclient.R;

/**
 * MapActivity的butterknife注入辅助类
 */
public class MapActivity$$ViewInjector<T extends MapActivity> implements ButterKnife.Injector<T> {

	/**
	 * Walks a fixed list of ids in order. For each id, findRequiredView fails with an exception
	 * when the id is absent under source, and castView fails when the found view does not match
	 * the field's type. The quoted description, such as "field 'ads_pager'", only names the
	 * binding in that error message and plays no part in the lookup. A failure stops the walk, so
	 * fields bound before it stay set and the later ones stay unassigned.
	 */
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		// One local is reused for every binding. Each pair of lines overwrites it before reading
		// it, so nothing carries over from one binding to the next.
		View view;
		// castView takes its type from the field being assigned, here ads_pager. Changing a
		// field's declared type in MapActivity therefore changes what this check expects without
		// any edit to this line.
		view = finder.findRequiredView(source, R.id.ads_viewPager, "field 'ads_pager'");
		target.ads_pager = finder.castView(view, R.id.ads_viewPager, "field 'ads_pager'");
		view = finder.findRequiredView(source, R.id.adv_show, "field 'adv_show'");
		target.adv_show = finder.castView(view, R.id.adv_show, "field 'adv_show'");
		view = finder.findRequiredView(source, R.id.adv_dispear, "field 'adv_dispear'");
		target.adv_dispear = finder.castView(view, R.id.adv_dispear, "field 'adv_dispear'");
		view = finder.findRequiredView(source, R.id.line, "field 'line'");
		target.line = finder.castView(view, R.id.line, "field 'line'");
		view = finder.findRequiredView(source, R.id.personal_center, "field 'personal_center'");
		target.personal_center = finder.castView(view, R.id.personal_center, "field 'personal_center'");
		view = finder.findRequiredView(source, R.id.title_map, "field 'title_map'");
		target.title_map = finder.castView(view, R.id.title_map, "field 'title_map'");
		view = finder.findRequiredView(source, R.id.layout_adv, "field 'layout_adv'");
		target.layout_adv = finder.castView(view, R.id.layout_adv, "field 'layout_adv'");
		view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
		target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
        view = finder.findRequiredView(source, R.id.img_refresh, "field 'img_refresh'");
        target.img_refresh = finder.castView(view, R.id.img_refresh, "field 'img_refresh'");
		// Each binding follows the same two steps, a required lookup and then a cast into the
		// named field. A new view is bound by adding one such pair here and the matching null line
		// in reset.
		view = finder.findRequiredView(source, R.id.driver_map_view, "field 'driver_map_view'");
		target.driver_map_view = finder.castView(view, R.id.driver_map_view, "field 'driver_map_view'");
		// The field name and the id need not match, as driverViewPager is filled from
		// driver_viewpager. Each pair has to be kept in step by hand when either the layout id or
		// the field is renamed.
		view = finder.findRequiredView(source, R.id.driver_viewpager, "field 'driverViewPager'");
		target.driverViewPager = finder.castView(view, R.id.driver_viewpager, "field 'driverViewPager'");
		view = finder.findRequiredView(source, R.id.img_personal, "field 'imgPersonal'");
		target.imgPersonal = finder.castView(view, R.id.img_personal, "field 'imgPersonal'");
		view = finder.findRequiredView(source, R.id.driver_viewpager_container, "field 'driverViewpagerContainer'");
		target.driverViewpagerContainer = finder.castView(view, R.id.driver_viewpager_container, "field 'driverViewpagerContainer'");
		// pagerTop and pagerBottom are declared as plain View. They are assigned without castView,
		// so any view type in the layout is accepted for these two ids.
		view = finder.findRequiredView(source, R.id.pager_top, "field 'pagerTop'");
		target.pagerTop = view;
		view = finder.findRequiredView(source, R.id.pager_bottom, "field 'pagerBottom'");
		target.pagerBottom = view;
		// noScrollContainer holds the service-type entries. MapZuCeClickListener walks its
		// children and looks up an R.id.service_type label in each one, so every child it holds
		// needs such a label.
		view = finder.findRequiredView(source, R.id.no_scroll_service_type, "field 'noScrollContainer'");
		target.noScrollContainer = finder.castView(view, R.id.no_scroll_service_type, "field 'noScrollContainer'");
		view = finder.findRequiredView(source, R.id.rotate_btn, "field 'rotateBtn'");
		target.rotateBtn = finder.castView(view, R.id.rotate_btn, "field 'rotateBtn'");
		view = finder.findRequiredView(source, R.id.rotate_top, "field 'rotateTop'");
		target.rotateTop = finder.castView(view, R.id.rotate_top, "field 'rotateTop'");
		view = finder.findRequiredView(source, R.id.rotate_bottom, "field 'rotateBottom'");
		target.rotateBottom = finder.castView(view, R.id.rotate_bottom, "field 'rotateBottom'");
		view = finder.findRequiredView(source, R.id.pt_rotate_btn, "field 'ptRotateBtn'");
		target.ptRotateBtn = finder.castView(view, R.id.pt_rotate_btn, "field 'ptRotateBtn'");
		view = finder.findRequiredView(source, R.id.pt_rotate_top, "field 'ptRotateTop'");
		target.ptRotateTop = finder.castView(view, R.id.pt_rotate_top, "field 'ptRotateTop'");
		view = finder.findRequiredView(source, R.id.pt_rotate_bottom, "field 'ptRotateBottom'");
		target.ptRotateBottom = finder.castView(view, R.id.pt_rotate_bottom, "field 'ptRotateBottom'");
		// The id zhuanche_detail_detail is stored in detailContainer. This is the view
		// MapZuCeClickListener slides back to a translationY of 0, so renaming the field touches
		// that listener too.
		view = finder.findRequiredView(source, R.id.zhuanche_detail_detail, "field 'detailContainer'");
		target.detailContainer = finder.castView(view, R.id.zhuanche_detail_detail, "field 'detailContainer'");
		view = finder.findRequiredView(source, R.id.top_invisible, "field 'topInvisible'");
		target.topInvisible = finder.castView(view, R.id.top_invisible, "field 'topInvisible'");
		view = finder.findRequiredView(source, R.id.bottom_invisible, "field 'bottomInvisible'");
		target.bottomInvisible = finder.castView(view, R.id.bottom_invisible, "field 'bottomInvisible'");
		view = finder.findRequiredView(source, R.id.center_visible, "field 'centerVisible'");
		target.centerVisible = finder.castView(view, R.id.center_visible, "field 'centerVisible'");
		view = finder.findRequiredView(source, R.id.out_set_time, "field 'outSetTime'");
		target.outSetTime = finder.castView(view, R.id.out_set_time, "field 'outSetTime'");
		view = finder.findRequiredView(source, R.id.customer_phone, "field 'customerPhone'");
		target.customerPhone = finder.castView(view, R.id.customer_phone, "field 'customerPhone'");
		view = finder.findRequiredView(source, R.id.txt_out_set_place, "field 'outSetPlace'");
		target.outSetPlace = finder.castView(view, R.id.txt_out_set_place, "field 'outSetPlace'");
		view = finder.findRequiredView(source, R.id.txt_to_place, "field 'txtToPlace'");
		target.txtToPlace = finder.castView(view, R.id.txt_to_place, "field 'txtToPlace'");
		view = finder.findRequiredView(source, R.id.customer_phone_container, "field 'customerPhoneContainer'");
		target.customerPhoneContainer = finder.castView(view, R.id.customer_phone_container, "field 'customerPhoneContainer'");
		view = finder.findRequiredView(source, R.id.out_set_place_container, "field 'outSetPlaceContainer'");
		target.outSetPlaceContainer = finder.castView(view, R.id.out_set_place_container, "field 'outSetPlaceContainer'");
		view = finder.findRequiredView(source, R.id.to_place, "field 'toPlaceContainer'");
		target.toPlaceContainer = finder.castView(view, R.id.to_place, "field 'toPlaceContainer'");
		view = finder.findRequiredView(source, R.id.collect_out_set_place, "field 'collectOutSetPlace'");
		target.collectOutSetPlace = finder.castView(view, R.id.collect_out_set_place, "field 'collectOutSetPlace'");
		// The id collect_to_place is stored in collectOueSetPlace, a separate field from
		// collectOutSetPlace bound just above. The two views each need their own field, or one
		// reference would replace the other.
		view = finder.findRequiredView(source, R.id.collect_to_place, "field 'collectOueSetPlace'");
		target.collectOueSetPlace = finder.castView(view, R.id.collect_to_place, "field 'collectOueSetPlace'");
		view = finder.findRequiredView(source, R.id.coupon_txt, "field 'couponTxt'");
		target.couponTxt = finder.castView(view, R.id.coupon_txt, "field 'couponTxt'");
		view = finder.findRequiredView(source, R.id.explain_should_cash, "field 'explainShouldCash'");
		target.explainShouldCash = finder.castView(view, R.id.explain_should_cash, "field 'explainShouldCash'");
	    view = finder.findRequiredView(source, R.id.call_car, "field 'btn_call_car'");
        target.btn_call_car = finder.castView(view, R.id.call_car, "field 'btn_call_car'");
        view = finder.findRequiredView(source, R.id.map_center_point, "field 'map_center_point'");
        target.map_center_point = finder.castView(view, R.id.map_center_point, "field 'map_center_point'");
        view = finder.findRequiredView(source, R.id.should_cash, "field 'should_cash'");
        target.should_cash = finder.castView(view, R.id.should_cash, "field 'should_cash'");
        view = finder.findRequiredView(source, R.id.loading_cash, "field 'loading_cash'");
        target.loading_cash = finder.castView(view, R.id.loading_cash, "field 'loading_cash'");
        view = finder.findRequiredView(source, R.id.loading_cash_container, "field 'loading_cash_container'");
        target.loading_cash_container = finder.castView(view, R.id.loading_cash_container, "field 'loading_cash_container'");
        view = finder.findRequiredView(source, R.id.refresh_2, "field 'refresh_2'");
        target.refresh_2 = finder.castView(view, R.id.refresh_2, "field 'refresh_2'");
        view = finder.findRequiredView(source, R.id.img_refresh_2, "field 'img_refresh_2'");
        target.img_refresh_2 = finder.castView(view, R.id.img_refresh_2, "field 'img_refresh_2'");
        view = finder.findRequiredView(source, R.id.pt_refresh, "field 'pt_refresh'");
        target.pt_refresh = finder.castView(view, R.id.pt_refresh, "field 'pt_refresh'");
        view = finder.findRequiredView(source, R.id.freight_out_set_time_con, "field 'freight_out_set_time_con'");
        target.freight_out_set_time_con = finder.castView(view, R.id.freight_out_set_time_con, "field 'freight_out_set_time_con'");
        view = finder.findRequiredView(source, R.id.freight_out_set_place_con, "field 'freight_out_set_place_con'");
        target.freight_out_set_place_con = finder.castView(view, R.id.freight_out_set_place_con, "field 'freight_out_set_place_con'");
        view = finder.findRequiredView(source, R.id.freight_out_place, "field 'freightOutPlace'");
        target.freightOutPlace = finder.castView(view, R.id.freight_out_place, "field 'freightOutPlace'");
        view = finder.findRequiredView(source, R.id.freight_btn, "field 'freight_btn'");
        target.freight_btn = finder.castView(view, R.id.freight_btn, "field 'freight_btn'");
        // xiadan_layout and freight_layout are the two forms that MapZuCeClickListener shows and
        // hides in turn. Both must be present in the layout for that listener to reach them.
        view = finder.findRequiredView(source, R.id.xiadan_layout, "field 'xiadan_layout'");
        target.xiadan_layout = finder.castView(view, R.id.xiadan_layout, "field 'xiadan_layout'");
        view = finder.findRequiredView(source, R.id.freight_layout, "field 'freight_layout'");
        target.freight_layout = finder.castView(view, R.id.freight_layout, "field 'freight_layout'");
        view = finder.findRequiredView(source, R.id.freight_out_set_time, "field 'freight_out_set_time'");
        target.freight_out_set_time = finder.castView(view, R.id.freight_out_set_time, "field 'freight_out_set_time'");
        view = finder.findRequiredView(source, R.id.carrying_capacity, "field 'carrying_capacity'");
        target.carrying_capacity = finder.castView(view, R.id.carrying_capacity, "field 'carrying_capacity'");
        view = finder.findRequiredView(source, R.id.len_width_height, "field 'len_width_height'");
        target.len_width_height = finder.castView(view, R.id.len_width_height, "field 'len_width_height'");
        view = finder.findRequiredView(source, R.id.get_price_again, "field 'get_price_again'");
        target.get_price_again = finder.castView(view, R.id.get_price_again, "field 'get_price_again'");
        view = finder.findRequiredView(source, R.id.cash_container, "field 'cashContainer'");
        target.cashContainer = finder.castView(view, R.id.cash_container, "field 'cashContainer'");
        view = finder.findRequiredView(source, R.id.normal_routes, "field 'normalRoutes'");
        target.normalRoutes = finder.castView(view, R.id.normal_routes, "field 'normalRoutes'");
        view = finder.findRequiredView(source, R.id.call_paotui, "field 'callPt'");
        target.callPt = finder.castView(view, R.id.call_paotui, "field 'callPt'");
        view = finder.findRequiredView(source, R.id.pt_top_invisible, "field 'pt_top_invisible'");
        target.pt_top_invisible = finder.castView(view, R.id.pt_top_invisible, "field 'pt_top_invisible'");
        view = finder.findRequiredView(source, R.id.pt_out_set_time, "field 'pt_out_set_time'");
        target.pt_out_set_time = finder.castView(view, R.id.pt_out_set_time, "field 'pt_out_set_time'");
        view = finder.findRequiredView(source, R.id.txt_need, "field 'txt_need'");
        target.txt_need = finder.castView(view, R.id.txt_need, "field 'txt_need'");
        view = finder.findRequiredView(source, R.id.voice_key_img, "field 'voiceKeyimg'");
        target.voiceKeyimg = finder.castView(view, R.id.voice_key_img, "field 'voiceKeyimg'");
        view = finder.findRequiredView(source, R.id.pt_start_place, "field 'pt_end_place'");
        target.pt_end_place = finder.castView(view, R.id.pt_start_place, "field 'pt_end_place'");
        view = finder.findRequiredView(source, R.id.paotui_layout, "field 'paotuiLayout'");
        target.paotuiLayout = finder.castView(view, R.id.paotui_layout, "field 'paotuiLayout'");
        view = finder.findRequiredView(source, R.id.pt_img_refresh, "field 'img_refresh_3'");
        target.img_refresh_3 = finder.castView(view, R.id.pt_img_refresh, "field 'img_refresh_3'");
        view = finder.findRequiredView(source, R.id.collect_to_pt_place, "field 'collect_to_pt_place'");
        target.collect_to_pt_place = finder.castView(view, R.id.collect_to_pt_place, "field 'collect_to_pt_place'");
        // map_webView is the view that the service-type listener sets to GONE. It is bound as a
        // required view like the rest, so a layout without it fails here rather than at the tap.
        view = finder.findRequiredView(source, R.id.map_webView, "field 'map_webView'");
        target.map_webView = finder.castView(view, R.id.map_webView, "field 'map_webView'");
        view = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
        target.rootView = finder.castView(view, R.id.root_view, "field 'rootView'");
		view = finder.findRequiredView(source, R.id.advert_layout, "field 'advert_layout'");
		target.advert_layout = finder.castView(view, R.id.advert_layout, "field 'advert_layout'");
		view = finder.findRequiredView(source, R.id.advert_vp, "field 'advertVp'");
		target.advertVp = finder.castView(view, R.id.advert_vp, "field 'advertVp'");
	    // The vp_indicator id goes into indicatorView. It is the last field binding, and what
	    // follows attaches a listener instead of filling a field.
	    view = finder.findRequiredView(source, R.id.vp_indicator, "field 'indicatorView'");
	    target.indicatorView = finder.castView(view, R.id.vp_indicator, "field 'indicatorView'");
	    // advert_close gets no field. Its description begins with "method", so a missing view is
	    // reported against closeAdvertLayout rather than a field, and the view is used only to
	    // hold the listener.
	    view = finder.findRequiredView(source, R.id.advert_close, "method 'closeAdvertLayout'");
	    // DebouncingOnClickListener ignores clicks that arrive before the re-enable runnable it
	    // posts to the view has run. A quick repeat tap in that window does not call
	    // closeAdvertLayout a second time.
	    view.setOnClickListener(new DebouncingOnClickListener() {
	      @Override public void doClick(View p0) {
		      // target is declared final in the inject signature so that this anonymous listener
		      // can capture it. Every accepted click forwards straight to the activity's method.
		      target.closeAdvertLayout();
	      }
	    });
	}

	/**
	 * Clears every field that inject assigned, in the same order, so the activity stops holding
	 * its view references. Any read of these fields after reset and before another inject sees
	 * null. The advert_close listener is held by that view, not by a field, so reset has nothing
	 * to clear for it.
	 */
	@Override
	public void reset(T target) {
		target.ads_pager = null;
		target.adv_show = null;
		target.adv_dispear = null;
		target.line = null;
		target.personal_center = null;
		target.title_map = null;
		target.layout_adv = null;
		target.refresh = null;
        target.img_refresh = null;
		target.driver_map_view = null;
		target.driverViewPager = null;
		target.imgPersonal = null;
		target.driverViewpagerContainer = null;
		// pagerTop and pagerBottom are cleared the same way as the others. That inject assigned
		// them without a cast makes no difference here.
		target.pagerTop = null;
		target.pagerBottom = null;
		target.noScrollContainer = null;
		target.rotateBtn = null;
		target.rotateTop = null;
		target.rotateBottom = null;
		target.ptRotateBtn = null;
		target.ptRotateTop = null;
		target.ptRotateBottom = null;
		target.detailContainer = null;
		target.topInvisible = null;
		target.bottomInvisible = null;
		target.centerVisible = null;
		target.outSetTime = null;
		target.customerPhone = null;
		target.outSetPlace = null;
		target.txtToPlace = null;
		target.customerPhoneContainer = null;
		target.outSetPlaceContainer = null;
		target.toPlaceContainer = null;
		target.collectOutSetPlace = null;
		target.collectOueSetPlace = null;
		target.couponTxt = null;
		target.explainShouldCash = null;
        // These fields are ones inject bound through castView just like the block above. The
        // change in indentation has no bearing on the result.
        target.btn_call_car = null;
        target.map_center_point = null;
        target.should_cash = null;
        target.loading_cash = null;
        target.loading_cash_container = null;
        target.refresh_2 = null;
        target.img_refresh_2 = null;
        target.pt_refresh = null;
        target.freight_out_set_time_con = null;
        target.freight_out_set_place_con = null;
        target.freightOutPlace = null;
        target.freight_btn = null;
        target.xiadan_layout = null;
        target.freight_layout = null;
        target.freight_out_set_time = null;
        target.carrying_capacity = null;
        target.len_width_height = null;
        target.get_price_again = null;
        target.cashContainer = null;
        target.normalRoutes = null;
        target.callPt = null;
        target.pt_top_invisible = null;
        target.pt_out_set_time = null;
        target.txt_need = null;
        target.voiceKeyimg = null;
        target.pt_end_place = null;
        target.paotuiLayout = null;
        target.img_refresh_3 = null;
        target.collect_to_pt_place = null;
        target.map_webView = null;
        target.rootView = null;
		// When a binding is added to or removed from inject, the matching null assignment belongs
		// in this list. That keeps inject and reset covering exactly the same set of fields.
		target.advert_layout = null;
		target.advertVp = null;
		target.indicatorView = null;
	}
}
