/*
 * Decodes a local image file in the background at reduced size, then on the UI thread puts it into
 * the given ImageView and makes the view visible.
 */
package travel.itours.izumozaki;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class ImagingTask extends AsyncTask<String, Void, Bitmap>{

	private ProgressBar progressBar;
	private ImageView imageView;

	public ImagingTask(ImageView imageView) {
		this.imageView = imageView;

	}

	@Override
	protected Bitmap doInBackground(String... filepath) {
		BitmapFactory.Options bmOp = new BitmapFactory.Options();
		// A sample size of 16 keeps every 16th pixel on each axis, so a 4096x3072 file decodes to
		// 256x192 and uses 1/256 of the memory.
		bmOp.inSampleSize = 16;
		Bitmap image = BitmapFactory.decodeFile(filepath[0],bmOp);
		return image;
    }

	@Override
	protected void onPostExecute(Bitmap result) {
		imageView.setImageBitmap(result);
		imageView.setVisibility(View.VISIBLE);

	}
}
