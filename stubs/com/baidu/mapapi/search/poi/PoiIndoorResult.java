// Stand-in for the Baidu search SDK's PoiIndoorResult; the app never asks for indoor places.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
