package travel.itours.izumozaki;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads and decodes one picture. Type 1 reports to the shop detail screen, any other type to
 * the context, which must then be a DownloadImageTaskCallback.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

	private Context context;
	private int type;
	public int returnId;

	public DownloadImageTask(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	/**
	 * A missing picture (the server answers 404), a failed connection or data that does not
	 * decode gives null.
	 */
	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			InputStream imageIs = new URL(params[0]).openStream();
			try {
				return BitmapFactory.decodeStream(imageIs);
			} finally {
				imageIs.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (type == 1) {
			if (result != null) {
				ShopDetailActivity.onSuccessDownloadImage2(result, returnId);
			}
			else {
				ShopDetailActivity.onFailedDownloadImage2(returnId);
			}
		}
		else {
			DownloadImageTaskCallback callback = (DownloadImageTaskCallback) context;
			if (result != null) {
				callback.onSuccessDownloadImage(result, returnId);
			}
			else {
				callback.onFailedDownloadImage(returnId);
			}
		}
	}
}
