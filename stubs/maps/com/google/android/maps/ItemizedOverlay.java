/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves:
 * an overlay of items drawn with one marker each, whose tapped item gets onTap(index).
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;
    private final Rect markerBounds;
    private final List<Item> items = new ArrayList<Item>();

    /** The marker's bounds place it around each item's point, as boundCenter and boundCenterBottom set them. */
    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
        this.markerBounds = defaultMarker.copyBounds();
    }

    protected static Drawable boundCenter(Drawable marker) {
        int w = marker.getIntrinsicWidth();
        int h = marker.getIntrinsicHeight();
        marker.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
        return marker;
    }

    protected static Drawable boundCenterBottom(Drawable marker) {
        int w = marker.getIntrinsicWidth();
        int h = marker.getIntrinsicHeight();
        marker.setBounds(-w / 2, -h, w - w / 2, 0);
        return marker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Reads size() and createItem again; the overlay draws and taps only what this last read. */
    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    public final Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        for (Item item : items) {
            defaultMarker.setBounds(markerAt(item, mapView));
            defaultMarker.draw(canvas);
        }
        defaultMarker.setBounds(markerBounds);
    }

    /** The topmost item, the one drawn last, whose marker covers the tapped point gets the tap. */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Point tap = mapView.getProjection().toPixels(p, null);
        for (int i = items.size() - 1; i >= 0; i--) {
            if (markerAt(items.get(i), mapView).contains(tap.x, tap.y)) {
                return onTap(i);
            }
        }
        return false;
    }

    /** The marker's bounds moved onto the item's point on the map. */
    private Rect markerAt(Item item, MapView mapView) {
        Point point = mapView.getProjection().toPixels(item.getPoint(), null);
        Rect bounds = new Rect(markerBounds);
        bounds.offset(point.x, point.y);
        return bounds;
    }

    protected boolean onTap(int index) {
        return false;
    }
}
