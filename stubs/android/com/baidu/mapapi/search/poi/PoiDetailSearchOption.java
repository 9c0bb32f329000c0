// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.poi.PoiDetailSearchOption (the SDK is
// not served here): the detail of one place by uid.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {

    String mUid;

    public PoiDetailSearchOption() {
    }

    public PoiDetailSearchOption poiUid(String uid) {
        mUid = uid;
        return this;
    }
}
