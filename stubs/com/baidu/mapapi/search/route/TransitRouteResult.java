// Stand-in for the Baidu search SDK's TransitRouteResult; the app only plans driving routes.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
