// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.poi.PoiIndoorResult (the SDK is not
// served here): indoor search results; no indoor search is made, it exists for the listener.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {

    PoiIndoorResult() {
    }
}
