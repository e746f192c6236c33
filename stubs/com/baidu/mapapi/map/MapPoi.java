// Stand-in for the Baidu map SDK's MapPoi: a map label the user tapped; the stand-in map has none.
package com.baidu.mapapi.map;

public class MapPoi {
}
