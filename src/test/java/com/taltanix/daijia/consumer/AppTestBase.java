package com.taltanix.daijia.consumer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import android.content.Intent;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.db.SqliteHelper;
import com.taltanix.daijia.consumer.emclient.view.LoginActivity;
import com.taltanix.daijia.consumer.emclient.view.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.StubServer;

/**
 * Runs the app in Robolectric against a fresh stub server on 127.0.0.1: the app's addresses point
 * at it through the api.server setting, and the local database starts empty.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Clears SqliteHelper's static instance so that init below builds a new one on this test's
        // application; otherwise the helper from an earlier test, with its database, would be
        // reused.
        Field helper = SqliteHelper.class.getDeclaredField("sqlHelpler");
        helper.setAccessible(true);
        helper.set(null, null);
        SqliteHelper.init(RuntimeEnvironment.getApplication());
        server = new StubServer();
        server.start();
        // Set only after start, when the server's address is known.
        System.setProperty(Api.SERVER_PROPERTY, server.address());
    }

    @After
    public void stopServer() {
        // Cleared so that nothing after this test reaches the stopped server through the setting.
        System.clearProperty(Api.SERVER_PROPERTY);
        // server is still null when startServer failed before creating it.
        if (server != null) {
            server.stop();
        }
    }

    /** The app's start: the splash locates the phone, loads the settings and hands on the map's intent. */
    protected Intent startApp() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes once it has handed on the map's intent, which is then taken from its
        // started screens.
        waitFor("the app's start", () -> splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Logs in through the app's login screen as the member with this phone; a phone the server has
     * not seen signs up first with the given name. Returns the login screen once it has gone home
     * (to the map), so that nothing of the login arrives later.
     */
    protected LoginActivity loginAs(final String phone, String name) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone_number)).setText(phone);
        login.findViewById(R.id.get_code).performClick();
        // The app learns from this answer whether the phone is new, so wait for the app, not the server.
        waitFor("the verify code", () -> "验证码发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.edit_auth_code)).setText(code(phone));
        login.findViewById(R.id.login_button).performClick();
        // A new phone makes the login start the fill-in screen for a result; handing back OK with
        // a name and gender lets the sign-up go on.
        Intent fill = shadowOf(login).getNextStartedActivityForResult() == null ? null
                : shadowOf(login).getNextStartedActivity();
        if (fill != null) {
            shadowOf(login).receiveResult(fill, Activity.RESULT_OK,
                    new Intent().putExtra("name", name).putExtra("gender", "先生"));
        }
        waitFor("the login", () -> login.getMyPreferences().getBoolean("login", false));
        waitFor("the login to go home", () -> login.isFinishing());
        // A bind still under way when the test's server stops would retry every second for good.
        waitFor("the push client id bound", () -> login.getMyPreferences().getBoolean("bindDevice", false));
        return login;
    }

    /** Puts the phone (location stand-in) at this point of this city until the test ends. */
    protected static void phoneAt(String city, String street, double lat, double lng) {
        // Plain system properties, so they hold for the whole JVM until phoneBackHome clears them
        // after the test.
        System.setProperty("stub.location.city", city);
        System.setProperty("stub.location.street", street);
        System.setProperty("stub.location.lat", String.valueOf(lat));
        System.setProperty("stub.location.lng", String.valueOf(lng));
    }

    @After
    public void phoneBackHome() {
        for (String key : new String[]{"city", "street", "lat", "lng"}) {
            System.clearProperty("stub.location." + key);
        }
    }

    /** Taps the service tab with this name on a map screen. */
    protected static void tab(Activity map, String name) {
        ViewGroup tabs = (ViewGroup) map.findViewById(R.id.no_scroll_service_type);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Every child must hold a service_type TextView. Each match is clicked; with no match
            // nothing happens.
            if (((TextView) tabs.getChildAt(i).findViewById(R.id.service_type)).getText().toString().equals(name)) {
                tabs.getChildAt(i).performClick();
            }
        }
    }

    /** Hands the result a started screen finished with back to the screen that started it. */
    protected static void handBack(Activity caller, Intent started, Activity finished) {
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** loginAs; returns the last screen the login started (the map). */
    protected Intent loginAndGoHome(String phone, String name) throws Exception {
        LoginActivity login = loginAs(phone, name);
        Intent last = null;
        // Drains all the screens the login started and keeps the last; null when it started none.
        for (Intent next = shadowOf(login).getNextStartedActivity(); next != null; next = shadowOf(login).getNextStartedActivity()) {
            last = next;
        }
        return last;
    }

    /** The verify code the server last sent to this phone ("" when none). */
    protected String code(String phone) throws Exception {
        JsonObject reply = get("/stub/code?phone=" + phone);
        return reply.has("data") ? reply.get("data").getAsString() : "";
    }

    /** A GET of one of the server's paths, its reply envelope parsed. */
    protected JsonObject get(String path) throws Exception {
        // path is appended as is, so it starts with "/". An error status makes getInputStream
        // throw, and the reply must be a JSON object.
        HttpURLConnection conn = (HttpURLConnection) new URL(server.address() + path).openConnection();
        try {
            return JsonParser.parseString(new String(conn.getInputStream().readAllBytes(), "UTF-8")).getAsJsonObject();
        } finally {
            conn.disconnect();
        }
    }

    /** A POST of one of the server's paths (e.g. the driver's side, /stub/driver/accept?orderId=...), its reply parsed. */
    protected JsonObject post(String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.address() + path).openConnection();
        conn.setRequestMethod("POST");
        try {
            return JsonParser.parseString(new String(conn.getInputStream().readAllBytes(), "UTF-8")).getAsJsonObject();
        } finally {
            conn.disconnect();
        }
    }

    /** Runs the main looper, its clock going on as the phone's would, until the condition holds (10 s at most). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Ten seconds of real time. Each round moves the looper's clock 20 ms and sleeps 20 ms, so
        // work on other threads, such as network replies, can arrive between checks.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // Reached only when the condition never held in time; the message names what was awaited.
        fail("timed out waiting for " + what);
    }

    /** The markers on the map. */
    protected static List<Marker> markers(BaiduMap map) {
        List<Marker> out = new ArrayList<Marker>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                out.add((Marker) overlay);
            }
        }
        return out;
    }

    /** Turns the time picker's wheels (day, hour by its text, minute) and confirms. */
    protected static void pickTime(Dialog dialog, int day, String hour, int minute) {
        List<View> views = new ArrayList<View>();
        all(dialog.getWindow().getDecorView(), views);
        List<NumberPicker> wheels = new ArrayList<NumberPicker>();
        for (View v : views) {
            if (v instanceof NumberPicker) {
                wheels.add((NumberPicker) v);
            }
        }
        // Takes the first three NumberPickers in tree order as day, hour and minute. An hour text
        // not on the wheel gives index -1.
        turn(wheels.get(0), day);
        turn(wheels.get(1), Arrays.asList(wheels.get(1).getDisplayedValues()).indexOf(hour));
        turn(wheels.get(2), minute);
        for (View v : views) {
            // Every TextView reading 确定 is clicked, not only the first.
            if (v instanceof TextView && "确定".equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
    }

    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        // setValue does not call the change listener, so it is called here by hand, as a user's
        // turn would.
        wheel.setValue(value);
        NumberPicker.OnValueChangeListener l = shadowOf(wheel).getOnValueChangeListener();
        if (l != null) {
            l.onValueChange(wheel, old, value);
        }
    }

    private static void all(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The drawables the star views with these ids show, by the resource each came from. */
    protected static List<Integer> stars(View parent, int... ids) {
        List<Integer> out = new ArrayList<Integer>();
        for (int id : ids) {
            out.add(shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId());
        }
        return out;
    }

    /** The first view of this type (with this text, unless null) in the view's tree. */
    protected static View find(View view, Class<?> type, String text) {
        // With a text given, the matched type must be a TextView or the cast throws. The search is
        // depth first, parent before children.
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the main looper, its clock (50 ms a step) and the network run on for this many steps. */
    protected static void runOn(int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            // Each step moves the looper's clock 50 ms and lets 20 ms of real time pass for other
            // threads: 10 steps are 500 ms on the clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Taps the driver's marker at this point on the map, then the window it shows: returns the screen that starts. */
    protected static Intent tapDriver(Activity map, final BaiduMap baiduMap, double lat, double lng) throws Exception {
        // Cleared first, so the only started screen seen is the one the tap opens.
        shadowOf(map).clearNextStartedActivities();
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            for (Marker marker : markers(baiduMap)) {
                // Exact double comparison: the marker must sit at exactly these coordinates.
                if (marker.getPosition().latitude == lat && marker.getPosition().longitude == lng) {
                    baiduMap.performMarkerClick(marker);
                }
            }
            waitFor("the driver's window", () -> baiduMap.getInfoWindow() != null);
            baiduMap.performInfoWindowClick();
            Intent started = shadowOf(map).getNextStartedActivity();
            // a refresh of the drivers may have put the count's window over the driver's: tap again
            if (started != null || System.currentTimeMillis() > end) {
                // Once a screen has started, or the time is up, the info window must be closed; on
                // timeout null is returned.
                assertNull(baiduMap.getInfoWindow());
                return started;
            }
        }
    }

    /** The texts shown on the activity's screen, in layout order. */
    protected static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Hidden and gone views are skipped with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Writes the activity's screen to target/&lt;name&gt;.png and prints its texts. */
    protected static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least 1 by 1, since createBitmap rejects a zero size, as before the first layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // Relative to the working directory; target must exist or the stream fails to open.
        File file = new File("target/" + name + ".png");
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen " + activity.getClass().getName() + " (" + file + "):");
        for (String text : texts(activity)) {
            System.out.println("  " + text);
        }
    }
}
