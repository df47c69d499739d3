/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves:
 * a plain map with no tiles. It draws its overlays through its Projection, every shadow pass
 * first, and hands a tap to them, topmost first.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);

    /** The key is for the map tiles, which this stand-in doesn't load. */
    public MapView(Context context, String apiKey) {
        super(context);
    }

    /** No zoom controls are shown; the zoom is set through the MapController. */
    public void setBuiltInZoomControls(boolean on) {
    }

    /** No tiles are drawn, so street and satellite look the same. */
    public void setSatellite(boolean on) {
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<Overlay> drawn = new ArrayList<Overlay>(overlays);
        for (Overlay overlay : drawn) {
            overlay.draw(canvas, this, true);
        }
        for (Overlay overlay : drawn) {
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint point = projection.fromPixels((int) event.getX(), (int) event.getY());
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onTap(point, this)) {
                    break;
                }
            }
        }
        return true;
    }
}
