// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.poi.PoiNearbySearchOption (the SDK is
// not served here): a keyword search around a point.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {

    LatLng mLocation;
    String mKeyword;
    PoiSortType mSortType;
    int mRadius = 1000;
    int mPageNum = 0;
    int mPageCapacity = 10;

    public PoiNearbySearchOption() {
    }

    public PoiNearbySearchOption location(LatLng location) {
        mLocation = location;
        return this;
    }

    public PoiNearbySearchOption keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public PoiNearbySearchOption sortType(PoiSortType sortType) {
        mSortType = sortType;
        return this;
    }

    /** 半径（米），默认 1000 */
    public PoiNearbySearchOption radius(int radius) {
        mRadius = radius;
        return this;
    }

    /** 页码，从 0 开始，每页 10 条 */
    public PoiNearbySearchOption pageNum(int pageNum) {
        mPageNum = pageNum;
        return this;
    }
}
