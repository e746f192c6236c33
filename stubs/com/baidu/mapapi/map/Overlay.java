// Stand-in for the Baidu map SDK's Overlay: something added to the map by BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
