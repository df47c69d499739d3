/*
 * Draws a polyline on a map. On each draw every GeoPoint is projected to current screen pixels,
 * the points are joined into one Path, and the path is stroked in opaque blue, 4 pixels wide, with
 * round caps and joins.
 */
package travel.itours.izumozaki;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public class MyPathOverlay extends Overlay {

	/**
	 * The constructor replaces this list with the caller's list by reference, so changes the
	 * caller makes show up on the next draw.
	 */
	List<GeoPoint> listGeoPoint = new ArrayList<GeoPoint>();

    public MyPathOverlay(List _listGeoPoint) {
        listGeoPoint = _listGeoPoint;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow){

        super.draw(canvas, mapView, shadow);

        // The projection is fetched on every draw, so the line follows the current zoom and pan.
        Projection projection = mapView.getProjection();

        Path path = new Path();
        Point pxPoint;

        int count = listGeoPoint.size();
        for ( int i = 0; i < count; ++i ) {

                pxPoint = new Point();
                projection.toPixels( listGeoPoint.get(i), pxPoint );

                // An empty list draws nothing, and a single point only moves the pen, so no
                // segment is visible.
                if ( i == 0 ) {
                        // １つ目は座標を始点としてセット
                        path.moveTo( pxPoint.x, pxPoint.y );
                } else {
                        path.lineTo( pxPoint.x, pxPoint.y );
                }
        }

        Paint paint = new Paint();

        paint.setStrokeCap( Paint.Cap.ROUND );
        paint.setStrokeJoin( Paint.Join.ROUND );
        paint.setStyle( Paint.Style.STROKE );
        paint.setColor( Color.BLUE );
        paint.setStrokeWidth( 4 );
        // Setting alpha after setColor keeps the stroke fully opaque.
        paint.setAlpha( 255 );
        paint.setAntiAlias( true );

        // 実際の書き込み
        canvas.drawPath( path, paint );
    }
}
