// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MyLocationData (the SDK is not
// served here): the position shown by the my-location layer.
package com.baidu.mapapi.map;

public class MyLocationData {

    public final double latitude;
    public final double longitude;

    MyLocationData(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static class Builder {
        private double latitude;
        private double longitude;

        public Builder() {
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        /** 定位精度（米） */
        public Builder accuracy(float accuracy) {
            return this;
        }

        /** 方向（度） */
        public Builder direction(float direction) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(latitude, longitude);
        }
    }
}
