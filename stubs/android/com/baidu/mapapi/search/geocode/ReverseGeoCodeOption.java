// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.geocode.ReverseGeoCodeOption (the SDK
// is not served here): the point to look up.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

    LatLng mLocation;

    public ReverseGeoCodeOption() {
    }

    public ReverseGeoCodeOption location(LatLng location) {
        mLocation = location;
        return this;
    }
}
