/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves:
 * turns points into the MapView's pixels and back, by the Mercator projection from its centre and zoom.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Unlike the Maps add-on, where Projection is an interface that also declares
 * metersToEquatorPixels, this stub is a concrete class that offers only the two point and pixel
 * conversions.
 */
public class Projection {

    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    private double worldSize() {
        return 256.0 * (1 << mapView.zoom);
    }

    private double worldX(int longitudeE6) {
        return (longitudeE6 / 1E6 + 180.0) / 360.0 * worldSize();
    }

    private double worldY(int latitudeE6) {
        double lat = Math.toRadians(latitudeE6 / 1E6);
        return (1.0 - Math.log(Math.tan(lat) + 1.0 / Math.cos(lat)) / Math.PI) / 2.0 * worldSize();
    }

    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) {
            out = new Point();
        }
        GeoPoint center = mapView.center;
        out.x = (int) Math.round(worldX(in.getLongitudeE6()) - worldX(center.getLongitudeE6()) + mapView.getWidth() / 2.0);
        out.y = (int) Math.round(worldY(in.getLatitudeE6()) - worldY(center.getLatitudeE6()) + mapView.getHeight() / 2.0);
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        GeoPoint center = mapView.center;
        double wx = worldX(center.getLongitudeE6()) + x - mapView.getWidth() / 2.0;
        double wy = worldY(center.getLatitudeE6()) + y - mapView.getHeight() / 2.0;
        double lon = wx / worldSize() * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * wy / worldSize()))));
        return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
    }
}
