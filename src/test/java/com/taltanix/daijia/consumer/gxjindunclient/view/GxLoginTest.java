package com.taltanix.daijia.consumer.gxjindunclient.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.EditText;

import com.taltanix.daijia.consumer.AppTestBase;
import com.taltanix.daijia.consumer.emclient.data.Member;
import com.taltanix.daijia.consumer.emclient.db.SqliteHelper;
import com.taltanix.daijia.consumer.gxjindunclient.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** gxjindunclient's login: a member the server knows, logged out on this phone, logs in at once. */
public class GxLoginTest extends AppTestBase {

    @Test
    public void returningMemberLogsInAtOnce() throws Exception {
        startApp();
        SharedPreferences prefs = loginAs("13800000002", "赵六").getMyPreferences();
        long id = prefs.getLong("memberID", 0);
        // logged out, as the settings screen's exit leaves it
        prefs.edit().putBoolean("login", false).putString("phone", "").putString("orderPhone", "").commit();

        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        map.findViewById(R.id.personal_center).performClick();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone_number)).setText("13800000002");
        login.findViewById(R.id.get_code).performClick();
        waitFor("the code", () -> "验证码发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.edit_auth_code)).setText(code("13800000002"));
        login.findViewById(R.id.login_button).performClick();

        waitFor("the map", () -> login.isFinishing());
        assertEquals(MapActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(id, login.getMyPreferences().getLong("memberID", 0));
        assertEquals("赵六", Member.findOne(id).memberName);
        Cursor rows = SqliteHelper.getInstance().openSqliteDatabase()
                .rawQuery("select * from t_memberinfo where memberID = ?", new String[]{String.valueOf(id)});
        assertEquals(1, rows.getCount());
        rows.close();
    }
}
