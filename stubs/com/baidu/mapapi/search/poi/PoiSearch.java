// Stand-in for the Baidu search SDK's PoiSearch: answers a keyword search with places named from the keyword.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.StubPlace;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * In the configured city (StubPlace) it answers, on the main Looper, the place itself and its four gates, near
 * the city's centre at an offset taken from the keyword; another city, a blank keyword or a later page finds nothing.
 * Nothing reaches the listener after destroy().
 */
public class PoiSearch {
    private static final String[] PARTS = {"", "东门", "西门", "南门", "北门"};
    private static final double[][] SHIFT = {{0, 0}, {0, 0.001}, {0, -0.001}, {-0.001, 0}, {0.001, 0}};
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult();
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        if (!StubPlace.isCity(option.city) || keyword.length() == 0 || option.pageNum > 0) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            int hash = keyword.hashCode();
            double lat = StubPlace.lat() + ((hash & 0xff) - 128) * 0.00008;
            double lng = StubPlace.lng() + (((hash >> 8) & 0xff) - 128) * 0.00008;
            for (int i = 0; i < PARTS.length && i < option.pageCapacity; i++) {
                String name = keyword + PARTS[i];
                result.allPoi.add(new PoiInfo(name, StubPlace.city() + name,
                        new LatLng(lat + SHIFT[i][0], lng + SHIFT[i][1])));
            }
        }
        StubPlace.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        }, 0);
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
