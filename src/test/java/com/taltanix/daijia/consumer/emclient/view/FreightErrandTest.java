/*
 * Robolectric tests that place freight and errand orders from the map's tabs, walk them through
 * the order screens, and then read back what the test server stored through its JSON API. Each
 * test starts the app and logs in through AppTestBase, then opens the map with openTab. It moves
 * between screens by taking the last queued Intent for a class with started, building that
 * activity with Robolectric, and handing its result back with receiveResult. started drains the
 * application's whole started-activity queue, so each screen has to be picked up right after the
 * tap that opened it. waitFor covers every outcome that depends on a server reply.
 */
package com.taltanix.daijia.consumer.emclient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.StubPlace;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltanix.daijia.consumer.AppTestBase;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.data.FreightType;
import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Freight and errand orders placed from the map's tabs, through the order screens, to the orders
 * the server stores.
 */
public class FreightErrandTest extends AppTestBase {

    @Test
    public void freightOrderWithTwoStopsFromTheMap() throws Exception {
        Intent mapIntent = startApp();
        loginAs("13800000012", "王货主");
        // openTab waits until the map has a start place, so the freight screen opens with its
        // start already set; that place is the first stop in the stored order below.
        MapActivity map = openTab(mapIntent, "货运");
        map.findViewById(R.id.freight_btn).performClick();
        // Taking the ImproveOrder Intent here empties the queue, so later started calls see only
        // screens opened after this point.
        final ImproveOrder improve = Robolectric.buildActivity(ImproveOrder.class, started(".view.ImproveOrder")).setup().get();
        // Tapping the end row opens a stop screen, and fill picks it up at once as the order's
        // end.
        improve.findViewById(R.id.end_rel).performClick();
        fill(improve, 22.8400, 108.3300, "大学路", "西乡塘客运站", "李收货", "13900000001");
        // Two taps add two empty rows to jing_list; each row is then clicked to open its own stop
        // screen.
        improve.findViewById(R.id.add_jing_txt).performClick();
        improve.findViewById(R.id.add_jing_txt).performClick();
        ListView stops = (ListView) improve.findViewById(R.id.jing_list);
        // The list's height before any stop is filled, kept to check that it grows.
        int blank = stops.getLayoutParams().height;
        for (int i = 0; i < 2; i++) {
            // Clicking row i opens the stop screen for that row. The coordinates step by 0.01, so
            // row 0 is at 22.82, 108.35 and row 1 is at 22.83, 108.34.
            stops.performItemClick(null, i, i);
            fill(improve, 22.8200 + i * 0.01, 108.3500 - i * 0.01, "途经路" + i, "途经点" + i, "收货" + i, "1390000000" + (2 + i));
        }
        // the list grows to its stops, each with its phone, so the second is not cut off
        int shown = stops.getLayoutParams().height;
        // Recomputing the height from the children must give the value the screen already set,
        // which shows the list was sized after the fills.
        ImproveOrder.setListViewHeightBasedOnChildren(stops);
        assertTrue(shown > blank);
        assertEquals(stops.getLayoutParams().height, shown);
        // a third stop far off, then deleted: the price goes up with it and down again
        improve.findViewById(R.id.add_jing_txt).performClick();
        stops.performItemClick(null, 2, 2);
        fill(improve, 23.0000, 108.5000, "远路", "远点", "收货2", "13900000004");
        waitFor("the price with the far stop", () -> cash(improve) > 100);
        // A long press on row 2 shows a popup whose first child deletes the row. cash returns -1
        // while no price is shown, so the lower bound of 0 rejects an empty price.
        stops.getOnItemLongClickListener().onItemLongClick(stops, stops.getChildAt(2), 2, 2);
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        waitFor("the price without it", () -> cash(improve) > 0 && cash(improve) < 100);
        // The remark screen's Intent is kept because receiveResult needs it to route that screen's
        // result back to ImproveOrder.
        Intent remark = click(improve, R.id.to_remark_rel, ".view.FreightRemark");
        FreightRemark remarkScreen = Robolectric.buildActivity(FreightRemark.class, remark).setup().get();
        ((EditText) remarkScreen.findViewById(R.id.edit_remark)).setText("易碎品");
        remarkScreen.findViewById(R.id.remark_confirm).performClick();
        shadowOf(improve).receiveResult(remark, Activity.RESULT_OK, shadowOf(remarkScreen).getResultIntent());
        // need_move and the collected amount both appear later in the order's orderContent, after
        // the remark text.
        improve.findViewById(R.id.need_move).performClick();
        improve.findViewById(R.id.need_return_money).performClick();
        // An amount above the limit is refused with a toast. The 200 typed next goes into the
        // latest dialog and is stored as 200.0.
        typeIntoDialog("20000");
        assertEquals("回款金额最高10000元", ShadowToast.getTextOfLatestToast());
        typeIntoDialog("200");
        // The coupon line shows 20.0 once the price has been worked out. The price read right
        // after it is the one the verify screen must repeat.
        waitFor("the price less the coupon", () -> text(improve, R.id.coupon_txt).startsWith("已使用20.0元优惠券"));
        String price = text(improve, R.id.should_cash);

        improve.findViewById(R.id.next_step).performClick();
        final FreightVerifyActivity verify = Robolectric.buildActivity(FreightVerifyActivity.class,
                started(".view.FreightVerifyActivity")).setup().get();
        // The verify screen shows the same price with the 20 yuan reduction added after it.
        assertEquals(price + "元(已减免20元)", text(verify, R.id.yugu_money));
        verify.findViewById(R.id.add_xiao_fee).performClick();
        // A tip of 5 typed here is stored as the order's tip of 5.0.
        typeIntoDialog("5");
        verify.findViewById(R.id.create_order_now).performClick();
        // Placing the order is asynchronous, and the AlertDialog appearing marks the server's
        // reply.
        waitFor("the order placed", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the finish calls and the AddLineActivity start from the
        // positive button take effect before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(improve.isFinishing() && verify.isFinishing());
        final AddLineActivity addLine = Robolectric.buildActivity(AddLineActivity.class,
                started(".view.AddLineActivity")).setup().get();
        ((EditText) addLine.findViewById(R.id.line_name)).setText("送货线");
        addLine.findViewById(R.id.line_save).performClick();
        // Saving the line finishes its screen and opens MyOrderActivity.
        waitFor("the line saved", () -> addLine.isFinishing());
        assertNotNull(started(".view.MyOrderActivity"));

        // memberID is the preference that login stores, and it is used to query this member's
        // orders on the server.
        long memberId = map.getMyPreferences().getLong("memberID", 0);
        // The newest order is taken as the first row of page 1.
        JsonObject order = get("/api/freight/findOrders?memberId=" + memberId + "&page=1&rows=10")
                .getAsJsonObject("data").getAsJsonArray("rows").get(0).getAsJsonObject();
        // Stops are stored start first, then the middle stops in the order they were filled, then
        // the end. The empty third stop that was deleted is absent.
        assertEquals("[民族大道大厦, 途经点0, 途经点1, 西乡塘客运站]", places(order.getAsJsonArray("wayPoints")));
        assertEquals("小面包车", order.get("truckTypeName").getAsString());
        assertEquals("易碎品 需搬运 需代收货款200.0元", order.get("orderContent").getAsString());
        assertEquals(5.0, order.get("tip").getAsDouble(), 0);
        // priced on the route's length, not on its whole kilometres
        double km = 0;
        // StubPlace.distance gives metres, so each leg is divided by 1000. The stored mileage must
        // equal the summed legs within 0.001 km, so a value rounded to whole kilometres fails.
        for (int i = 1; i < order.getAsJsonArray("wayPoints").size(); i++) {
            km += StubPlace.distance(point(order, i - 1), point(order, i)) / 1000;
        }
        assertEquals(km, order.get("mileage").getAsDouble(), 0.001);
        // A non-zero couponId shows that the coupon applied on the order screen reached the
        // server.
        assertTrue(order.get("couponId").getAsLong() != 0);
        JsonObject line = get("/api/freight/queryRoadLine?passengerId=" + memberId).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("送货线", line.get("addressName").getAsString());
        // The saved road line holds the same stops in the same order as the order it was saved
        // from.
        assertEquals(places(order.getAsJsonArray("wayPoints")), places(line.getAsJsonArray("waypoints")));

        // The running order, fetched by its id as a push opens it, lists the two stops between start and end.
        final OrderDetailRunning running = Robolectric.buildActivity(OrderDetailRunning.class, new Intent()
                .putExtra("orderId", order.get("id").getAsLong()).putExtra("orderType", 2)).setup().get();
        final ListView between = (ListView) running.findViewById(R.id.jing_list_view);
        // The adapter counts only the two middle stops, not the start or the end.
        waitFor("the stops", () -> between.getAdapter() != null && between.getAdapter().getCount() == 2);
    }

    @Test
    public void errandOrderWithAPhotoFromTheMap() throws Exception {
        Intent mapIntent = startApp();
        loginAs("13800000013", "赵跑腿");
        // The same openTab path, this time tapping the errand tab.
        MapActivity map = openTab(mapIntent, "跑腿");
        // The voice key swaps text input for the record button.
        map.findViewById(R.id.voice_key_img).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.record_btn).getVisibility());
        // The place chosen for pt_start_place is the one stored below as the order's endAddress,
        // once right_arrow has switched the errand type.
        Intent place = click(map, R.id.pt_start_place, ".view.ManuallyLocateActivity");
        shadowOf(map).receiveResult(place, Activity.RESULT_OK, new Intent().putExtra("lat", 22.8300)
                .putExtra("lng", 108.3400).putExtra("detail", "友爱路").putExtra("business", "友爱广场"));
        map.findViewById(R.id.call_paotui).performClick();
        final PaotuiVerifyActivity errand = Robolectric.buildActivity(PaotuiVerifyActivity.class,
                started(".view.PaotuiVerifyActivity")).setup().get();
        // right_arrow switches the errand type. The hint changes to ask where to buy, and the
        // order is stored with typeId 2.
        errand.findViewById(R.id.right_arrow).performClick();
        assertEquals("在哪里购买", text(errand, R.id.start_hint));
        errand.findViewById(R.id.txt_need).performClick();
        typeIntoDialog("买两杯奶茶");
        errand.findViewById(R.id.voice_key_img).performClick();
        assertEquals(View.VISIBLE, errand.findViewById(R.id.record_btn).getVisibility());

        // take_photo opens a dialog after the looper runs. Its 相册 entry starts an ACTION_PICK
        // Intent, which has no component, so started matches it by action.
        errand.findViewById(R.id.take_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "相册").performClick();
        Intent gallery = started(Intent.ACTION_PICK);
        // A 400 by 300 blue PNG written to the cache directory stands in for the picked image and
        // is returned as a file Uri.
        File photo = new File(errand.getCacheDir(), "gallery.png");
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(photo);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(errand).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // delet_1 becomes visible once the first photo slot holds an image.
        assertEquals(View.VISIBLE, errand.findViewById(R.id.delet_1).getVisibility());

        Intent couponScreen = click(errand, R.id.coupon_txt, ".view.CouponSelectActivity");
        CouponSelectActivity coupons = Robolectric.buildActivity(CouponSelectActivity.class, couponScreen).setup().get();
        final ListView list = (ListView) coupons.findViewById(R.id.coupon_select_list);
        // More than two coupons must load before the row at position 1 is picked. Its 5.0 value
        // then shows as 已选择, where the freight screen showed 已使用.
        waitFor("the coupons", () -> list.getAdapter().getCount() > 2);
        list.performItemClick(null, 1, 0);
        shadowOf(errand).receiveResult(couponScreen, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertEquals("已选择5.0元优惠券", text(errand, R.id.coupon_txt));
        // cash_container appears only after the price reply, so the price is not read until then.
        waitFor("the price", () -> errand.findViewById(R.id.cash_container).getVisibility() == View.VISIBLE);
        errand.findViewById(R.id.pt_set_time_rel).performClick();
        // The picks in the time dialog give 后天14点20分, two days ahead at 14:20, which is checked
        // against serverTime below.
        pickTime(ShadowDialog.getLatestDialog(), 2, "14点", 2);
        assertEquals("后天14点20分", text(errand, R.id.pt_out_time));

        errand.findViewById(R.id.call_confirm).performClick();
        // Confirming finishes the errand screen once the order is placed and opens
        // MyOrderActivity.
        waitFor("the order placed", () -> errand.isFinishing());
        assertNotNull(started(".view.MyOrderActivity"));
        JsonObject order = get("/api/errand/findOrders?memberId=" + map.getMyPreferences().getLong("memberID", 0)
                + "&page=1&rows=10").getAsJsonObject("data").getAsJsonArray("rows").get(0).getAsJsonObject();
        assertEquals(2, order.get("typeId").getAsLong());
        assertEquals("友爱广场", order.get("endAddress").getAsString());
        assertEquals("买两杯奶茶", order.get("content").getAsString());
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, 2);
        // serverTime must fall on the date two days from now, at 14:20.
        assertEquals(DateFormatUtils.format(at.getTimeInMillis(), "yyyy-MM-dd") + " 14:20",
                DateFormatUtils.format(order.get("serverTime").getAsLong(), "yyyy-MM-dd HH:mm"));
        // budgetPay must match the shown price within 0.05.
        assertEquals(Double.parseDouble(text(errand, R.id.should_cash)), order.get("budgetPay").getAsDouble(), 0.05);
        assertTrue(order.get("couponId").getAsLong() != 0);
        // imgs is a comma-separated list with one entry per photo. The part before the first '-'
        // is the path the server serves the file from.
        String[] photos = order.get("imgs").getAsString().split(",");
        assertEquals(1, photos.length);
        // The stored image is 200 by 200 although the picked one was 400 by 300.
        byte[] png = new URL(server.address() + "/" + photos[0].split("-")[0]).openStream().readAllBytes();
        Bitmap stored = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(200, stored.getWidth());
        assertEquals(200, stored.getHeight());
    }

    @Test
    public void ordersNeedTheirStopsPlacesAndDescription() throws Exception {
        Intent mapIntent = startApp();
        loginAs("13800000014", "钱检查");
        MapActivity map = openTab(mapIntent, "货运");
        map.findViewById(R.id.freight_btn).performClick();
        ImproveOrder improve = Robolectric.buildActivity(ImproveOrder.class, started(".view.ImproveOrder")).setup().get();
        // Going on with no end chosen is refused with a toast.
        improve.findViewById(R.id.next_step).performClick();
        assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
        improve.findViewById(R.id.end_rel).performClick();
        FreightFillMsg fill = Robolectric.buildActivity(FreightFillMsg.class, started(".view.FreightFillMsg")).setup().get();
        ((EditText) fill.findViewById(R.id.fill_address)).setText("没在地图上选的地址");
        fill.findViewById(R.id.fill_confirm).performClick();
        assertEquals("请在地图上选择地址", ShadowToast.getTextOfLatestToast());
        assertFalse(fill.isFinishing());
        // A stop added but never filled is left out of the order.
        improve.findViewById(R.id.add_jing_txt).performClick();
        improve.findViewById(R.id.end_rel).performClick();
        // started returns the last queued FreightFillMsg, which is the one from end_rel, so the
        // empty stop row is never filled.
        fill(improve, 22.8400, 108.3300, "大学路", "西乡塘客运站", "", "");
        improve.findViewById(R.id.next_step).performClick();
        FreightVerifyActivity verify = Robolectric.buildActivity(FreightVerifyActivity.class,
                started(".view.FreightVerifyActivity")).setup().get();
        // The verify list has two entries, so the unfilled stop is not among them.
        assertEquals(2, ((ListView) verify.findViewById(R.id.jing_list)).getAdapter().getCount());

        // Reopening the map from the same Intent keeps the logged-in member and switches to
        // errands.
        map = openTab(mapIntent, "跑腿");
        map.findViewById(R.id.call_paotui).performClick();
        final PaotuiVerifyActivity errand = Robolectric.buildActivity(PaotuiVerifyActivity.class,
                started(".view.PaotuiVerifyActivity")).setup().get();
        // Confirming with no description is refused before anything else is checked.
        errand.findViewById(R.id.call_confirm).performClick();
        assertEquals("亲，描述下您的需求小的更容易帮到您", ShadowToast.getTextOfLatestToast());
        errand.findViewById(R.id.txt_need).performClick();
        typeIntoDialog("取一份文件");
        // No end was chosen: swapping the places leaves the errand without a start.
        errand.findViewById(R.id.qiehuan_icon).performClick();
        waitFor("the places swapped", () -> text(errand, R.id.pt_start_place).isEmpty());
        errand.findViewById(R.id.call_confirm).performClick();
        assertEquals("在哪里取件不能为空", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts stored an errand order for this member.
        assertEquals(0, get("/api/errand/findOrders?memberId=" + map.getMyPreferences().getLong("memberID", 0)
                + "&page=1&rows=10").getAsJsonObject("data").get("total").getAsInt());

        // no truck types for the place: the freight buttons say so and open nothing
        FreightType.deletAll();
        MapActivity noTrucks = openTab(mapIntent, "货运");
        // Drains every Intent queued so far, so the assertNull below sees only what these taps
        // start.
        started("");
        for (int button : new int[] {R.id.normal_routes, R.id.freight_btn}) {
            noTrucks.findViewById(button).performClick();
            assertEquals("暂无可用的货运车型", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // with the server gone: the failed freight order leaves no loading up, the errand screen
        // still tries its price and offers to try again
        server.stop();
        // The verify screen left open earlier now tries to place its order against the stopped
        // server.
        verify.findViewById(R.id.create_order_now).performClick();
        waitFor("the error", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed request must not leave its loading dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        map.findViewById(R.id.call_paotui).performClick();
        final PaotuiVerifyActivity offline = Robolectric.buildActivity(PaotuiVerifyActivity.class,
                started(".view.PaotuiVerifyActivity")).setup().get();
        // A failed price request shows get_price_again, so the user can retry.
        waitFor("the price failed", () -> offline.findViewById(R.id.get_price_again).getVisibility() == View.VISIBLE);
    }

    /** Opens the map and, once the phone's place is known, taps the service tab with this name. */
    private MapActivity openTab(Intent mapIntent, String tab) throws Exception {
        // The wait on freight_out_place ensures the phone's place has been resolved before the tab
        // is tapped.
        final MapActivity map = Robolectric.buildActivity(MapActivity.class, mapIntent).setup().get();
        waitFor("the start place", () -> text(map, R.id.freight_out_place).length() > 0);
        tab(map, tab);
        return map;
    }

    /** The last screen started of this short class name or action (screens share the app's queue). */
    private static Intent started(String screen) {
        // Each queued Intent is taken off the queue whether or not it matches, so Intents for
        // other screens are lost. The last match wins, and null means none was queued.
        Intent last = null;
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
             i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            // An Intent without a component is matched by its action; otherwise it is matched by
            // its short class name, such as .view.ImproveOrder.
            last = screen.equals(i.getComponent() == null ? i.getAction() : i.getComponent().getShortClassName()) ? i : last;
        }
        return last;
    }

    private static Intent click(Activity activity, int id, String screen) {
        // The started Intent is read right after the tap, before anything else queues another
        // screen.
        activity.findViewById(id).performClick();
        return started(screen);
    }

    /** Fills in the stop screen that the order screen just opened, the place chosen on the map, and hands it back. */
    private static void fill(Activity improve, double lat, double lng, String detail, String business,
                             String contacts, String phone) {
        // The stop screen is built from the Intent that ImproveOrder queued. That same Intent
        // carries the result back to ImproveOrder, which matches it to the row being filled.
        Intent intent = started(".view.FreightFillMsg");
        FreightFillMsg fill = Robolectric.buildActivity(FreightFillMsg.class, intent).setup().get();
        Intent place = click(fill, R.id.choose_place, ".view.ManuallyLocateActivity");
        // The place comes back as the map screen's result, with lat, lng, detail and business
        // extras.
        shadowOf(fill).receiveResult(place, Activity.RESULT_OK, new Intent().putExtra("lat", lat).putExtra("lng", lng)
                .putExtra("detail", detail).putExtra("business", business));
        ((EditText) fill.findViewById(R.id.fill_contacts)).setText(contacts);
        ((EditText) fill.findViewById(R.id.fill_phone)).setText(phone);
        // Confirming sets the stop screen's result, which is handed back to ImproveOrder by hand.
        fill.findViewById(R.id.fill_confirm).performClick();
        shadowOf(improve).receiveResult(intent, Activity.RESULT_OK, shadowOf(fill).getResultIntent());
    }

    /** Types into the dialog on screen and confirms it. */
    private static void typeIntoDialog(String text) {
        // The latest dialog is the one just opened; an older dialog would receive the text if none
        // had appeared.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) find(dialog, EditText.class, null)).setText(text);
        find(dialog, TextView.class, "确定").performClick();
    }

    /** The price the screen shows, -1 when none. */
    private static double cash(Activity activity) {
        String shown = text(activity, R.id.should_cash);
        // A shown price that is not a number makes parseDouble throw.
        return shown.isEmpty() ? -1 : Double.parseDouble(shown);
    }

    private static LatLng point(JsonObject order, int i) {
        // Stops are read from wayPoints by index, so i must be within the array.
        JsonObject stop = order.getAsJsonArray("wayPoints").get(i).getAsJsonObject();
        return new LatLng(stop.get("lat").getAsDouble(), stop.get("lng").getAsDouble());
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The place names (the part after the street) of the stops. */
    private static String places(JsonArray stops) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < stops.size(); i++) {
            // The name is the text after the last space. For example, 友爱路 友爱广场 gives 友爱广场, and an
            // address with no space is kept whole because -1 + 1 is 0.
            String address = stops.get(i).getAsJsonObject().get("address").getAsString();
            out.append(i == 0 ? "[" : ", ").append(address.substring(address.lastIndexOf(' ') + 1));
        }
        // An empty array gives just ] because no opening bracket is written.
        return out.append("]").toString();
    }
}
