// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: an address made up for a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.StubPlace;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * City and street are the configured ones (StubPlace); the street number grows by 1 per 20 m from the city's
 * centre; three places along that street lie next to the point.
 */
public class ReverseGeoCodeResult extends SearchResult {
    private final LatLng location;
    private AddressComponent addressDetail;
    private final List<PoiInfo> poiList = new ArrayList<PoiInfo>();

    ReverseGeoCodeResult(LatLng point) {
        location = point;
        if (point == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
            return;
        }
        addressDetail = new AddressComponent();
        addressDetail.city = StubPlace.city();
        addressDetail.street = StubPlace.street();
        int number = (int) (StubPlace.distance(StubPlace.point(), point) / 20) + 1;
        addressDetail.streetNumber = number + "号";
        String[] kinds = {"大厦", "广场", "公交站"};
        for (int i = 0; i < kinds.length; i++) {
            poiList.add(new PoiInfo(addressDetail.street + kinds[i],
                    addressDetail.city + addressDetail.street + (number + 2 * i) + "号",
                    new LatLng(point.latitude + 0.0003 * i, point.longitude + 0.0003 * i)));
        }
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public LatLng getLocation() {
        return location;
    }

    public static class AddressComponent {
        public String city;
        public String street;
        public String streetNumber;
    }
}
