// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap (the SDK is not served here):
// there is no renderer, the map only keeps what it is told (centre, zoom, my location, markers)
// so that it can be read back, and passes a marker tap to the marker click listener.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;

    /** 容下范围时，地图视图尚未布局所用的像素尺寸 */
    private static final int DEFAULT_VIEW_SIZE = 512;

    /** 标注点击回调 */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    // 百度地图 SDK 的默认中心（北京）与级别
    private LatLng target = new LatLng(39.915, 116.404);
    private float zoom = 12f;
    private MyLocationData locationData;
    private final List<Marker> markers = new ArrayList<Marker>();
    private OnMarkerClickListener onMarkerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    /** 没有渲染，定位图层无须开关 */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /** 没有动画，立即到达 */
    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    public MapStatus getMapStatus() {
        // Only the centre and zoom are carried; the SDK's map status also has rotation and
        // overlook, which this stub never tracks.
        return new MapStatus(target, zoom);
    }

    /** 在 position 放一个标注 */
    public Marker addMarker(LatLng position, Bundle extraInfo) {
        Marker marker = new Marker(position, extraInfo);
        markers.add(marker);
        return marker;
    }

    /** 地图上的标注，按放置顺序 */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** 清除所有标注 */
    public void clear() {
        markers.clear();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** 点击地图上的一个标注：交给标注点击回调，返回它是否处理了点击 */
    public boolean performMarkerClick(Marker marker) {
        return onMarkerClickListener.onMarkerClick(marker);
    }

    private void apply(MapStatusUpdate update) {
        if (update.bounds != null) {
            // Zooming to bounds uses the view's size once it is laid out, and 512 px per side
            // before that, so the resulting level follows the test's layout rather than a real
            // screen.
            fit(update.bounds);
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        if (update.target != null) {
            target = update.target;
        }
    }

    /** 中心移到范围中心，级别取能容下范围的最大级别（墨卡托投影，级别 z 时全球宽 256*2^z 像素） */
    private void fit(LatLngBounds bounds) {
        double north = mercatorY(bounds.northeast.latitude);
        double south = mercatorY(bounds.southwest.latitude);
        double east = bounds.northeast.longitude / 360.0 + 0.5;
        double west = bounds.southwest.longitude / 360.0 + 0.5;
        double centreY = (north + south) / 2;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * centreY))));
        target = new LatLng(lat, ((east + west) / 2 - 0.5) * 360.0);

        double spanX = east - west;
        double spanY = south - north;
        if (spanX <= 0 && spanY <= 0) {
            return; // 只有一个点：保持级别
        }
        int width = mapView.getWidth() > 0 ? mapView.getWidth() : DEFAULT_VIEW_SIZE;
        int height = mapView.getHeight() > 0 ? mapView.getHeight() : DEFAULT_VIEW_SIZE;
        double zx = spanX > 0 ? log2(width / (256.0 * spanX)) : MAX_ZOOM;
        double zy = spanY > 0 ? log2(height / (256.0 * spanY)) : MAX_ZOOM;
        zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.floor(Math.min(zx, zy))));
    }

    /** 纬度到墨卡托 y（0 为北端，1 为南端） */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
