/*
 * Drives the consumer screens under Robolectric against the test server. Each test orders a daijia
 * through the map, moves the order on by posting driver steps to the stub, then opens the screen
 * that the order list starts for the order's status, and checks both that screen and the stored
 * order. callDaijia must run before driver and order, because it sets orderId. It builds the
 * logged-in map once per test instance and reuses it for a second order. The helpers find the
 * list's first order row, tap it to get the next screen's intent, pull the list to refresh, and
 * look for a marker at an exact point.
 */
package com.taltanix.daijia.consumer.emclient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.taltanix.daijia.consumer.AppTestBase;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.data.Driver;
import com.taltanix.daijia.consumer.emclient.widget.ProgressHUD;
import com.taltanix.daijia.consumer.emclient.xlist.XListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Following a daijia order the map created: the member's order list, the running order with its
 * driver, paying the driver's fee, the review; cancelling with a reason; and the checks on the way.
 */
public class OrderFollowTest extends AppTestBase {
    /**
     * Kept so that a second callDaijia in the same test can pause and resume the map instead of
     * starting the app and logging in again.
     */
    private ActivityController<MapActivity> mapScreen;
    /**
     * Stays null until callDaijia or the reviews test builds the map; callDaijia uses null to
     * decide whether it must start the app and log in first.
     */
    private MapActivity map;
    private long memberId;
    /**
     * The order that driver and order act on. callDaijia sets it from the member's first
     * findOrders row, and the reviews test overwrites it with each order it creates.
     */
    private long orderId;

    @Test
    public void followsAnOrderFromTheListThroughPaymentByBalanceAndReview() throws Exception {
        // The intent callDaijia returns is the one the map started after 呼叫代驾, so the list opens
        // exactly as the map would open it.
        ActivityController<MyOrderActivity> list = Robolectric.buildActivity(MyOrderActivity.class, callDaijia()).setup();
        waitFor("the new order in the list", () -> "新单".equals(status(list.get())));
        assertFalse(texts(list.get()).contains("暂无订单"));

        driver("accept", "");
        // The list does not reload by itself after the driver accepts; the pull to refresh is what
        // brings in the new status.
        pull(list.get());
        waitFor("the accepted order", () -> "已派单".equals(status(list.get())));
        final OrderDetailRunning running = Robolectric.buildActivity(OrderDetailRunning.class, open(list.get())).setup().get();
        final BaiduMap runningMap = ((MapView) running.findViewById(R.id.map_view)).getMap();
        // The marker is expected at exactly the coordinates the server reports for the order's
        // driver, taken from the stored employId.
        JsonObject place = get("/api/driver/getDriverPlace?driverId=" + order().get("employId").getAsLong()).getAsJsonObject("data");
        final LatLng driverAt = new LatLng(place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
        waitFor("the driver on the map", () -> markerAt(runningMap, driverAt));
        assertTrue(texts(running).contains("黄志强(NN1001)"));
        running.findViewById(R.id.right_btn).performClick();
        waitFor("the reminder", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("催单成功"));
        // One tap on the right button raises the stored reminder count from 0 to 1.
        assertEquals(1, order().get("reminds").getAsInt());

        driver("arrive", "");
        driver("start", "");
        driver("finish", "&fee=45");
        // Pausing and resuming the list makes it load again, so the finished order shows its new
        // status.
        list.pause().resume();
        waitFor("the unpaid order", () -> "未支付".equals(status(list.get())));
        final PostPaid pay = Robolectric.buildActivity(PostPaid.class, open(list.get())).setup().get();
        // 45 yuan less the member's 10 yuan coupon
        waitFor("the fees", () -> "35.0".equals(((TextView) pay.findViewById(R.id.shuold_pay)).getText().toString()));
        pay.findViewById(R.id.pay_type_balance).performClick();
        pay.findViewById(R.id.pay_now).performClick();
        // the payment holds the screen until it is answered
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressHUD && ShadowDialog.getLatestDialog().isShowing());
        // The screen finishes itself only once the server has answered the balance payment.
        waitFor("the payment", () -> pay.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The member starts with 100 yuan, so 100 less the 35 paid leaves 65.00.
        assertEquals("65.00", get("/api/member/loadMemberInfo?phone=13900000001").getAsJsonObject("data").get("memberBalance").getAsString());

        list.pause().resume();
        waitFor("the order to review", () -> "未评价".equals(status(list.get())));
        final OrderDetailReview review = Robolectric.buildActivity(OrderDetailReview.class, open(list.get())).setup().get();
        ((RatingBar) review.findViewById(R.id.review_rating_bar)).setRating(2);
        ((EditText) review.findViewById(R.id.edit_review)).setText("准时");
        review.findViewById(R.id.upload_review).performClick();
        waitFor("the review", () -> review.isFinishing());
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = order();
        assertEquals(2, stored.get("orderScore").getAsInt());
        assertEquals("准时", stored.get("comment").getAsString());

        list.pause().resume();
        waitFor("the finished order", () -> "已完成".equals(status(list.get())));
        OrderDetailOver over = Robolectric.buildActivity(OrderDetailOver.class, open(list.get())).setup().get();
        // 45.0 is the full fee the driver finished with, not the 35 paid after the coupon.
        assertTrue(texts(over).contains("45.0"));
        // the review under 我的评价, two of its five stars lit
        assertEquals("准时", ((TextView) over.findViewById(R.id.order_review_1)).getText().toString());
        // Bright stars come first, then empty ones, in the order of the five star views: a rating
        // of 2 gives two bright drawables and three empty ones.
        List<Integer> twoOfFive = Arrays.asList(R.drawable.map_info_bright_star, R.drawable.map_info_bright_star,
                R.drawable.list_empty_start, R.drawable.list_empty_start, R.drawable.list_empty_start);
        assertEquals(twoOfFive, stars(over.getWindow().getDecorView(), R.id.review_star_1, R.id.review_star_2, R.id.review_star_3,
                R.id.review_star_4, R.id.review_star_5));

        // the driver's profile, from his marker on the map, shows the review with the same stars
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.driver_map_view)).getMap();
        // Reuses the map built by callDaijia; the profile opens from the intent tapDriver returns
        // for the driver marker at that point.
        final DriverDetailActivity profile = Robolectric.buildActivity(DriverDetailActivity.class,
                tapDriver(map, baiduMap, 22.8195, 108.3702)).setup().get();
        final ViewGroup reviews = (ViewGroup) profile.findViewById(R.id.driver_detail_customer_eva);
        waitFor("the review on the profile", () -> texts(profile).contains("客户评价:（1）") && texts(profile).contains("准时"));
        // row ends as the last child holding the first star view, because children without it keep
        // the previous value; it stays null if no child has one.
        View row = null;
        for (int i = 0; i < reviews.getChildCount(); i++) {
            row = reviews.getChildAt(i).findViewById(R.id.detail_driver_star_01) != null ? reviews.getChildAt(i) : row;
        }
        assertEquals(twoOfFive, stars(row, R.id.detail_driver_star_01, R.id.detail_driver_star_02,
                R.id.detail_driver_star_03, R.id.detail_driver_star_04, R.id.detail_driver_star_05));
    }

    @Test
    public void cancelsAnAcceptedOrderWithAReason() throws Exception {
        Intent orders = callDaijia();
        // The driver accepts before the list is built, so the list's first load already shows 已派单
        // and no pull is needed.
        driver("accept", "");
        ActivityController<MyOrderActivity> list = Robolectric.buildActivity(MyOrderActivity.class, orders).setup();
        waitFor("the accepted order", () -> "已派单".equals(status(list.get())));
        OrderDetailRunning running = Robolectric.buildActivity(OrderDetailRunning.class, open(list.get())).setup().get();
        // The left button finishes the running screen and starts the cancel screen, whose intent
        // is taken next from the shadow.
        running.findViewById(R.id.left_btn).performClick();
        assertTrue(running.isFinishing());

        final CancelReasonActivity cancel = Robolectric.buildActivity(CancelReasonActivity.class,
                shadowOf(running).getNextStartedActivity()).setup().get();
        TextView reason = (TextView) cancel.findViewById(R.id.txt_cancel_3);
        reason.performClick();
        cancel.findViewById(R.id.ensure_cancel).performClick();
        waitFor("the cancel", () -> cancel.isFinishing());
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // The stored cause must equal the text of the third reason exactly as the screen shows it.
        assertEquals(reason.getText().toString(), order().get("cancelCause").getAsString());

        list.pause().resume();
        // A cancelled order keeps its row, and the list shows it under 已销单 after reloading.
        waitFor("the cancelled order", () -> "已销单".equals(status(list.get())));
        // A cancelled order has no screen to open.
        assertNull(open(list.get()));
    }

    @Test
    public void unpaidAlipayOrWechatAShortBalanceAndAnEmptyReviewLeaveTheOrderAsItWas() throws Exception {
        Intent orders = callDaijia();
        driver("accept", "");
        driver("start", "");
        // No arrive step is posted here; the driver goes straight from accepted to started.
        driver("finish", "&fee=150");
        ActivityController<MyOrderActivity> list = Robolectric.buildActivity(MyOrderActivity.class, orders).setup();
        waitFor("the unpaid order", () -> "未支付".equals(status(list.get())));
        final PostPaid pay = Robolectric.buildActivity(PostPaid.class, open(list.get())).setup().get();
        // 150 less the member's 10 yuan coupon gives 140.0.
        waitFor("the fees", () -> "140.0".equals(((TextView) pay.findViewById(R.id.shuold_pay)).getText().toString()));

        // Alipay's stand-in answers that the member left the payment.
        pay.findViewById(R.id.pay_type_alipay).performClick();
        pay.findViewById(R.id.pay_now).performClick();
        waitFor("Alipay's answer", () -> "您取消了支付操作".equals(ShadowToast.getTextOfLatestToast()));
        // WeChat gets the request for this order and pays nothing.
        pay.findViewById(R.id.pay_type_wechat).performClick();
        pay.findViewById(R.id.pay_now).performClick();
        final String orderNo = order().get("orderNo").getAsString();
        // The request is matched by its prepay id containing the order number; nothing is paid, so
        // the order is still unpaid for the balance attempt.
        waitFor("the WeChat request", () -> WXAPIFactory.getLastReq() != null && WXAPIFactory.getLastReq().prepayId.contains(orderNo));
        // 140 yuan is more than the new member's 100.
        pay.findViewById(R.id.pay_type_balance).performClick();
        pay.findViewById(R.id.pay_now).performClick();
        waitFor("the server's refusal", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the screen open, the task unsettled and the balance untouched at
        // 100.00.
        assertFalse(pay.isFinishing());
        assertFalse(get("/api/daijia/checkTask?orderId=" + orderId).get("data").getAsBoolean());
        assertEquals("100.00", get("/api/member/loadMemberInfo?phone=13900000001").getAsJsonObject("data").get("memberBalance").getAsString());

        // A second order, paid, then reviewed with nothing chosen or written.
        orders = callDaijia();
        driver("accept", "");
        driver("start", "");
        // The coupon was spent on the first order, so the full 30 is due as 30.0.
        driver("finish", "&fee=30");
        ActivityController<MyOrderActivity> second = Robolectric.buildActivity(MyOrderActivity.class, orders).setup();
        waitFor("the second order", () -> "未支付".equals(status(second.get())));
        ActivityController<PostPaid> payScreen = Robolectric.buildActivity(PostPaid.class, open(second.get())).setup();
        final PostPaid pay2 = payScreen.get();
        waitFor("the fees", () -> "30.0".equals(((TextView) pay2.findViewById(R.id.shuold_pay)).getText().toString()));
        // The member leaves the screen just as it asks again (every 2 s) whether the order is settled;
        // it is paid meanwhile (from the balance, on the server): the screen learns it only once back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        payScreen.pause();
        runOn(20);
        // Settles the order on the server directly from the balance; code 0 means the server
        // accepted it.
        assertEquals(0, get("/api/daijia/finishTask?orderId=" + orderId + "&payType=balance").get("code").getAsInt());
        runOn(100);
        // Even with more time run, the paused screen has not finished: it learns of the payment
        // only after resuming.
        assertFalse(pay2.isFinishing());
        payScreen.resume();
        waitFor("the settlement", () -> pay2.isFinishing());
        assertEquals("结算完成", ShadowToast.getTextOfLatestToast());
        second.pause().resume();
        waitFor("the order to review", () -> "未评价".equals(status(second.get())));
        OrderDetailReview review = Robolectric.buildActivity(OrderDetailReview.class, open(second.get())).setup().get();
        RatingBar rating = (RatingBar) review.findViewById(R.id.review_rating_bar);
        // With stars chosen but no text or choice, upload is refused with the first hint.
        rating.setRating(3);
        review.findViewById(R.id.upload_review).performClick();
        assertEquals("请选择或输入评价", ShadowToast.getTextOfLatestToast());
        // With no stars, the star hint is shown instead, and neither attempt finishes the screen
        // or marks the order reviewed.
        rating.setRating(0);
        review.findViewById(R.id.upload_review).performClick();
        assertEquals("请拖动星星评价", ShadowToast.getTextOfLatestToast());
        assertFalse(review.isFinishing());
        assertFalse(order().get("review").getAsBoolean());
    }

    @Test
    public void aDriversReviewsLoadMoreAndRefreshFromTheFirstPage() throws Exception {
        Intent start = startApp();
        LoginActivity login = loginAs("13900000001", "张三");
        // memberId is read from the login preferences because the orders below are created for it
        // through the API.
        memberId = login.getMyPreferences().getLong("memberID", 0);
        // The map is built here without callDaijia, so mapScreen stays null in this test.
        map = Robolectric.buildActivity(MapActivity.class, start).setup().get();
        final BaiduMap baiduMap = ((MapView) map.findViewById(R.id.driver_map_view)).getMap();
        tab(map, "代驾");
        waitFor("the drivers", () -> markers(baiduMap).size() > 0);
        Intent profileIntent = tapDriver(map, baiduMap, 22.8195, 108.3702);
        // The driver id comes from the Driver carried in the profile intent, so the orders go to
        // the same driver whose profile is opened afterwards.
        long driverId = ((Driver) profileIntent.getSerializableExtra("driver")).driverId;
        // Eleven of his orders, each carried out, settled and reviewed: a page of ten and one more.
        for (int i = 0; i < 11; i++) {
            // Each order is created straight through the API rather than the map, and its id
            // becomes orderId for driver() and the calls below.
            orderId = get("/api/daijia/createDaijia?customerId=" + memberId + "&reservedAddress=Minzu"
                    + "&reservedLatitude=22.82&reservedLongitude=108.36&reservedTime=0&suggestPrice=0").getAsJsonObject("data").get("orderId").getAsLong();
            driver("accept", "&driverId=" + driverId);
            driver("start", "");
            // Each fee is 1 yuan, so eleven orders settled from the balance stay within the
            // member's 100.
            driver("finish", "&fee=1");
            assertEquals(0, get("/api/daijia/finishTask?orderId=" + orderId + "&payType=balance").get("code").getAsInt());
            // The comment is the loop index, so the eleven reviews differ from one another.
            assertEquals(0, get("/api/daijia/uploadDaijiaReview?phone=13900000001&employId=" + driverId + "&orderId=" + orderId
                    + "&ratingValue=4&comment=" + i).get("code").getAsInt());
        }
        final DriverDetailActivity profile = Robolectric.buildActivity(DriverDetailActivity.class, profileIntent).setup().get();
        final ListView reviews = (ListView) profile.findViewById(R.id.driver_detail_customer_eva);
        waitFor("the first page", () -> texts(profile).contains("客户评价:（11）"));
        // A ListView's count includes its header and footer views, so the test compares against
        // this baseline rather than against 10.
        final int firstPage = reviews.getCount();
        profile.onLoadMore();
        // Loading more brings in the eleventh review: exactly one more than the first page.
        waitFor("the second page", () -> reviews.getCount() == firstPage + 1);
        profile.onRefresh();
        // Refreshing loads from the first page again, so the extra review drops out.
        waitFor("the first page again", () -> reviews.getCount() == firstPage);
    }

    @Test
    public void theOrderListOpensBeforeAnyServiceIsKnown() throws Exception {
        // No service stored as enabled yet and none given, as the personal centre opens the list.
        MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        assertFalse(list.isFinishing());
        // With no service known, no service entries are added to this container.
        assertEquals(0, ((ViewGroup) list.findViewById(R.id.no_scroll_service_type)).getChildCount());
    }

    /**
     * Orders a daijia on the map, as the member (logged in the first time) taps 呼叫代驾, and returns
     * the order list's intent that the map starts.
     */
    private Intent callDaijia() throws Exception {
        // The first call in a test instance starts the app, logs in and builds the map; later
        // calls reuse it.
        if (map == null) {
            Intent start = startApp();
            memberId = loginAs("13900000001", "张三").getMyPreferences().getLong("memberID", 0);
            mapScreen = Robolectric.buildActivity(MapActivity.class, start).setup();
            map = mapScreen.get();
            final BaiduMap baiduMap = ((MapView) map.findViewById(R.id.driver_map_view)).getMap();
            tab(map, "代驾");
            // Waits until the map is on 代驾, has drivers and shows the coupon deduction, so that
            // the order is placed with the coupon applied.
            waitFor("the drivers and the price less the coupon", () -> "代驾".equals(map.getServiceType()) && markers(baiduMap).size() > 0
                    && ((TextView) map.findViewById(R.id.coupon_txt)).getText().toString().contains("优惠券减免"));
        } else {
            // Back on the map, which finds the member's only daijia coupon spent on the first order.
            mapScreen.pause().resume();
            // Waits until the coupon line says no coupon is available.
            waitFor("the coupons", () -> "暂无优惠券可使用".equals(((TextView) map.findViewById(R.id.coupon_txt)).getText().toString()));
        }
        // Each getNextStartedActivity call removes one queued intent, so this loop empties the
        // queue and the intent returned at the end is the one the tap starts.
        while (shadowOf(map).getNextStartedActivity() != null) {
            // what the map started before the order
        }
        map.findViewById(R.id.call_car).performClick();
        // peek leaves the intent queued for the return below.
        waitFor("the order list", () -> shadowOf(map).peekNextStartedActivity() != null);
        // Asks for one row of the member's first page and takes its id as the order the test
        // follows.
        orderId = get("/api/daijia/findOrders?memberId=" + memberId + "&page=1&rows=1")
                .getAsJsonObject("data").getAsJsonArray("rows").get(0).getAsJsonObject().get("id").getAsLong();
        return shadowOf(map).getNextStartedActivity();
    }

    private void driver(String action, String more) throws Exception {
        // Every driver step must answer code 0. more is appended as it stands, so it must begin
        // with & as in "&fee=45".
        assertEquals(0, post("/stub/driver/" + action + "?type=0&orderId=" + orderId + more).get("code").getAsInt());
    }

    private JsonObject order() throws Exception {
        // Reads the order back from the server on each call, so it reflects the latest step.
        return get("/api/daijia/findOne?orderId=" + orderId).getAsJsonObject("data");
    }

    /** The status the list shows in its first row, null while it shows none. */
    private static String status(MyOrderActivity list) {
        View row = row(list);
        // Reads the status text of the row found by row.
        return row == null ? null : ((TextView) row.findViewById(R.id.order_status)).getText().toString();
    }

    /**
     * Returns the first child of the XListView that holds an order_status view, or null when there
     * is none. Only the views the list has laid out are looked at.
     */
    private static View row(MyOrderActivity list) {
        XListView view = (XListView) list.findViewById(R.id.current_order_list);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i).findViewById(R.id.order_status) != null) {
                return view.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the first row and returns the detail screen's intent it starts. */
    private static Intent open(MyOrderActivity list) {
        // Throws NullPointerException when the list shows no row. Returns null when the tap starts
        // nothing, as with a cancelled order.
        row(list).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /** Pulls the list down past its header and lets go, as a finger would. */
    private static void pull(MyOrderActivity list) {
        View view = list.findViewById(R.id.current_order_list);
        // All events share down time t; each event's time is t plus its y, so the gesture lasts
        // 420 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Fifteen moves of 20 px, from y 120 to 400, ending 300 px below the down point at y 100.
        for (int y = 120; y <= 400; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    private static boolean markerAt(BaiduMap map, LatLng point) {
        for (Overlay overlay : map.getOverlays()) {
            // Compares the doubles exactly, so the marker must sit at precisely the given
            // coordinates.
            if (overlay instanceof Marker && ((Marker) overlay).getPosition().latitude == point.latitude
                    && ((Marker) overlay).getPosition().longitude == point.longitude) {
                return true;
            }
        }
        return false;
    }

}
