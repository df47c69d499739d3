/*
 * Map pin overlay item placed at a given point with an empty title and snippet.
 */
package travel.itours.izumozaki;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class PinOverlayItem extends OverlayItem {

    public PinOverlayItem(GeoPoint point) {
        super(point, "", "");
    }
}
