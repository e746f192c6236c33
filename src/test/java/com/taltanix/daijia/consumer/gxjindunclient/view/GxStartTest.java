package com.taltanix.daijia.consumer.gxjindunclient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.StubPlace;
import com.taltanix.daijia.consumer.AppTestBase;
import com.taltanix.daijia.consumer.gxjindunclient.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * gxjindunclient's start: its map, the app's second launcher, once the app's start has stored the
 * place and the settings, shows the adverts and the drivers near the phone. Also the README's run.
 */
public class GxStartTest extends AppTestBase {

    @Test
    public void mapOpensWithTheAdvertsAndTheDriversNearby() throws Exception {
        startApp();

        final MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        final BaiduMap baiduMap = ((MapView) map.findViewById(R.id.driver_map_view)).getMap();
        waitFor("the adverts", () -> map.advertVp.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, map.advert_layout.getVisibility());
        waitFor("the drivers on the map", () -> !baiduMap.getOverlays().isEmpty());
        // The cast holds only while every overlay on this map is a driver's Marker.
        for (Overlay overlay : baiduMap.getOverlays()) {
            // Every driver shown lies within 5000 m of the phone's place.
            assertTrue(StubPlace.distance(StubPlace.point(), ((Marker) overlay).getPosition()) < 5000);
        }
        show(map, "gxjindunclient-start");
    }

    @Test
    public void mapWhoseFirstServiceIsZhuancheShowsItsCarTypes() throws Exception {
        startApp();
        // settings that offer no daijia: zhuanche is the first service the map selects once loaded
        RuntimeEnvironment.getApplication().getSharedPreferences("em", 0).edit().putBoolean("daijia", false).commit();

        final MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        final BaiduMap baiduMap = ((MapView) map.findViewById(R.id.driver_map_view)).getMap();
        // Both are awaited because the map switches to zhuanche only once the settings have
        // loaded.
        waitFor("the car nearby", () -> "专车".equals(map.getServiceType()) && !baiduMap.getOverlays().isEmpty());
        assertTrue(texts(map).contains("经济型"));
    }
}
