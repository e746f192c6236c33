/*
 * Starts the app under Robolectric against the test server and checks what the start leaves
 * behind. The tests cover the map the splash opens and its nearby drivers, the database upgrade
 * from version 10, and which service the map opens on given the enabled flags in the "em"
 * preferences. A final test covers the splash's handling of an unreachable server. Splash tests
 * follow the splash until it finishes, while the others start through startApp from the base
 * class.
 */
package com.taltanix.daijia.consumer.emclient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.StubPlace;
import com.taltanix.daijia.consumer.AppTestBase;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.data.CarType;
import com.taltanix.daijia.consumer.emclient.data.PaotuiType;
import com.taltanix.daijia.consumer.emclient.db.SqliteHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * The app's start: the splash locates the phone, loads the company and settings from the server
 * and opens the map, which shows the drivers near the phone. Also the README's start run.
 */
public class StartTest extends AppTestBase {

    @Test
    public void splashOpensTheMapWithTheDriversNearby() throws Exception {
        final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // setup only creates and shows the splash; the wait lets its location and server loads
        // finish before it moves on.
        waitFor("the splash to finish", () -> splash.get().isFinishing());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        // The city the splash stores must be the one the location stub reports.
        assertEquals(StubPlace.city(), splash.get().getMyPreferences().getString("city", ""));

        MapActivity map = Robolectric.buildActivity(MapActivity.class, next).setup().get();
        final BaiduMap baiduMap = ((MapView) map.findViewById(R.id.driver_map_view)).getMap();
        waitFor("the drivers on the map", () -> markers(baiduMap).size() > 0);
        for (Marker marker : markers(baiduMap)) {
            // Every marker must lie within 5000 m of the location stub's point.
            double metres = StubPlace.distance(StubPlace.point(), marker.getPosition());
            assertTrue("driver " + metres + " m away", metres < 5000);
        }
        show(map, "emclient-start");
    }

    @Test
    public void anInstallFromVersion10GetsTheErrandTypesAndTheCarTypesCompanyAtTheStart() throws Exception {
        // The database as version 10 left it: no errand type table, car types without their company's name.
        SQLiteDatabase db = SqliteHelper.getInstance().openSqliteDatabase();
        // Removes what later versions add, then marks the schema as version 10 so the helper meets
        // it as an older database.
        db.execSQL("DROP TABLE t_paotuitable");
        db.execSQL("ALTER TABLE t_cartypeinfo DROP COLUMN carTypeCompanyName");
        db.setVersion(10);
        db.close();
        // Setting the static helper to null before init means the helper in use afterwards is
        // created after the rollback.
        Field helper = SqliteHelper.class.getDeclaredField("sqlHelpler");
        helper.setAccessible(true);
        helper.set(null, null);
        SqliteHelper.init(RuntimeEnvironment.getApplication());

        startApp();
        // Three errand types must be present after the start, in a table that was dropped above.
        assertEquals(3, PaotuiType.findAll().size());
        assertEquals("南宁城区代驾服务中心", CarType.findOne("商务型").carTypeCompanyName);
    }

    @Test
    public void theMapOpensOnTheFirstServiceTheCompanyOffers() throws Exception {
        Intent next = startApp();
        // The same "em" preferences the map reads its enabled services from.
        SharedPreferences services = RuntimeEnvironment.getApplication().getSharedPreferences("em", Context.MODE_PRIVATE);
        // commit writes synchronously, so the map built next already sees errand and daijia turned
        // off.
        services.edit().putBoolean("paotui", false).putBoolean("daijia", false).commit();
        final MapActivity carHire = Robolectric.buildActivity(MapActivity.class, next).setup().get();
        // With errand and daijia off, the map picks car hire and lists its car types.
        waitFor("car hire", () -> "专车".equals(carHire.currentServiceType));
        assertTrue(texts(carHire).containsAll(Arrays.asList("经济型", "商务型")));
        services.edit().putBoolean("zhuanche", false).commit();
        final MapActivity freight = Robolectric.buildActivity(MapActivity.class, next).setup().get();
        // With car hire also off, freight is the next service chosen.
        waitFor("freight", () -> "货运".equals(freight.currentServiceType));
        assertTrue(texts(freight).containsAll(Arrays.asList("小面包车入城", "厢式货车")));
        // none offered: the map still opens, on no service
        services.edit().putBoolean("freight", false).commit();
        final MapActivity none = Robolectric.buildActivity(MapActivity.class, next).setup().get();
        // Runs all queued main-looper work first, so a late service choice would have shown before
        // the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(none.currentServiceType);
    }

    @Test
    public void withTheServerDownTheSplashShowsTheErrorAndOpensNoMap() throws Exception {
        // The base class's server is stopped, so the splash's configuration load fails.
        server.stop();
        final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor("the splash to finish", () -> splash.get().isFinishing());
        assertTrue(ShadowToast.showedToast("配置信息加载失败，请稍后再试"));
        // No screen is started after the failure.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

}
