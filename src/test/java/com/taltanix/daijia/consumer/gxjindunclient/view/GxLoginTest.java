/*
 * Two Robolectric tests of the login path. The first logs a member in with the test base's loginAs
 * and then sets the stored login flags to logged out by hand. It then walks from the map to the
 * login screen, requests a code and logs in. Afterwards it checks that the stored member id, the
 * name and the single local member row are unchanged. The second disables one of the two push
 * receivers and points the app at a port where nothing listens. It then measures, in real time,
 * how long the main looper stays busy while the failing bind retries.
 */
package com.taltanix.daijia.consumer.gxjindunclient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.igexin.sdk.PushManager;
import com.taltanix.daijia.consumer.AppTestBase;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.data.Member;
import com.taltanix.daijia.consumer.emclient.db.SqliteHelper;
import com.taltanix.daijia.consumer.gxjindunclient.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * gxjindunclient's login: a member the server knows, logged out on this phone, logs in at once; the
 * push client id's bind.
 */
public class GxLoginTest extends AppTestBase {

    @Test
    public void returningMemberLogsInAtOnce() throws Exception {
        startApp();
        // The preferences come from the activity loginAs returns. memberID is read before logging
        // out, so the id after the second login can be compared with it.
        SharedPreferences prefs = loginAs("13800000002", "赵六").getMyPreferences();
        long id = prefs.getLong("memberID", 0);
        // logged out, as the settings screen's exit leaves it
        prefs.edit().putBoolean("login", false).putString("phone", "").putString("orderPhone", "").commit();

        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        map.findViewById(R.id.personal_center).performClick();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone_number)).setText("13800000002");
        // StubServer's sendVerifyCode answers member rather than newMember for a phone it knows.
        // The login below sends no name, so loginNow keeps the name stored at the first login.
        login.findViewById(R.id.get_code).performClick();
        // The success toast shows that StubServer has stored a code for this phone. loginNow
        // checks the code and removes it after one use.
        waitFor("the code", () -> "验证码发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.edit_auth_code)).setText(code("13800000002"));
        login.findViewById(R.id.login_button).performClick();

        waitFor("the map", () -> login.isFinishing());
        // getNextStartedActivity removes and returns the next intent the login screen started, and
        // that intent must lead back to the map.
        assertEquals(MapActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(id, login.getMyPreferences().getLong("memberID", 0));
        assertEquals("赵六", Member.findOne(id).memberName);
        // Exactly one row is expected: logging in again must not add a second local row for the
        // same member id.
        Cursor rows = SqliteHelper.getInstance().openSqliteDatabase()
                .rawQuery("select * from t_memberinfo where memberID = ?", new String[]{String.valueOf(id)});
        assertEquals(1, rows.getCount());
        rows.close();
    }

    @Test
    public void aBindThatFailsOfflineRetriesWithoutHoldingTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // gxjindunclient's receiver alone, as its own app has it, while the phone is offline
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app,
                com.taltanix.daijia.consumer.emclient.receiver.PushReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        // Nothing listens on port 1 of the loopback address, so every bind request fails with a
        // connection error.
        System.setProperty(Api.SERVER_PROPERTY, "http://127.0.0.1:1");
        // Starts the delivery of the client id, and with it the bind that fails against the
        // unreachable server.
        PushManager.getInstance().sendClientId(app);
        long longest = 0;
        // Sixty rounds of 50 ms of looper time, about 3 s in all, leave room for the first bind
        // and its retries. The real time each round takes is how long the main thread was busy
        // running what fell due.
        for (int i = 0; i < 60; i++) {
            long start = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            longest = Math.max(longest, System.currentTimeMillis() - start);
            // idleFor runs only the main looper, so this real sleep lets the threads of the
            // failing requests move on between rounds.
            Thread.sleep(20);
        }
        assertTrue("the main thread was held " + longest + " ms", longest < 1000);
        // bound after all, so the retries stop
        app.getSharedPreferences("em", 0).edit().putBoolean("bindDevice", true).commit();
        // The extra 1.5 s of looper time lets any retry still queued fall due and find the flag
        // set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }
}
