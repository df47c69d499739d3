/*
 * Builds list rows for shop items. Each row's views are sized from item.per against a 640-wide
 * design, and a background ImageGetTask is started to fetch a thumbnail whose address comes from
 * item.id. The image view is tagged with that address before the task starts, and the task applies
 * its result only if the tag still matches. Downloads check ImageCache first and are serialized on
 * the adapter's context.
 */
package travel.itours.izumozaki;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ItemBeanAdapter extends ArrayAdapter<ItemBean> {

    /**
     * Static, so every adapter shares it and each getView call reassigns it; each task keeps its
     * own reference, so a later reassignment does not redirect an earlier task's result.
     */
    static ImageView shopImage;
    Drawable[] icons;
	private LayoutInflater mInflater;
    private Context context;

    public ItemBeanAdapter(Context context, int rid, List<ItemBean> list) {
		super(context, rid, list);
		icons = new Drawable[list.size()];
        this.context = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent){

        ItemBean item = getItem(position);
        double per = item.per;

        // A new row is inflated on every call and convertView is not reused, so every row starts
        // with a fresh image view and spinner.
        View view = mInflater.inflate(R.layout.shoplist_row, null);

		TextView shop_name = (TextView)view.findViewById(R.id.shop_name);
		shop_name.setText(item.shop_name);

        // Sizes scale linearly with per; with per 1.6875 the name box is (int)843.75 = 843 wide
        // and (int)101.25 = 101 tall.
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams((int)(500*per), (int)(60*per));
        param2.setMargins((int)(80*per), (int)(4*per), 0, 0);
		shop_name.setLayoutParams(param2);

		TextView pr = (TextView)view.findViewById(R.id.pr);
		pr.setText(item.pr);

        RelativeLayout.LayoutParams param21 = new RelativeLayout.LayoutParams((int)(310*per),(int)(160*per) );
        param21.setMargins((int)(260*per), (int)(80*per), 0, 0);
        pr.setLayoutParams(param21);

		ImageView imageView = (ImageView) view.findViewById(R.id.title_bg);
		RelativeLayout.LayoutParams param =
                new RelativeLayout.LayoutParams((int)(604*per), (int)(254*per));
		imageView.setLayoutParams(param);


        shopImage = (ImageView)view.findViewById(R.id.shop_img);
		// This string is the download address, the cache key and the view tag, so all three stay
		// in step.
		String thumbUrl = "http://img.sightseeing.example/object/101/"+item.id+"_1.jpg";

		final ProgressBar waitBar = (ProgressBar) view.findViewById(R.id.WaitBar);
		// The spinner shows and the image stays hidden until the task finishes.
		waitBar.setVisibility(View.VISIBLE); // プログレスSpinnerを表示
        shopImage.setVisibility(View.GONE);


        RelativeLayout.LayoutParams param22 = new RelativeLayout.LayoutParams((int)(210*per),(int)(158*per) );
        param22.setMargins((int)(40*per), (int)(80*per), 0, 0);
        shopImage.setLayoutParams(param22);

		try{
			// The tag must be set before the task is built, because the constructor calls
			// getTag().toString(), which throws on a null tag.
			shopImage.setTag(thumbUrl);
			ImageGetTask task = new ImageGetTask(shopImage, waitBar);
	        task.execute(thumbUrl);
		}catch(Exception e){

            // If creating or starting the task throws, the row swaps the spinner for the empty
            // image view so it does not spin forever.
            shopImage.setVisibility(View.VISIBLE);
            waitBar.setVisibility(View.GONE);

        }
		return view;
	}


	/**
	 * An inner class, so it reaches the adapter's context for locking.
	 */
	class ImageGetTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView image;
	    private String tag;
	    private ProgressBar progress;

	    public ImageGetTask(ImageView _image, ProgressBar _progress) {
			image = _image;
		    // Snapshot of the address this task serves, compared with the view's tag when the
		    // result arrives.
		    tag = image.getTag().toString();
		    progress = _progress;
	    }

		@Override
		protected Bitmap doInBackground(String... params) {

	        // Locking on the shared context lets only one task at a time check the cache,
	        // download, decode and store, so two rows with the same address do not both download
	        // it.
	        synchronized (context) {
	            Bitmap image;
	        	try {
                    // A cache hit skips the network entirely; only a null result triggers the
                    // download.
                    image = ImageCache.getImage(params[0]);
                    if(image == null) {
                        URL imageUrl = new URL(params[0]);
                        InputStream imageIs = imageUrl.openStream();
                        // decodeStream returns null for data it cannot decode, and that result is
                        // still passed to ImageCache.setImage.
                        image = BitmapFactory.decodeStream(imageIs);
                        imageIs.close();
                        ImageCache.setImage(params[0], image);
                    }
				} catch (MalformedURLException e) {
					// A malformed address or any I/O failure yields a null bitmap instead of an
					// exception.
					image = null;
				} catch (IOException e) {
					image = null;
				}

	            return image;
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
	            // If the view has since been tagged for another address, the result is dropped and
	            // the spinner and visibility are left alone.
	            if (tag.equals(image.getTag())) {
	            	// A null result keeps whatever drawable the view already has, but the spinner
	            	// is still hidden and the view shown.
	            	if(result != null) {
	                    image.setImageBitmap(result);
	                }
		            progress.setVisibility(View.GONE);
		            image.setVisibility(View.VISIBLE);
	            }
		}
	}
}
