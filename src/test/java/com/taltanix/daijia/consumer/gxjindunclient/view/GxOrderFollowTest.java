/*
 * One test drives a daijia order created on the map through StubServer's driver endpoints: accept,
 * arrive, start, and finish with a fee of 45. Along the way it opens the order list, the running
 * screen, the payment screen and the review screen. At each stage it checks either what the stub
 * stored or what the screen shows. The orderId field carries the order found through findOrders to
 * byId and driver. The second test opens the order list with nothing stored.
 */
package com.taltanix.daijia.consumer.gxjindunclient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.taltanix.daijia.consumer.AppTestBase;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.widget.ProgressHUD;
import com.taltanix.daijia.consumer.gxjindunclient.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * gxjindunclient's own screens for an order its map created: its order list, the running order
 * and the payment, opened as its push dialogs open them (order id and type), and the review the
 * payment leads to once the order is settled.
 */
public class GxOrderFollowTest extends AppTestBase {
    /**
     * Set once the map has created the order. JUnit makes a new instance for each test, so the
     * value holds only within one test.
     */
    private long orderId;

    @Test
    public void followsAnOrderThroughRunningPaymentByBalanceAndReview() throws Exception {
        startApp();
        long memberId = loginAs("13900000003", "王五").getMyPreferences().getLong("memberID", 0);
        final MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        final BaiduMap baiduMap = ((MapView) map.findViewById(R.id.driver_map_view)).getMap();
        tab(map, "代驾");
        // Waits until the service is daijia, drivers are drawn and the coupon text is shown, so
        // the call below uses loaded settings and a chosen coupon.
        waitFor("the drivers and the price less the coupon", () -> "代驾".equals(map.getServiceType())
                && !baiduMap.getOverlays().isEmpty()
                && ((TextView) map.findViewById(R.id.coupon_txt)).getText().toString().contains("优惠券减免"));
        // Each call removes the intent it returns, so this loop empties the queue. The next intent
        // that is not null is therefore the one the order starts.
        while (shadowOf(map).getNextStartedActivity() != null) {
            // what the map started before the order
        }
        map.findViewById(R.id.call_car).performClick();
        waitFor("the order", () -> shadowOf(map).getNextStartedActivity() != null);
        // findOrders returns orders newest first, so page 1 with one row holds this order.
        orderId = get("/api/daijia/findOrders?memberId=" + memberId + "&page=1&rows=1")
                .getAsJsonObject("data").getAsJsonArray("rows").get(0).getAsJsonObject().get("id").getAsLong();

        // StubServer's accept takes the nearest idle daijia driver, marks that driver busy and
        // sets the order to ACCEPTED, which is status code 1 for daijia. It also queues a push
        // when the member has bound a client id.
        driver("accept", "");
        final MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent().putExtra("serviceType", "代驾")).setup().get();
        waitFor("the accepted order in the list", () -> "已派单".equals(status(list)));

        final OrderDetailRunning running = Robolectric.buildActivity(OrderDetailRunning.class, byId()).setup().get();
        final BaiduMap runningMap = ((MapView) running.findViewById(R.id.map_view)).getMap();
        waitFor("the driver on the map", () -> markers(runningMap).size() >= 2);
        assertTrue(texts(running).contains("黄志强(NN1001)"));
        // The reminder goes to cuiyicuiDaijia, which counts reminders and refuses them once the
        // order is FINISHED.
        running.findViewById(R.id.right_btn).performClick();
        waitFor("the reminder", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("催单成功"));

        // start would move an ACCEPTED order through ARRIVED by itself. arrive is sent anyway, and
        // it also moves the driver to the start address.
        driver("arrive", "");
        driver("start", "");
        // fee=45 replaces the tariff price as realPay. Nothing was prepaid, so settlement takes
        // the coupon off, and the expected 35.0 means the coupon takes 10 off.
        driver("finish", "&fee=45");
        final PostPaid pay = Robolectric.buildActivity(PostPaid.class, byId()).setup().get();
        waitFor("the fees less the coupon", () -> "35.0".equals(((TextView) pay.findViewById(R.id.shuold_pay)).getText().toString()));
        pay.findViewById(R.id.pay_type_balance).performClick();
        // Paying from the balance settles through finishTask, which charges the balance, sets the
        // phase to SETTLED and adds a notice inviting a review.
        pay.findViewById(R.id.pay_now).performClick();
        // the payment holds the screen until it is answered
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressHUD && ShadowDialog.getLatestDialog().isShowing());
        waitFor("the review screen", () -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent toReview = shadowOf(pay).getNextStartedActivity();
        // the settlement poll, paid for, opens no second review
        runOn(60);
        // checkTask now answers true because the order is SETTLED, and the pay screen must not
        // start a second review for it.
        assertNull(shadowOf(pay).getNextStartedActivity());

        final OrderDetailReview review = Robolectric.buildActivity(OrderDetailReview.class, toReview).setup().get();
        assertTrue(texts(review).contains("黄志强"));
        ((EditText) review.findViewById(R.id.edit_review)).setText("司机很准时");
        // the first upload fails while the network is down; the second sends the same review
        System.setProperty(Api.SERVER_PROPERTY, "http://127.0.0.1:1");
        // Port 1 refuses the connection, so this upload never reaches StubServer. Had the review
        // been stored, the second upload would be refused with 订单已评价.
        review.findViewById(R.id.upload_review).performClick();
        waitFor("the failed upload", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty(Api.SERVER_PROPERTY, server.address());
        review.findViewById(R.id.upload_review).performClick();
        waitFor("the review", () -> review.isFinishing());
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = get("/api/daijia/findOne?orderId=" + orderId).getAsJsonObject("data");
        assertTrue(stored.get("review").getAsBoolean());
        assertEquals("途中没有耽搁时间,司机很准时", stored.get("comment").getAsString());
    }

    @Test
    public void orderListWithNoServiceEnabledOpensEmpty() throws Exception {
        // no serviceType extra, and no service enabled in the stored settings
        MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // No service tabs are built, and the screen does not close for lack of one.
        assertEquals(0, ((ViewGroup) list.findViewById(R.id.no_scroll_service_type)).getChildCount());
        assertFalse(list.isFinishing());
    }

    /** The intent the app's push dialogs open an order's screen with. */
    private Intent byId() {
        // orderType 0 is daijia in StubServer's numbering, which matches the order created here.
        return new Intent().putExtra("orderId", orderId).putExtra("orderType", 0);
    }

    private void driver(String action, String more) throws Exception {
        // Code 0 is StubServer's success. An action out of order, or one on an unknown order,
        // answers code 1 and fails the test here.
        assertEquals(0, post("/stub/driver/" + action + "?type=0&orderId=" + orderId + more).get("code").getAsInt());
    }

    private static String status(MyOrderActivity list) {
        // Returns the status text of the first row that has one. It returns null while no such row
        // is laid out, and null never equals the expected text.
        ViewGroup view = (ViewGroup) list.findViewById(R.id.current_order_list);
        for (int i = 0; i < view.getChildCount(); i++) {
            View status = view.getChildAt(i).findViewById(R.id.order_status);
            if (status != null) {
                return ((TextView) status).getText().toString();
            }
        }
        return null;
    }

}
