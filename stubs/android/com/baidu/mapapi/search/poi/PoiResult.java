// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.poi.PoiResult (the SDK is not served
// here): one page of a city or nearby search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    private List<PoiInfo> poiList;
    private int totalPageNum;

    PoiResult(List<PoiInfo> poiList, int totalPageNum) {
        this.poiList = poiList;
        this.totalPageNum = totalPageNum;
        this.error = (poiList == null || poiList.isEmpty()) ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    /** 本页的地点；未找到时为 null */
    public List<PoiInfo> getAllPoi() {
        return error == ERRORNO.NO_ERROR ? poiList : null;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }
}
