// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.poi.PoiSortType (the SDK is not
// served here): how searchNearby orders its places.
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    /** 由近到远 */
    distance_from_near_to_far
}
