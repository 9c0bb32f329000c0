// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.PoiInfo (the SDK is not served
// here): one place of a search result.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public String uid;
    public String address;
    public LatLng location;

    public PoiInfo() {
    }
}
