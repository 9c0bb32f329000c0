/*
 * Shows search results as map markers and turns marker taps back into a result index. setData must
 * come before addToMap, which reads the result's place list; zoomToSpan then fits the view around
 * the markers added so far. Each marker carries its place's index in a Bundle, which onMarkerClick
 * reads and passes to onPoiClick for a subclass to act on.
 */
package com.telterel.tongdabusiness.companyInfo.view;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索结果覆盖物：为每个地点在地图上放一个标注，点击标注时回调 onPoiClick(该地点的序号)。
 * 使用时把它设为地图的标注点击监听。
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
    private static final String KEY_INDEX = "index";

    private BaiduMap mBaiduMap;
    private PoiResult mPoiResult;
    private List<Marker> mMarkers = new ArrayList<>();

    public PoiOverlay(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }

    public void setData(PoiResult poiResult) {
        this.mPoiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return mPoiResult;
    }

    /**
     * 把每个地点作为标注加到地图上，标注记下地点在 getAllPoi() 中的序号
     */
    public void addToMap() {
        // mPoiResult starts null, so this needs setData to have been called first.
        List<PoiInfo> pois = mPoiResult.getAllPoi();
        for (int i = 0; i < pois.size(); i++) {
            Bundle extraInfo = new Bundle();
            // The index ties a marker back to its place: the third place gets 2, so a tap on its
            // marker calls onPoiClick(2).
            extraInfo.putInt(KEY_INDEX, i);
            mMarkers.add(mBaiduMap.addMarker(pois.get(i).location, extraInfo));
        }
    }

    /**
     * 缩放地图，使所有标注都在视野内
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : mMarkers) {
            builder.include(marker.getPosition());
        }
        // The bounds come only from mMarkers, so this must follow addToMap to cover any places.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /**
     * 点击了第 index 个地点的标注，子类覆盖；返回是否处理了点击
     */
    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The base onPoiClick returns false, so without an override every tap is reported as not
        // handled.
        return onPoiClick(marker.getExtraInfo().getInt(KEY_INDEX));
    }
}
