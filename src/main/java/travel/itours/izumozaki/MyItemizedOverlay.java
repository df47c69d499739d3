package travel.itours.izumozaki;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Shop pins of one genre icon. Each item's snippet holds its shop id, which a tap on the pin
 * opens.
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

	public int prevView;
	public int parentActivity;

	/**
	 * The icon's bottom centre stands on the shop's point.
	 */
	public MyItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(boundCenterBottom(defaultMarker));
	}

	public void addOverlay(OverlayItem item) {
		items.add(item);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	protected boolean onTap(int index) {
		MyMapActivity.onObjectTap(Integer.parseInt(items.get(index).getSnippet()));
		return true;
	}
}
