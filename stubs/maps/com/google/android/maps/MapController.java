/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves:
 * moves a MapView's centre and zoom.
 */
package com.google.android.maps;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    /** Zoom 1 shows the whole world in 512 px; each level doubles it, up to 21. */
    public int setZoom(int zoomLevel) {
        mapView.zoom = Math.max(1, Math.min(21, zoomLevel));
        mapView.invalidate();
        return mapView.zoom;
    }

    public void setCenter(GeoPoint point) {
        mapView.center = point;
        mapView.invalidate();
    }
}
