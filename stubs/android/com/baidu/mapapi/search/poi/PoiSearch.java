// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.poi.PoiSearch (the SDK is not served
// here): answers from the places table (com/baidu/mapapi/places.tsv) and posts the result to
// the listener on the main looper.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * Each search runs at once on the caller's thread against PlaceTable; only the delivery of its
 * result is posted to the main looper, and every call returns true whether or not anything was
 * found.
 */
public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * 城市内检索：名称或地址含关键字的地点，按 pageCapacity 分页取第 pageNum 页
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> all = PlaceTable.inCity(option.mCity, option.mKeyword);
        deliver(page(all, option.mPageNum, option.mPageCapacity));
        return true;
    }

    /**
     * 周边检索：半径内含关键字的地点，distance_from_near_to_far 时由近到远
     */
    public boolean searchNearby(PoiNearbySearchOption option) {
        List<PoiInfo> all = PlaceTable.nearby(option.mLocation, option.mKeyword, option.mRadius,
                option.mSortType == PoiSortType.distance_from_near_to_far);
        deliver(page(all, option.mPageNum, option.mPageCapacity));
        return true;
    }

    /**
     * 按 uid 查地点详情
     */
    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        final PoiDetailResult result = new PoiDetailResult(PlaceTable.byUid(option.mUid) != null);
        PlaceTable.postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onGetPoiDetailResult(result);
            }
        });
        return true;
    }

    private static PoiResult page(List<PoiInfo> all, int pageNum, int pageCapacity) {
        int totalPage = (all.size() + pageCapacity - 1) / pageCapacity;
        return new PoiResult(PlaceTable.page(all, pageNum, pageCapacity), totalPage);
    }

    private void deliver(final PoiResult result) {
        PlaceTable.postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onGetPoiResult(result);
            }
        });
    }
}
