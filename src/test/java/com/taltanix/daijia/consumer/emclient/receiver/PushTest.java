/*
 * Drives push messages through the app from server to screen. The tests start the app through the
 * splash and mostly log in through AppTestBase. They then either have the stub server record a
 * driver's action and pass its queued messages to PushManager.sendPayload (deliverPushes), or
 * build a message directly (push). Results are read from what the app shows: an AlertDialog owned
 * by the activity in front (shownOn), or notification 1 and its saved content intent once
 * inBackground reports the process as cached. only enables exactly one of the two flavours'
 * receivers, and screen gives the class name expected for that flavour.
 */
package com.taltanix.daijia.consumer.emclient.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.taltanix.daijia.consumer.AppTestBase;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.view.AgreementActivity;
import com.taltanix.daijia.consumer.emclient.view.MapActivity;
import com.taltanix.daijia.consumer.emclient.view.MyOrderActivity;
import com.taltanix.daijia.consumer.emclient.view.OrderDetailRunning;
import com.taltanix.daijia.consumer.emclient.view.PostPaid;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * Push messages as the push service hands them to the app's receivers: the stub server keeps one
 * for the member's bound client id each time a driver acts on an order, and the test delivers them
 * through the push stand-in, as the service would; other message types go in as payloads.
 */
public class PushTest extends AppTestBase {
    /**
     * Every preference, system service and PushManager call in these tests goes through this
     * application context.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theDriverAcceptsAndFinishesAnOrderAndTheCustomerIsLedToPay() throws Exception {
        Intent mapIntent = startApp();
        loginAs("13800000001", "张三");
        // Placing the order leaves the app on MyOrderActivity, and the test builds that screen
        // from the returned intent so the accept dialog has a screen to appear on.
        Intent list = placeDaijiaOrder(mapIntent);
        assertEquals(MyOrderActivity.class.getName(), list.getComponent().getClassName());
        ActivityController<MyOrderActivity> orders = Robolectric.buildActivity(MyOrderActivity.class, list).setup();
        // Read after placing the order, so the server's latest order for this member is the one
        // just placed.
        long orderId = lastOrderId();

        // The server queues a message for the client id bound at login; deliverPushes then hands
        // it to the app.
        driver("accept", orderId);
        deliverPushes();
        AlertDialog accepted = dialogOn(orders.get());
        // The dialog text is passed as the assertion message, so a mismatch shows what the app
        // actually displayed.
        assertTrue(text(accepted), text(accepted).matches("司机.+已接单，订单DJ.+"));
        accepted.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent running = nextStarted(orders.get());
        assertEquals(OrderDetailRunning.class.getName(), running.getComponent().getClassName());
        assertEquals(orderId, running.getLongExtra("orderId", 0));
        // The order list is paused and stopped before the detail screen is built, so only one
        // screen is resumed when the next message arrives.
        orders.pause().stop();
        ActivityController<OrderDetailRunning> detail = Robolectric.buildActivity(OrderDetailRunning.class, running).setup();

        driver("start", orderId);
        driver("finish", orderId);
        // Set before delivering, so the start and finish messages are handled while the activity
        // manager reports OrderDetailRunning on top; the finish dialog is then expected on the
        // detail screen.
        onTop(OrderDetailRunning.class);
        deliverPushes();
        AlertDialog finished = dialogOn(detail.get());
        assertTrue(text(finished), text(finished).matches("订单DJ.+已完成，费用.+元，请支付"));
        finished.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent pay = nextStarted(detail.get());
        assertEquals(PostPaid.class.getName(), pay.getComponent().getClassName());
        assertEquals(orderId, pay.getLongExtra("orderId", 0));
        // Confirming the finish dialog both opens PostPaid and closes the running-order screen.
        assertTrue(detail.get().isFinishing());
        final PostPaid postPaid = Robolectric.buildActivity(PostPaid.class, pay).setup().get();
        // The fee comes from the server's copy of the order, so the test does not depend on how
        // the server prices it.
        final String fee = get("/api/daijia/findOne?orderId=" + orderId).getAsJsonObject("data").get("realPay").getAsString();
        waitFor("the fee to pay", () -> texts(postPaid).contains(fee + "元"));
        show(postPaid, "push-postpaid");
    }

    @Test
    public void inTheForegroundEachMessageShowsItsDialogAndOpensItsScreen() throws Exception {
        Intent mapIntent = startApp();
        loginAs("13800000002", "李四");
        // A member logged in before the push service had registered this install: its client id comes later.
        final SharedPreferences prefs = app.getSharedPreferences("em", Context.MODE_PRIVATE);
        // Removing the flag and sending the client id again makes the app repeat its bind; the
        // wait ends only when the app sets the flag again.
        prefs.edit().remove("bindDevice").commit();
        PushManager.getInstance().sendClientId(app);
        waitFor("the client id bound to the member", () -> prefs.getBoolean("bindDevice", false));

        // Columns: message type, expected screen name, extra to check, and its expected value. The
        // values are boxed as Integer, String or Boolean, so assertEquals holds only if the app
        // puts the extra with that exact type.
        Object[][] cases = {{"ORDER_ACCEPT_ZHUANCHE", "OrderDetailRunning", "orderType", 1},
                {"ORDER_ACCEPT_FREIGHT", "OrderDetailRunning", "orderType", 2},
                {"ORDER_ACCEPT_ERRAND", "OrderDetailRunning", "orderType", 3},
                {"RUN_ORDER_ERRAND", "OrderDetailRunning", "orderType", 3},
                {"ARRIVE_PLACE", "OrderDetailRunning", "orderType", 0},
                {"WAIT_ORDER_FREIGHT", "OrderDetailRunning", "orderType", 2},
                {"ORDER_CONFIRM_ZHUAN", "PostPaid", "orderType", 1},
                {"ORDER_CONFIRM_FREIGHT", "PostPaid", "orderType", 2},
                {"ORDER_CONFIRM_ERRAND", "PostPaid", "orderType", 3},
                {"CANCEL_ORDER", "MyOrderActivity", "serviceType", "代驾"},
                {"CANCEL_ORDER_ZHUANCHE", "MyOrderActivity", "serviceType", "专车"},
                {"CANCEL_ORDER_FREIGHT", "MyOrderActivity", "serviceType", "货运"},
                {"NEW_NOTICE", "MessageNotifiActionActivity", "message", true},
                {"NEW_ACTIVITY", "MessageNotifiActionActivity", "message", false}};
        // Each flavour's map screen in front: its BaseActivity turns its own receiver's broadcasts into dialogs.
        for (Class<? extends Activity> front : Arrays.asList(MapActivity.class, com.taltanix.daijia.consumer.gxjindunclient.view.MapActivity.class)) {
            // Both flavours' map screens are built from the same intent that the splash produced.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(front, mapIntent).setup();
            Activity map = controller.get();
            // Drains the intents started during setup, so nextStarted returns only the screen the
            // dialog opens.
            while (shadowOf(map).getNextStartedActivity() != null) {
                // the screens opened before
            }
            for (Object[] c : cases) {
                // Order id 42 goes into the data field; push sets the description to "<type>：详情",
                // which is the dialog text expected next.
                push((String) c[0], 42);
                AlertDialog dialog = dialogOn(map);
                assertEquals(c[0] + "：详情", text(dialog));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                Intent next = nextStarted(map);
                // For example, the gxjindunclient MapActivity with "PostPaid" expects
                // gxjindunclient.view.PostPaid, while "MessageNotifiActionActivity" stays
                // emclient's for both flavours.
                assertEquals(screen(front, (String) c[1]), next.getComponent().getClassName());
                assertEquals((String) c[0], c[3], next.getExtras().get((String) c[2]));
                // Rows checking orderType must carry order id 42 (ORDER_CONFIRM_ZHUAN → 42); the
                // cancel and message rows expect the default 0 (CANCEL_ORDER → 0).
                assertEquals((String) c[0], c[2].equals("orderType") ? 42 : 0, next.getLongExtra("orderId", 0));
            }
            // The first flavour's map is stopped before the second is built, so dialogOn finds
            // only the dialogs of the screen now in front.
            controller.pause().stop();
        }
    }

    @Test
    public void inTheBackgroundEachMessagePostsANotificationThatOpensItsScreen() throws Exception {
        Intent mapIntent = startApp();
        loginAs("13800000003", "王五");
        placeDaijiaOrder(mapIntent);
        long orderId = lastOrderId();
        // From here on the process reports itself as cached, so the messages are expected as
        // notifications, not dialogs.
        inBackground();
        only(PushReceiver.class);
        // With the server out of reach, the bind tries again a second later, the main thread free meanwhile.
        final SharedPreferences prefs = app.getSharedPreferences("em", Context.MODE_PRIVATE);
        // The port is kept so the server can restart on the same address, which the app already
        // holds through Api.SERVER_PROPERTY.
        int port = server.port();
        server.stop();
        prefs.edit().remove("bindDevice").commit();
        PushManager.getInstance().sendClientId(app);
        long started = System.currentTimeMillis();
        // Five 300 ms idles move the looper clock 1.5 s but sleep only 250 ms of real time. The
        // retries a second apart therefore run on the clock, and only a bind that blocked the main
        // thread could push the wall time past 2.5 s.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(50);
        }
        assertTrue("the main thread was held", System.currentTimeMillis() - started < 2500);
        server.start(port);
        waitFor("the client id bound once the server is back", () -> prefs.getBoolean("bindDevice", false));
        driver("accept", orderId);
        deliverPushes();
        // The accept message arrives as notification 1, and its saved intent is the screen a tap
        // would open.
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(OrderDetailRunning.class.getName(), open.getComponent().getClassName());
        final OrderDetailRunning detail = Robolectric.buildActivity(OrderDetailRunning.class, open).setup().get();
        JsonObject order = get("/api/daijia/findOne?orderId=" + orderId).getAsJsonObject("data");
        // Expected as "employName(employNo)", built from the server's own order record.
        final String driver = order.get("employName").getAsString() + "(" + order.get("employNo").getAsString() + ")";
        waitFor("the driver of the order", () -> texts(detail).contains(driver));

        // Columns: message type, expected notification text, screen name, extra to check, and its
        // value. The plain ORDER_ACCEPT and ORDER_CONFIRM rows appear only here, with orderType 0.
        Object[][] cases = {{"ORDER_ACCEPT", "司机已经接受了您的订单", "OrderDetailRunning", "orderType", 0},
                {"ORDER_ACCEPT_ZHUANCHE", "司机已经接受了您的订单", "OrderDetailRunning", "orderType", 1},
                {"ORDER_ACCEPT_FREIGHT", "已有司机接受了您的订单，前往查看", "OrderDetailRunning", "orderType", 2},
                {"ORDER_ACCEPT_ERRAND", "服务人员已经接受了您的订单", "OrderDetailRunning", "orderType", 3},
                {"RUN_ORDER_ERRAND", "服务人员已经开始执行您的订单", "OrderDetailRunning", "orderType", 3},
                {"ARRIVE_PLACE", "司机已到达预约地", "OrderDetailRunning", "orderType", 0},
                {"WAIT_ORDER_FREIGHT", "司机已到达预约地", "OrderDetailRunning", "orderType", 2},
                {"ORDER_CONFIRM", "您有订单已完成，请前往支付！", "PostPaid", "orderType", 0},
                {"ORDER_CONFIRM_ZHUAN", "您有订单已完成，请前往支付！", "PostPaid", "orderType", 1},
                {"ORDER_CONFIRM_FREIGHT", "您有订单已完成，请前往支付！", "PostPaid", "orderType", 2},
                {"ORDER_CONFIRM_ERRAND", "您有订单已完成，请前往支付！", "PostPaid", "orderType", 3},
                {"CANCEL_ORDER", "您有代驾订单被销单，请前往查看！", "MyOrderActivity", "serviceType", "代驾"},
                {"CANCEL_ORDER_ZHUANCHE", "您有专车订单被销单，请前往查看！", "MyOrderActivity", "serviceType", "专车"},
                {"CANCEL_ORDER_FREIGHT", "您有货运订单被销单，请前往查看！", "MyOrderActivity", "serviceType", "货运"},
                {"NEW_NOTICE", "您有新的消息了！", "MessageNotifiActionActivity", "message", true},
                {"NEW_ACTIVITY", "您有新的活动消息了！", "MessageNotifiActionActivity", "message", false}};
        // Each flavour's receiver alone, as each flavour's own app would have it: both post notification 1.
        for (Class<?> receiver : new Class<?>[]{PushReceiver.class, com.taltanix.daijia.consumer.gxjindunclient.receiver.PushReceiver.class}) {
            // Switching receivers before the cases means each run shows only that flavour's
            // receiver's handling.
            only(receiver);
            for (Object[] c : cases) {
                push((String) c[0], 42);
                // Each case posts under id 1 and replaces the previous notification, so this reads
                // the current case's notification.
                Notification n = notification();
                assertEquals((String) c[0], c[1], n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
                Intent screen = shadowOf(n.contentIntent).getSavedIntent();
                assertEquals(screen(receiver, (String) c[2]), screen.getComponent().getClassName());
                assertEquals((String) c[0], c[4], screen.getExtras().get((String) c[3]));
            }
        }
    }

    @Test
    public void messagesTheCodeRejectsLeaveTheScreenAsItWas() throws Exception {
        Intent mapIntent = startApp();
        // The map screen is built straight from the splash's intent with no login, so the app has
        // no logged-in member.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, mapIntent).setup().get();
        // Nobody has logged in: order messages are dropped; so are unknown types and a push without payload.
        push("ORDER_ACCEPT", 42);
        push("DRIVER_LOCATION", 42);
        PushManager.getInstance().sendPayload(app, null);
        // Needed here because sendPayload, unlike push, does not idle the looper itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shownOn(map));
        inBackground();
        push("ORDER_ACCEPT", 42);
        push("DRIVER_LOCATION", 42);
        // The same two dropped messages also post nothing while the app is in the background.
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        push("NEW_NOTICE", 0);
        // Without a login the notice still posts a notification, but it opens AgreementActivity.
        assertEquals(AgreementActivity.class.getName(), shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Places a daijia order from the map screen as the customer does; returns the screen the app opens next. */
    private Intent placeDaijiaOrder(Intent mapIntent) throws Exception {
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class, mapIntent).setup();
        final TextView start = (TextView) map.get().findViewById(R.id.txt_out_set_place);
        // The start field keeps the get_position placeholder until the phone's location has been
        // resolved; calling a car before that would have no start place.
        waitFor("the start place", () -> !start.getText().toString().equals(app.getString(R.string.get_position)));
        tab(map.get(), "代驾");
        // Empties the queue of started intents, so nextStarted reports the screen the call_car
        // click opens.
        while (shadowOf(map.get()).getNextStartedActivity() != null) {
            // the screens opened before
        }
        map.get().findViewById(R.id.call_car).performClick();
        Intent next = nextStarted(map.get());
        // The map is stopped before returning, so it is not the screen in front when later
        // messages arrive.
        map.pause().stop();
        return next;
    }

    /** The id of the member's latest daijia order, from the server. */
    private long lastOrderId() throws Exception {
        // The member id that login stored in the "em" preferences; 0 if it is missing.
        long memberId = app.getSharedPreferences("em", Context.MODE_PRIVATE).getLong("memberID", 0);
        // Takes the first row of page 1 (10 rows per page) as the latest order.
        return get("/api/daijia/findOrders?memberId=" + memberId + "&page=1&rows=10").getAsJsonObject("data")
                .getAsJsonArray("rows").get(0).getAsJsonObject().get("id").getAsLong();
    }

    /** What a driver does to the order, through the server's driver-side path. */
    private void driver(String action, long orderId) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.address() + "/stub/driver/" + action + "?orderId=" + orderId).openConnection();
        conn.setRequestMethod("POST");
        // Checking the status here makes a rejected driver action fail at once, not later as a
        // timeout while waiting for a dialog.
        assertEquals(200, conn.getResponseCode());
        conn.disconnect();
    }

    /** Hands the server's push messages for this install's client id to the app, as the push service does. */
    private void deliverPushes() throws Exception {
        // Each queued message is turned back into UTF-8 JSON bytes, the form a pass-through
        // payload has.
        for (JsonElement message : get("/stub/push?cid=" + PushManager.getInstance().getClientid(app)).getAsJsonArray("data")) {
            PushManager.getInstance().sendPayload(app, message.toString().getBytes("UTF-8"));
        }
        // A single idle after all the payloads lets their broadcasts and dialogs run before the
        // test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pass-through message of this type with this data (an order id), as the push service hands it over. */
    private void push(String type, long data) throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("title", "温馨提示");
        message.addProperty("description", type + "：详情");
        // The order id travels in data; the foreground cases check it against the opened screen's
        // orderId extra.
        message.addProperty("data", data);
        PushManager.getInstance().sendPayload(app, message.toString().getBytes("UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone reports this screen on top of the app's task. */
    private void onTop(Class<?> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen);
        // Replaces the task list with this single task, so an earlier onTop call no longer counts.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** The screen of this name in the flavour of the given class; the message screens are emclient's in both. */
    private static String screen(Class<?> ofFlavour, String name) {
        // For example, the gxjindunclient PushReceiver with "OrderDetailRunning" gives
        // gxjindunclient.view.OrderDetailRunning, and any emclient class gives
        // emclient.view.<name>.
        boolean gx = ofFlavour.getName().contains(".gxjindunclient.") && !name.equals("MessageNotifiActionActivity");
        return "com.taltanix.daijia.consumer." + (gx ? "gxjindunclient" : "emclient") + ".view." + name;
    }

    /** Push messages reach only this one of the two receivers the manifest declares. */
    private void only(Class<?> receiver) {
        for (Class<?> r : new Class<?>[]{PushReceiver.class, com.taltanix.daijia.consumer.gxjindunclient.receiver.PushReceiver.class}) {
            // The receiver passed in is enabled and the other disabled; with null passed, both
            // would end up disabled.
            app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, r), r == receiver
                    ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        }
    }

    /** The phone reports the app's process as no longer in front. */
    private void inBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // IMPORTANCE_CACHED reports the app's only process as not in front.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private Notification notification() {
        // Id 1 is the id both receivers post under; the assertion fails when none has been posted.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertTrue("a notification", n != null);
        return n;
    }

    private static AlertDialog dialogOn(final Activity screen) throws Exception {
        waitFor("a dialog on " + screen.getClass().getSimpleName(), () -> shownOn(screen) != null);
        // Read again after the wait, because the wait only tests whether such a dialog exists.
        return shownOn(screen);
    }

    private static AlertDialog shownOn(Activity screen) {
        AlertDialog shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context owner = d.getContext();
            // Unwraps ContextWrapper layers, such as a theme wrapper, until the owning Activity or
            // a plain Context is reached.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // Keeps the last matching dialog in the shown list, so when several are showing on the
            // screen, the one listed last is returned.
            shown = d.isShowing() && owner == screen && d instanceof AlertDialog ? (AlertDialog) d : shown;
        }
        return shown;
    }

    private static Intent nextStarted(final Activity activity) throws Exception {
        // Peeks first, so the intent is taken off the queue only once it has arrived.
        waitFor("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(AlertDialog dialog) {
        // android.R.id.message is the TextView in which an AlertDialog shows its message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
