/*
 * A Canvas whose draw calls are noted in lists instead of painted, so a test can draw a view into
 * it and then check which bitmaps, circles, paths and texts came out, and in what order.
 */
package travel.itours.izumozaki;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/** A canvas that notes what the app draws on it, whatever Robolectric's graphics mode. */
class Drawn extends Canvas {

    final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    final List<Point> circles = new ArrayList<Point>();
    final List<Path> paths = new ArrayList<Path>();
    final List<String> texts = new ArrayList<String>();

    Drawn() {
        // The backing bitmap only gives the canvas its size of 320 by 470 pixels; none of the
        // overrides below calls through to it.
        super(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
        bitmaps.add(bitmap);
    }

    /** Robolectric's legacy BitmapDrawable draws this way, at 0,0 whatever its bounds. */
    @Override
    public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        bitmaps.add(bitmap);
    }

    @Override
    public void drawPath(Path path, Paint paint) {
        paths.add(path);
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
    }

    @Override
    public void drawCircle(float cx, float cy, float radius, Paint paint) {
        // Only the centre is kept, cut to whole pixels; the radius and the paint are dropped.
        circles.add(new Point((int) cx, (int) cy));
    }
}
