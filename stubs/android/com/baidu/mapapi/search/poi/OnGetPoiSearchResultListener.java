// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener (the
// SDK is not served here): receives PoiSearch results on the main thread.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult poiResult);

    void onGetPoiDetailResult(PoiDetailResult poiDetailResult);

    void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult);
}
