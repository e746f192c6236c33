/*
 * Robolectric tests of gxjindunclient's map and place picker, run against StubServer. The main
 * test follows one zhuanche order from the advert and the car list to a balance prepayment. It
 * then reads the order and the balance back through the stub's own API to check the discount, the
 * company and the payment way that were recorded. The other two tests cover a search box cleared
 * while its results are still listed, and freight routes with no truck types stored.
 * pickDestination serves both destination picks of the main test and hands the picker's result
 * back to the map.
 */
package com.taltanix.daijia.consumer.gxjindunclient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.JsonObject;
import com.taltanix.daijia.consumer.AppTestBase;
import com.taltanix.daijia.consumer.emclient.data.FreightType;
import com.taltanix.daijia.consumer.emclient.view.CouponSelectActivity;
import com.taltanix.daijia.consumer.emclient.view.MyOrderActivity;
import com.taltanix.daijia.consumer.emclient.view.WebBrowserActivity;
import com.taltanix.daijia.consumer.emclient.xlist.XListView;
import com.taltanix.daijia.consumer.gxjindunclient.R;
import com.taltanix.daijia.consumer.gxjindunclient.bean.HistorySite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Ordering a hired car from gxjindunclient's map in Liuzhou, where the company asks for
 * prepayment: an advert, the car nearby, a destination found by search and then offered from the
 * history, a coupon, and the prepayment from the balance.
 */
public class GxMapOrderTest extends AppTestBase {

    @Test
    public void zhuancheOrderWithACouponPrepaidFromTheBalance() throws Exception {
        // The location decides which company StubServer's company() finds within its service
        // radius. That company in turn decides the car types, the tariff and the prePay flag the
        // order reply carries.
        phoneAt("柳州市", "潭中大道", 24.3255, 109.4150);
        startApp();
        loginAndGoHome("13900002222", "李四");
        final MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        final BaiduMap baiduMap = ((MapView) map.findViewById(R.id.driver_map_view)).getMap();
        waitFor("the adverts", () -> map.advertVp.getChildCount() > 0);
        map.advertVp.getChildAt(0).performClick();
        Intent page = shadowOf(map).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        // StubServer replaces {server} in data.json with its own address at start, so the advert's
        // link is expected under that address.
        assertEquals(server.address() + "/custom", page.getStringExtra("url"));

        tab(map, "专车");
        // StubServer lists only idle zhuanche drivers within driverRadiusKm of the point. One
        // overlay therefore means exactly one such car near this position.
        waitFor("the car nearby", () -> baiduMap.getOverlays().size() == 1);
        assertTrue(texts(map).contains("经济型"));

        // the destination by search; next time it is offered first, from the history
        pickDestination(map, "柳州火车站");
        // The picked place is stored in the history. Its rate counts picks, so the second pick,
        // made without a keyword, must choose the same place and raise the rate to 2.
        assertEquals("柳州火车站", HistorySite.findAllSite().get(0).detailAddress);
        pickDestination(map, null);
        assertEquals(2, HistorySite.findAllSite().get(0).rate);

        map.findViewById(R.id.coupon_txt).performClick();
        Intent toCoupon = shadowOf(map).getNextStartedActivity();
        CouponSelectActivity coupons = Robolectric.buildActivity(CouponSelectActivity.class, toCoupon).setup().get();
        final XListView couponList = (XListView) coupons.findViewById(R.id.coupon_select_list);
        // More than two items are needed before tapping position 1, which must be a coupon. The
        // activity returns that coupon's couponId as its result.
        waitFor("the coupons", () -> couponList.getAdapter().getCount() > 2);
        couponList.performItemClick(null, 1, 0);
        long couponId = shadowOf(coupons).getResultIntent().getLongExtra("couponId", 0);
        handBack(map, toCoupon, coupons);
        final TextView price = (TextView) map.findViewById(R.id.should_cash);
        // The price is polled until it shows a decimal point, that is, until it has been set again
        // after the coupon came back.
        waitFor("the price less the coupon", () -> texts(map).contains("已选择9.0折优惠券") && price.getText().toString().contains("."));

        map.findViewById(R.id.call_car).performClick();
        // The create reply carries prePay from the company found for the start point. The dialog
        // is expected because that company asks for prepayment.
        waitFor("the pay dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pay_now) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals(price.getText().toString(), ((TextView) pay.findViewById(R.id.pay_money)).getText().toString());
        // The zhuanche create handler calls created() with withOverdraw false, so its reply has no
        // overdraw flag and paying by sign must stay hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.pay_type_sign).getVisibility());
        pay.findViewById(R.id.pay_type_balance).performClick();
        // Paying from the balance goes to balanceSignPay. It refuses when the balance is short,
        // writes an account record, and stores preyMoney and prepaidBy on the order.
        pay.findViewById(R.id.pay_now).performClick();
        waitFor("the orders", () -> shadowOf(map).peekNextStartedActivity() != null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Intent toOrders = shadowOf(map).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), toOrders.getComponent().getClassName());
        assertEquals("专车", toOrders.getStringExtra("serviceType"));

        long memberId = map.getMyPreferences().getLong("memberID", 0);
        // findOrders lists the member's orders of one kind newest first, so row 0 is the order
        // just made.
        JsonObject order = get("/api/zhuanche/findOrders?page=1&rows=10&memberId=" + memberId)
                .getAsJsonObject("data").getAsJsonArray("rows").get(0).getAsJsonObject();
        assertEquals("柳州火车站", order.get("endAddress").getAsString());
        assertEquals(2, order.get("companyId").getAsLong());
        assertEquals(couponId, order.get("couponId").getAsLong());
        assertEquals("balance", order.get("prepaidBy").getAsString());
        double prepaid = order.get("preyMoney").getAsDouble();
        // A 9.0 discount takes amount × (1 − 9.0/10) in couponOff, rounded to cents by money().
        // For example, a budget of 31.37 gives 3.14 off and a prepayment of 28.23 against 28.233
        // for budgetPay × 0.9, hence the 0.01 tolerance.
        assertEquals(order.get("budgetPay").getAsDouble() * 0.9, prepaid, 0.01);
        // The expected 100 is the member's starting balance. pay() writes memberBalance with %.2f,
        // so the expected string is formatted the same way.
        assertEquals(String.format("%.2f", 100 - prepaid),
                get("/api/member/loadMemberInfo?phone=13900002222").getAsJsonObject("data").get("memberBalance").getAsString());

        // the running order names the car type ordered
        final OrderDetailRunning running = Robolectric.buildActivity(OrderDetailRunning.class, new Intent()
                .putExtra("orderId", order.get("id").getAsLong()).putExtra("orderType", 1)).setup().get();
        // orderType 1 is zhuanche in StubServer's numbering. create copied the name of the car
        // type whose id matches levelId into carTypeName, and the running screen is expected to
        // show it.
        waitFor("the car type", () -> "经济型".equals(((TextView) running.findViewById(R.id.detail_type)).getText().toString()));
    }

    @Test
    public void emptyingTheSearchBoxEmptiesThePlaces() throws Exception {
        startApp();
        ManuallyLocateActivity locate = Robolectric.buildActivity(ManuallyLocateActivity.class).setup().get();
        final ListView list = (ListView) locate.findViewById(R.id.listposition);
        waitFor("the places nearby", () -> list.getAdapter().getCount() > 0);
        EditText box = (EditText) locate.findViewById(R.id.location_search);
        box.setText("民族广场");
        waitFor("the places found", () -> "民族广场".equals(((PoiInfo) list.getAdapter().getItem(0)).name));
        // The box is cleared while the places found are still listed.
        box.setText("");
        // a tap on a row still shown, then the list lays out again
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After the tap and 100 ms of looper time, the list must have no rows and the screen must
        // stay open, so the stale row is not taken as a pick.
        assertEquals(0, list.getChildCount());
        assertFalse(locate.isFinishing());
    }

    @Test
    public void normalRoutesWithNoTruckTypesSaysSo() throws Exception {
        startApp();
        loginAndGoHome("13900002223", "周七");
        // the server had no truck types for this place
        FreightType.deletAll();
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        tab(map, "货运");
        // Clears the intents the map started so far, so the null check below covers only this
        // click.
        shadowOf(map).clearNextStartedActivities();
        map.findViewById(R.id.normal_routes).performClick();
        assertEquals("暂无可用的货运车型", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    /** Opens the destination picker and taps the first place found for the keyword, or (null) the first one offered. */
    private static void pickDestination(final MapActivity map, final String keyword) throws Exception {
        map.findViewById(R.id.to_place).performClick();
        Intent toPlace = shadowOf(map).getNextStartedActivity();
        ManuallyLocateActivity locate = Robolectric.buildActivity(ManuallyLocateActivity.class, toPlace).setup().get();
        final ListView list = (ListView) locate.findViewById(R.id.listposition);
        if (keyword != null) {
            ((EditText) locate.findViewById(R.id.location_search)).setText(keyword);
        }
        // At least two rows are needed. With a keyword, the first row must be the searched place,
        // so a nearby list that is not yet replaced is never tapped.
        waitFor("the places", () -> list.getAdapter().getCount() > 1
                && (keyword == null || keyword.equals(((PoiInfo) list.getAdapter().getItem(0)).name)));
        list.performItemClick(null, 0, 0);
        handBack(map, toPlace, locate);
        // This waits for the same station whatever the keyword, so a pick with no keyword relies
        // on the history offering that station first.
        waitFor("the destination", () -> "柳州火车站".equals(((TextView) map.findViewById(R.id.txt_to_place)).getText().toString()));
    }
}
