// Stand-in for the Baidu search SDK's DistrictSearch: answers the configured city's centre.
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.StubPlace;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * For the configured city (StubPlace) the centre comes on the main Looper; any other city is not found.
 * Nothing reaches the listener after destroy().
 */
public class DistrictSearch {
    private OnGetDistricSearchResultListener listener;

    public static DistrictSearch newInstance() {
        return new DistrictSearch();
    }

    public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchDistrict(DistrictSearchOption option) {
        final DistrictResult result = new DistrictResult();
        result.cityName = option.cityName;
        if (StubPlace.isCity(option.cityName)) {
            result.centerPt = StubPlace.point();
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        StubPlace.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDistrictResult(result);
                }
            }
        }, 0);
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
