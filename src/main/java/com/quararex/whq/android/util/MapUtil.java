package com.quararex.whq.android.util;

public class MapUtil {
    
    /**
     * 根据两点间经纬度坐标（double值），计算两点间距离
     *
     * @param lat1
     *            点1纬度
     * @param lng1
     *            点1经度
     * @param lat2
     *            点2纬度
     * @param lng2
     *            点2经度
     * @return 距离(米)
     */
    public static double distanceMeter(double lat1, double lng1, double lat2,
	    double lng2) {
	double theta = lng1 - lng2;
	// Spherical law of cosines. This gives the cosine of the central angle between the two points.
	double dist = Math.sin(deg2rad(lat1))
		* Math.sin(deg2rad(lat2))
		+ Math.cos(deg2rad(lat1))
		* Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
	// If rounding pushes the value slightly above 1, for example with identical points, acos
	// returns NaN, so the value is clamped to the valid range first.
	dist = Math.max(-1.0, Math.min(1.0, dist));
	dist = Math.acos(dist);
	dist = rad2deg(dist);
	// Degrees × 60 nautical miles × 1.1515 statute miles per nautical mile × 1.609344 km per mile
	// × 1000 m.
	dist = dist * 60 * 1.1515
		* 1.609344 * 1000;
	return dist;
    }
    
    public static void main(String[] args) {
	System.out.println("坐标1: 106.486654, 29.490295");
	System.out.println("坐标2: 106.581515, 29.615467");
	// Latitude comes first in the arguments, while the printed coordinates list longitude first.
	System.out.println("距离(单位: 米): " + MapUtil.distanceMeter(29.490295, 106.486654, 29.615467, 106.581515));
    }

    /*::  十进制度转换为弧度              :*/
    private static double deg2rad(double degrees) {
	return degrees / 180.0 * Math.PI;
    }

    /*::  弧度转换为十进制度              :*/
    private static double rad2deg(double radians) {
	return radians * 180.0 / Math.PI;
    }
}
