// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.poi.PoiCitySearchOption (the SDK is
// not served here): a keyword search inside one city.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

    String mCity;
    String mKeyword;
    int mPageCapacity = 10;
    int mPageNum = 0;

    public PoiCitySearchOption() {
    }

    public PoiCitySearchOption city(String city) {
        mCity = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    /** 每页条数，默认 10 */
    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        mPageCapacity = pageCapacity;
        return this;
    }

    /** 页码，从 0 开始 */
    public PoiCitySearchOption pageNum(int pageNum) {
        mPageNum = pageNum;
        return this;
    }
}
