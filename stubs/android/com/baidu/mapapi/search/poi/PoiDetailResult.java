// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.poi.PoiDetailResult (the SDK is not
// served here): the answer to searchPoiDetail; the app reads nothing from it but its error.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    PoiDetailResult(boolean found) {
        this.error = found ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND;
    }
}
