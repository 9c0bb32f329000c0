// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
// (the SDK is not served here): receives GeoCoder results on the main thread.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult geoCodeResult);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult);
}
