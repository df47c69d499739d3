package travel.itours.izumozaki;

import android.graphics.Bitmap;

/**
 * Told by a DownloadImageTask of any type but 1 when its picture is in, or could not be had.
 * returnId is the task's own, so that one screen can tell its pictures apart.
 */
public interface DownloadImageTaskCallback {

	public void onSuccessDownloadImage(Bitmap image, int returnId);

	public void onFailedDownloadImage(int resId);
}
