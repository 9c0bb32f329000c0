// Part of the stand-in for the Baidu map SDK's search (the SDK is not served here): the places the
// searches answer from, read from com/baidu/mapapi/places.tsv (uid, name, address, city,
// latitude, longitude; tab separated, UTF-8, '#' starts a comment line). Not an SDK class.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the place table from the classpath resource once, on the first search, and keeps it for
 * the life of the process; PoiSearch and GeoCoder filter that list by city, by keyword words or by
 * haversine distance on a 6371 km sphere, page the matches and post their results to the main
 * looper.
 */
public final class PlaceTable {

    private static final double EARTH_RADIUS = 6371000.0;

    private static final class Place {
        String uid, name, address, city;
        double latitude, longitude;
    }

    private static List<Place> places;

    private PlaceTable() {
    }

    private static synchronized List<Place> places() {
        if (places == null) {
            List<Place> list = new ArrayList<Place>();
            InputStream in = PlaceTable.class.getResourceAsStream("/com/baidu/mapapi/places.tsv");
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("#")) {
                        continue;
                    }
                    String[] cols = line.split("\t");
                    Place place = new Place();
                    place.uid = cols[0];
                    place.name = cols[1];
                    place.address = cols[2];
                    place.city = cols[3];
                    place.latitude = Double.parseDouble(cols[4]);
                    place.longitude = Double.parseDouble(cols[5]);
                    list.add(place);
                }
                reader.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            places = list;
        }
        return places;
    }

    /** 两点间的球面距离（米，haversine） */
    public static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** 城市内名称或地址含关键字（空白分隔的每个词都要出现）的地点，按表中顺序 */
    public static List<PoiInfo> inCity(String city, String keyword) {
        List<PoiInfo> result = new ArrayList<PoiInfo>();
        for (Place place : places()) {
            if (place.city.equals(city) && matches(place, keyword)) {
                result.add(toPoiInfo(place));
            }
        }
        return result;
    }

    /** 距 centre 不超过 radius 米且含关键字的地点；byDistance 时由近到远 */
    public static List<PoiInfo> nearby(final LatLng centre, String keyword, int radius, boolean byDistance) {
        List<PoiInfo> result = new ArrayList<PoiInfo>();
        for (Place place : places()) {
            PoiInfo info = toPoiInfo(place);
            if (distance(centre, info.location) <= radius && matches(place, keyword)) {
                result.add(info);
            }
        }
        if (byDistance) {
            sortByDistance(result, centre);
        }
        return result;
    }

    /** 距 point 不超过 radius 米的地点，由近到远 */
    public static List<PoiInfo> nearest(LatLng point, int radius) {
        return nearby(point, null, radius, true);
    }

    /** 按 uid 查地点，没有时为 null */
    public static PoiInfo byUid(String uid) {
        for (Place place : places()) {
            if (place.uid.equals(uid)) {
                return toPoiInfo(place);
            }
        }
        return null;
    }

    /** 取第 pageNum 页（从 0 开始），每页 pageCapacity 条 */
    public static List<PoiInfo> page(List<PoiInfo> all, int pageNum, int pageCapacity) {
        int from = Math.min(all.size(), pageNum * pageCapacity);
        return all.subList(from, Math.min(all.size(), from + pageCapacity));
    }

    /** 检索结果在主线程回调 */
    public static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void sortByDistance(List<PoiInfo> list, final LatLng centre) {
        Collections.sort(list, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(distance(centre, a.location), distance(centre, b.location));
            }
        });
    }

    private static boolean matches(Place place, String keyword) {
        if (keyword == null) {
            return true;
        }
        String text = (place.name + " " + place.address).toLowerCase();
        for (String word : keyword.trim().toLowerCase().split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static PoiInfo toPoiInfo(Place place) {
        PoiInfo info = new PoiInfo();
        info.uid = place.uid;
        info.name = place.name;
        info.address = place.address;
        info.location = new LatLng(place.latitude, place.longitude);
        return info;
    }
}
