package travel.itours.izumozaki;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Pictures kept in memory by their URL for as long as the app runs, so that a list row built
 * again does not download its thumbnail again.
 */
public class ImageCache {

	private static HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public static Bitmap getImage(String url) {
		return cache.get(url);
	}

	public static void setImage(String url, Bitmap image) {
		cache.put(url, image);
	}
}
