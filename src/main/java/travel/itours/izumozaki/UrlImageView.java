package travel.itours.izumozaki;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView that the detail layouts hold for a downloaded picture; DownloadImageTask's
 * callbacks put the picture in.
 */
public class UrlImageView extends ImageView {

	public UrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
