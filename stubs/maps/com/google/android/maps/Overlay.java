/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves:
 * a layer that the MapView draws, shadow pass first, and hands taps to.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /** Returns true when this overlay took the tap, so that the overlays below it don't see it. */
    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }
}
