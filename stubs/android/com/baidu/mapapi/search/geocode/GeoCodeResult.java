// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.geocode.GeoCodeResult (the SDK is not
// served here): address-to-point results; no such lookup is made, it exists for the listener.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    GeoCodeResult() {
    }
}
