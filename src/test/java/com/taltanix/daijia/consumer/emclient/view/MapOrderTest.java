/*
 * Robolectric tests drive map-based designated-driver ordering against the test server that
 * AppTestBase exposes. Each test builds an activity, takes the intent it starts, builds the next
 * screen from that intent and returns results with handBack. It then checks both the screen text
 * and the order the server stores, read back through the JSON API with get. Asynchronous loads and
 * server replies are checked through waitFor conditions rather than asserted at once. Helpers at
 * the end search for a place, tap a coupon and fetch the member's orders for those steps.
 */
package com.taltanix.daijia.consumer.emclient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.taltanix.daijia.consumer.AppTestBase;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.data.Event;
import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;
import com.taltanix.daijia.consumer.emclient.widget.TimePicker;
import com.taltanix.daijia.consumer.emclient.xlist.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Ordering a designated driver from emclient's map: the drivers near the phone, a destination,
 * a time, the order phone, the price and its detail, the order stored on the server; a driver's
 * profile and ordering him; the one-key order screen; and the checks the map's ordering makes.
 */
public class MapOrderTest extends AppTestBase {

    /**
     * Longest path here: login, the map's drivers, the events list, a common destination, a
     * next-day time and another order phone lead to a placed order. The stored order is then
     * checked field by field, and MyOrderActivity must show it as current.
     */
    @Test
    public void daijiaOrderFromTheMapWithDestinationTimeAndPhone() throws Exception {
        // the phone to the west of both drivers: framing them keeps the start where the phone is
        phoneAt("南宁市", "朝阳路", 22.8160, 108.3230);
        startApp();
        // The map is built from the intent that loginAndGoHome returns, not from a bare launch.
        Intent toMap = loginAndGoHome("13900001111", "张三");
        final MapActivity map = Robolectric.buildActivity(MapActivity.class, toMap).setup().get();
        final BaiduMap baiduMap = ((MapView) map.findViewById(R.id.driver_map_view)).getMap();
        // A non-null currentServiceType is what this test waits on before it switches tabs; only
        // after the 代驾 tab is chosen are the two driver markers expected.
        waitFor("the map", () -> map.currentServiceType != null);
        tab(map, "代驾");
        waitFor("the two drivers nearby", () -> markers(baiduMap).size() == 2);
        // Only the appearance of an info window is checked after the first marker is tapped, not
        // its contents.
        baiduMap.performMarkerClick(markers(baiduMap).get(0));
        waitFor("the driver's window", () -> baiduMap.getInfoWindow() != null);

        // the events on the map, one opened in the browser
        map.findViewById(R.id.adv_show).performClick();
        EventActivity events = Robolectric.buildActivity(EventActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
        final XListView eventList = (XListView) events.findViewById(R.id.my_account_xlist);
        // More than three entries are awaited first. The loop then clicks the first item that is
        // an Event with a non-empty chainedAddress, skipping other item types and events without a
        // link.
        waitFor("the events", () -> eventList.getAdapter().getCount() > 3);
        for (int i = 0; i < eventList.getAdapter().getCount(); i++) {
            Object item = eventList.getAdapter().getItem(i);
            if (item instanceof Event && !((Event) item).chainedAddress.isEmpty()) {
                eventList.performItemClick(null, i, 0);
                break;
            }
        }
        Intent page = shadowOf(events).getNextStartedActivity();
        // The expected url is built from server.address(), so the event's link must point at the
        // test server's "/custom" page.
        assertEquals(server.address() + "/custom", page.getStringExtra("url"));
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, page).setup().get();
        assertEquals("活动", ((TextView) browser.findViewById(R.id.title)).getText().toString());

        // the destination: added to the common places, found by a search in the city
        map.findViewById(R.id.collect_to_place).performClick();
        Intent toCommon = shadowOf(map).getNextStartedActivity();
        CommonDestination common = Robolectric.buildActivity(CommonDestination.class, toCommon).setup().get();
        common.findViewById(R.id.add_place).performClick();
        Intent toLocate = shadowOf(common).getNextStartedActivity();
        ManuallyLocateActivity locate = Robolectric.buildActivity(ManuallyLocateActivity.class, toLocate).setup().get();
        locate.findViewById(R.id.city_container).performClick();
        Intent toCity = shadowOf(locate).getNextStartedActivity();
        CityActivity city = Robolectric.buildActivity(CityActivity.class, toCity).setup().get();
        ((ListView) city.findViewById(R.id.city_list)).performItemClick(null, 11, 0);
        // As everywhere in this class, handBack takes the screen receiving the result, the intent
        // that opened the child, and the child itself.
        handBack(locate, toCity, city);
        // Item 11 of the city list is only known to be 南宁市 through this toast.
        waitFor("the city", () -> "已切换到南宁市".equals(ShadowToast.getTextOfLatestToast()));
        // a search typed and wiped: its places go with it
        final ListView found = (ListView) locate.findViewById(R.id.listposition);
        ((EditText) locate.findViewById(R.id.location_search)).setText("会展");
        // The keyword is typed and then cleared, and the list must fill and then empty. This shows
        // that wiping the search also drops its results.
        waitFor("the places found", () -> found.getChildCount() > 0);
        ((EditText) locate.findViewById(R.id.location_search)).setText("");
        waitFor("the places gone", () -> found.getChildCount() == 0);
        // pickPlace types the real keyword and taps the first result only once that result's name
        // matches it.
        pickPlace(locate, "会展中心");
        // Results go back in the reverse order of opening: the place screen to the common
        // destinations, then the common destinations to the map.
        handBack(common, toLocate, locate);
        handBack(map, toCommon, common);
        waitFor("the destination", () -> "会展中心".equals(((TextView) map.findViewById(R.id.txt_to_place)).getText().toString()));

        // tomorrow at 9:30, for another phone
        map.findViewById(R.id.out_set_time).performClick();
        // The picked choice must produce the label 明天9点30分 asserted below, and the stored
        // serverTime later.
        pickTime(ShadowDialog.getLatestDialog(), 1, "9点", 3);
        assertEquals("明天9点30分", ((TextView) map.findViewById(R.id.out_set_time)).getText().toString());
        map.findViewById(R.id.customer_phone_container).performClick();
        Intent toPhone = shadowOf(map).getNextStartedActivity();
        CallActivity call = Robolectric.buildActivity(CallActivity.class, toPhone).setup().get();
        ((EditText) call.findViewById(R.id.order_phone)).setText("13711112222");
        call.findViewById(R.id.phone_confirm).performClick();
        // The number typed here, not the login phone, must become the order's showPhone.
        handBack(map, toPhone, call);

        // the price with the coupon, and its detail
        waitFor("the price less the coupon", () -> texts(map).contains("已使用10.0元优惠券减免10.0元"));
        // Worked numbers: the explanation's total and the stored budgetPay are both 28.0, and the
        // map shows 28.0 less the 10.0 coupon, which is 18.0.
        assertEquals("18.0", ((TextView) map.findViewById(R.id.should_cash)).getText().toString());
        map.findViewById(R.id.explain_should_cash).performClick();
        ExplainCash explain = Robolectric.buildActivity(ExplainCash.class, shadowOf(map).getNextStartedActivity()).setup().get();
        assertEquals("28.0", ((TextView) explain.findViewById(R.id.total)).getText().toString());
        assertTrue(((TextView) explain.findViewById(R.id.paotui_price_explain)).getText().toString().startsWith("代驾起步价28.00元"));

        map.findViewById(R.id.call_car).performClick();
        // Ordering waits on the server. peekNextStartedActivity looks without consuming, so the
        // next line can still take the intent.
        waitFor("the orders", () -> shadowOf(map).peekNextStartedActivity() != null);
        Intent toOrders = shadowOf(map).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), toOrders.getComponent().getClassName());
        assertEquals("代驾", toOrders.getStringExtra("serviceType"));
        // Row 0 of page 1 is taken as this order, since this member has placed no other.
        JsonObject order = orders("daijia", map).getAsJsonArray("rows").get(0).getAsJsonObject();
        assertEquals("会展中心", order.get("endAddress").getAsString());
        // The 0.00005-degree delta checks that the start is the position given to phoneAt.
        assertEquals(22.8160, order.get("startLat").getAsDouble(), 0.00005);
        assertEquals(108.3230, order.get("startLng").getAsDouble(), 0.00005);
        assertTrue(order.get("startAddress").getAsString().contains("朝阳路"));
        assertEquals("13711112222", order.get("showPhone").getAsString());
        assertEquals(28.0, order.get("budgetPay").getAsDouble(), 0.001);
        assertTrue(order.get("couponId").getAsLong() > 0);
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, 1);
        // The expected value is tomorrow's date at 09:30. Both sides are formatted to the minute,
        // so seconds and milliseconds of serverTime do not matter.
        assertEquals(DateFormatUtils.format(at.getTimeInMillis(), "yyyy-MM-dd") + " 09:30",
                DateFormatUtils.format(order.get("serverTime").getAsLong(), "yyyy-MM-dd HH:mm"));
        // MyOrderActivity is built from the same intent the map started, carrying serviceType 代驾.
        final MyOrderActivity current = Robolectric.buildActivity(MyOrderActivity.class, toOrders).setup().get();
        waitFor("the order shown as current", () -> texts(current).containsAll(Arrays.asList("新单", "会展中心")));
        assertEquals(View.GONE, current.findViewById(R.id.no_order).getVisibility());
    }

    /**
     * Ordering one chosen driver: his marker opens his profile, a coupon is picked there, and the
     * running order must record his employId and that coupon.
     */
    @Test
    public void aDriverIsOrderedFromHisProfileWithACoupon() throws Exception {
        startApp();
        Intent toMap = loginAndGoHome("13900003333", "王五");
        // his profile from his marker on the map and the window it shows
        final MapActivity map = Robolectric.buildActivity(MapActivity.class, toMap).setup().get();
        final BaiduMap baiduMap = ((MapView) map.findViewById(R.id.driver_map_view)).getMap();
        waitFor("the map", () -> map.currentServiceType != null);
        tab(map, "代驾");
        waitFor("the two drivers nearby", () -> markers(baiduMap).size() == 2);
        Intent toDriver = tapDriver(map, baiduMap, 22.8195, 108.3702);
        assertEquals(DriverDetailActivity.class.getName(), toDriver.getComponent().getClassName());
        final DriverDetailActivity profile = Robolectric.buildActivity(DriverDetailActivity.class, toDriver).setup().get();
        // The review heading with its count of 0 shows the profile has loaded before name, order
        // count and driving years are checked.
        waitFor("the reviews", () -> texts(profile).contains("客户评价:（0）"));
        assertTrue(texts(profile).containsAll(Arrays.asList("黄志强", "次数: 326次", "驾龄: 12年")));

        profile.findViewById(R.id.coupons_select).performClick();
        Intent toCoupon = shadowOf(profile).getNextStartedActivity();
        CouponSelectActivity coupons = pickCoupon(toCoupon);
        handBack(profile, toCoupon, coupons);
        // The coupon text joins the coupon's name and its 10.0 value. It is awaited because it is
        // set after the result is handed back.
        waitFor("the coupon", () -> "代驾立减10元10.0¥".equals(((TextView) profile.findViewById(R.id.driver_detail_coupon_money)).getText().toString()));

        profile.findViewById(R.id.driver_detail_ordered_now).performClick();
        waitFor("the running order", () -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent running = shadowOf(profile).getNextStartedActivity();
        assertEquals(OrderDetailRunning.class.getName(), running.getComponent().getClassName());
        // The order id comes from the running screen's intent, with 0 if absent, and the order is
        // fetched from the server by that id.
        JsonObject order = get("/api/daijia/findOne?orderId=" + running.getLongExtra("orderId", 0)).getAsJsonObject("data");
        assertEquals(101, order.get("employId").getAsLong());
        // The stored couponId must equal the one the coupon screen put in its result intent, with
        // -1 only as a default.
        assertEquals(shadowOf(coupons).getResultIntent().getLongExtra("couponId", -1), order.get("couponId").getAsLong());
        assertTrue(profile.isFinishing());
    }

    /**
     * One-key order screen: its defaults, the count limits, the values handed back by other
     * screens, a restart in the middle of the flow, and an order button that sends nothing.
     */
    @Test
    public void oneKeyOrderScreenAsFarAsItsCodeGoes() throws Exception {
        startApp();
        loginAndGoHome("13900004444", "赵六");
        ActivityController<OneKeyOrderActivity> screen = Robolectric.buildActivity(OneKeyOrderActivity.class).setup();
        final OneKeyOrderActivity oneKey = screen.get();
        assertEquals("13900004444", ((EditText) oneKey.findViewById(R.id.edit_order_phone)).getText().toString());
        // The expected destination is whatever the screen's preferences hold under "address"; "-"
        // is only the default when that key is missing.
        assertEquals(oneKey.getMyPreferences().getString("address", "-"),
                ((TextView) oneKey.findViewById(R.id.destination_detail)).getText().toString());
        for (int i = 0; i < 6; i++) {
            oneKey.findViewById(R.id.add).performClick();
        }
        // Worked numbers: six taps from 1 would give 7, but the count shows 5. Six taps down then
        // stop at 1, so the count stays within 1 to 5.
        assertEquals("5", ((TextView) oneKey.findViewById(R.id.number)).getText().toString());
        for (int i = 0; i < 6; i++) {
            oneKey.findViewById(R.id.subtract).performClick();
        }
        assertEquals("1", ((TextView) oneKey.findViewById(R.id.number)).getText().toString());

        // the destination and the phone picked on their screens are shown
        oneKey.findViewById(R.id.edit_destination).performClick();
        Intent toPlace = shadowOf(oneKey).getNextStartedActivity();
        assertEquals(ManuallyLocateActivity.class.getName(), toPlace.getComponent().getClassName());
        // receiveResult plays the place screen's answer. The business name, not the detail, is
        // what the destination shows.
        shadowOf(oneKey).receiveResult(toPlace, Activity.RESULT_OK, new Intent().putExtra("lat", 22.8300)
                .putExtra("lng", 108.3400).putExtra("detail", "友爱路").putExtra("business", "友爱广场"));
        assertEquals("友爱广场", ((TextView) oneKey.findViewById(R.id.destination_detail)).getText().toString());
        oneKey.findViewById(R.id.rel_order_phone).performClick();
        Intent toPhone = shadowOf(oneKey).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), toPhone.getComponent().getClassName());
        shadowOf(oneKey).receiveResult(toPhone, Activity.RESULT_OK, new Intent().putExtra("orderPhone", "13711112222"));
        assertEquals("13711112222", ((EditText) oneKey.findViewById(R.id.edit_order_phone)).getText().toString());
        oneKey.findViewById(R.id.edit_appoint_time).performClick();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        ((android.widget.DatePicker) find(picker.getWindow().getDecorView(), android.widget.DatePicker.class, null)).updateDate(
                tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // TimePicker.pickedTime is static, shared state. It is awaited until it lies more than
        // 3600000 ms, one hour, after now.
        waitFor("the time", () -> TimePicker.pickedTime > System.currentTimeMillis() + 3600000);
        assertEquals(DateFormatUtils.format(TimePicker.pickedTime, "yyyy-MM-dd HH:mm"),
                ((TextView) oneKey.findViewById(R.id.one_key_appoint_time)).getText().toString());
        oneKey.findViewById(R.id.select_coupons).performClick();
        Intent toCoupon = shadowOf(oneKey).getNextStartedActivity();
        // The screen is stopped while the coupon list runs and restarted after, as it would be in
        // the background. The coupon and the time must both survive that restart.
        screen.pause().stop();
        handBack(oneKey, toCoupon, pickCoupon(toCoupon));
        screen.restart().resume();
        waitFor("the coupon", () -> "代驾立减10元10.0¥".equals(((TextView) oneKey.findViewById(R.id.coupon_txt)).getText().toString()));
        // the time picked stays when the screen comes back
        assertEquals(DateFormatUtils.format(TimePicker.pickedTime, "yyyy-MM-dd HH:mm"),
                ((TextView) oneKey.findViewById(R.id.one_key_appoint_time)).getText().toString());

        // its order button reads the time and the place and sends nothing
        oneKey.findViewById(R.id.onekey_order).performClick();
        // The order button must neither start a screen nor create anything: the server still
        // counts 0 orders for the member.
        assertNull(shadowOf(oneKey).getNextStartedActivity());
        assertEquals(0, orders("daijia", oneKey).get("total").getAsInt());
    }

    /**
     * A location request still pending when the screen is destroyed must not change the text it
     * showed.
     */
    @Test
    public void thePlaceScreenClosedWhileLocatingTakesNoLateFix() throws Exception {
        startApp();
        ActivityController<ManuallyLocateActivity> locate = Robolectric.buildActivity(ManuallyLocateActivity.class).setup();
        final TextView current = (TextView) locate.get().findViewById(R.id.current_position);
        // The first fix, shown before the phone is moved, contains 民族大道.
        waitFor("the place", () -> current.getText().toString().contains("民族大道"));
        String shown = current.getText().toString();
        // the phone moves; the place is asked for again and the screen left before the answer
        phoneAt("南宁市", "朝阳路", 22.8160, 108.3230);
        locate.get().findViewById(R.id.refreshlight).performClick();
        locate.pause().stop().destroy();
        // One second of main-looper time is run after destroy, so a late answer would have been
        // delivered by now. The text must still be the one captured before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(shown, current.getText().toString());
    }

    /**
     * Before login the coupon button opens LoginActivity. After logging in while the screen is
     * stopped and then resuming it, the same button opens CouponSelectActivity.
     */
    @Test
    public void oneKeyOrderLogsInOnceFromItsCoupons() throws Exception {
        startApp();
        ActivityController<OneKeyOrderActivity> screen = Robolectric.buildActivity(OneKeyOrderActivity.class).setup();
        screen.get().findViewById(R.id.select_coupons).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        screen.pause().stop();
        loginAndGoHome("13900006666", "周八");
        screen.restart().resume();
        screen.get().findViewById(R.id.select_coupons).performClick();
        assertEquals(CouponSelectActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Rejections on the map's order path: an empty phone, payment without a chosen method, a
     * cancelled payment, and a coupon already used.
     */
    @Test
    public void orderingChecksNoDestinationUnpaidPrepaymentAndRefusal() throws Exception {
        // in Liuzhou the company asks for prepayment, by Alipay or from the balance
        phoneAt("柳州市", "潭中大道", 24.3255, 109.4150);
        startApp();
        Intent toMap = loginAndGoHome("13900005555", "孙七");
        final MapActivity map = Robolectric.buildActivity(MapActivity.class, toMap).setup().get();
        waitFor("the map", () -> map.currentServiceType != null);
        tab(map, "代驾");
        final TextView price = (TextView) map.findViewById(R.id.should_cash);
        // With no destination, 18.0 is what remains of the base price after the coupon.
        waitFor("the base price less the coupon", () -> "18.0".equals(price.getText().toString()));

        EditText phone = (EditText) map.findViewById(R.id.customer_phone);
        phone.setText("");
        map.findViewById(R.id.call_car).performClick();
        // An empty phone is refused with a toast before anything reaches the server.
        assertEquals("请填写电话号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13900005555");

        // no destination: the base price, the order goes without an end
        map.findViewById(R.id.call_car).performClick();
        // The dialog is identified by its pay_now view, because another dialog could be the latest
        // one.
        waitFor("the pay dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pay_now) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("18.0", ((TextView) pay.findViewById(R.id.pay_money)).getText().toString());
        // The order is already stored before payment, with an empty endAddress and budgetPay 28.0
        // while the dialog asks for 18.0.
        JsonObject order = orders("daijia", map).getAsJsonArray("rows").get(0).getAsJsonObject();
        assertEquals("", order.get("endAddress").getAsString());
        assertEquals(28.0, order.get("budgetPay").getAsDouble(), 0.001);

        // prepayment: a way must be chosen; Alipay's stand-in answers unpaid
        pay.findViewById(R.id.pay_now).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        // Paying with no method chosen is refused, and the WeChat choice is hidden here.
        assertEquals(View.GONE, pay.findViewById(R.id.pay_type_wechat).getVisibility());
        pay.findViewById(R.id.pay_type_alipay).performClick();
        pay.findViewById(R.id.pay_now).performClick();
        waitFor("Alipay's answer", () -> "您取消了支付操作".equals(ShadowToast.getTextOfLatestToast()));
        // After the cancelled answer the dialog stays open, and the server still holds 0 as the
        // order's preyMoney.
        assertTrue(pay.isShowing());
        String id = order.get("orderId").getAsString();
        assertEquals(0.0, get("/api/daijia/findOne?orderId=" + id).getAsJsonObject("data").get("preyMoney").getAsDouble(), 0.001);

        // a second order with the coupon the first one took: the server refuses it
        pay.dismiss();
        map.findViewById(R.id.call_car).performClick();
        // The second order reuses the coupon the first one holds. The server refuses it, and the
        // total stays at 1.
        waitFor("the refusal", () -> "优惠券不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, orders("daijia", map).get("total").getAsInt());
    }

    // ---------------- helpers ----------------

    /** Types the keyword into the place search and taps the first place found. */
    private static void pickPlace(ManuallyLocateActivity locate, String keyword) throws Exception {
        ((EditText) locate.findViewById(R.id.location_search)).setText(keyword);
        final ListView list = (ListView) locate.findViewById(R.id.listposition);
        waitFor("the places found", () -> list.getAdapter().getCount() > 0
                && keyword.equals(((com.baidu.mapapi.search.core.PoiInfo) list.getAdapter().getItem(0)).name));
        list.performItemClick(null, 0, 0);
    }

    /** Opens the coupon list the intent asks for and taps the first coupon. */
    private static CouponSelectActivity pickCoupon(Intent toCoupon) throws Exception {
        CouponSelectActivity coupons = Robolectric.buildActivity(CouponSelectActivity.class, toCoupon).setup().get();
        final XListView list = (XListView) coupons.findViewById(R.id.coupon_select_list);
        // More than two entries are awaited, then position 1 is clicked.
        waitFor("the coupons", () -> list.getAdapter().getCount() > 2);
        list.performItemClick(null, 1, 0);
        return coupons;
    }

    /** The member's orders of this kind as the server keeps them. */
    private JsonObject orders(String kind, BaseActivity screen) throws Exception {
        // memberID comes from the given screen's preferences, 0 if absent. Only page 1 with 10
        // rows is read.
        return get("/api/" + kind + "/findOrders?page=1&rows=10&memberId=" + screen.getMyPreferences().getLong("memberID", 0))
                .getAsJsonObject("data");
    }
}
