/*
 * Computes the great-circle distance in kilometres between two latitude/longitude points given in
 * degrees, using the spherical law of cosines.
 */
package com.wellarel.util;

public final class GeoUtil {
    private static final double PI = 3.14159265358979323846;
    private static final double KiloMeter2StatueMile = 1.609344;
    private static double toRadians(double degree) {
           return degree / 180.0 * PI;
    }

    public static double distanceKm(double lat1, double lng1, double lat2, double lng2){
           double radLat1 = toRadians(lat1);
           double radLat2 = toRadians(lat2);
           
           double cos = Math.cos(toRadians(lng1 - lng2)) * (Math.cos(radLat1) * Math.cos(radLat2)) +
        		   		Math.sin(radLat1) * Math.sin(radLat2);
           
           // Clamping to [-1, 1] keeps rounding error from pushing the cosine out of range, where
           // Math.acos would return NaN.
           double degree = Math.acos(Math.max(-1d, Math.min(1d, cos))) * 180 / PI;
           double statueMile = degree * 60d * 1.1515d;			// 法定英里
           // Each degree is 60 nautical miles times 1.1515 statute miles, and miles times 1.609344
           // gives km, so one degree of arc is about 111.19 km.
           return statueMile * KiloMeter2StatueMile;
    }
}
