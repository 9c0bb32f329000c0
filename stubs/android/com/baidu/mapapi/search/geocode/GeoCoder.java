// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.geocode.GeoCoder (the SDK is not served
// here): reverse geocoding answered from the places table (com/baidu/mapapi/places.tsv), the
// result posted to the listener on the main looper.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PlaceTable;

public class GeoCoder {

    /** 反地理编码列出的地点范围（米） */
    private static final int REVERSE_RADIUS = 1000;

    /** 最多列出的地点数 */
    private static final int REVERSE_MAX = 10;

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * 列出 location 周围 1000 米内的地点（最多 10 个），由近到远；没有时为 RESULT_NOT_FOUND
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(
                PlaceTable.page(PlaceTable.nearest(option.mLocation, REVERSE_RADIUS), 0, REVERSE_MAX));
        PlaceTable.postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }
}
