// Stand-in for the Baidu map SDK's BitmapDescriptor: an icon handle; nothing is drawn here.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
