/*
 * Binds each NaviItemBean in the list to a freshly inflated row and scales every child's size and
 * margins by the item's per factor. Each row's picture loads in the background. getView shows a
 * spinner, tags the picture view with the picture address, and starts an ImageGetTask. The task
 * checks ImageCache first, and on a miss it downloads, decodes and caches the bitmap. Back on the
 * UI thread it swaps the spinner for the picture only if the view's tag still equals the address
 * it started with.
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

//ViewにListからのデータをリスト形式でバインドするためのクラス
public class NaviItemBeanAdapter extends ArrayAdapter<NaviItemBean> {
    //表示イメージ
    Drawable[] icons;


    private LayoutInflater mInflater;
    private Context context;


    //コンストラクタ
    public NaviItemBeanAdapter(Context context, int rid, List<NaviItemBean> list) {
        super(context, rid, list);
        // Drawable を画像数分確保
        icons= new Drawable[list.size()];
        this.context=context;
        // The inflater is looked up once and reused for every row that getView builds.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

    //1行毎＝1データ毎に値をセット
    // position・・・・リスト内での位置
    // convertView・・・単一行のデータ
    // parent・・・・・リスト全体のデータ
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {



        //ListViewBean取得
        NaviItemBean item = this.getItem(position);

        //Viewオブジェクトの取得

        //resize
        double per=item.per;


        // A new row is inflated on every call and convertView is never reused, so each row owns
        // its own child views and its own image task.
        View view = mInflater.inflate(R.layout.navilist_row, null);


        //shop_name
        TextView shop_name = (TextView) view.findViewById(R.id.cource_name);
        // Sizes are design values multiplied by per and truncated to int; for example, per = 0.5
        // gives a 250 x 30 name box at margins (40, 2).
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams((int)(500*per),(int)( 60*per));
        layoutParams1.setMargins((int)(80*per), (int)(4*per), 0, 0);
        shop_name.setLayoutParams(layoutParams1);

        shop_name.setText(item.cource_name);

        //desc
        TextView shop_desc = (TextView) view.findViewById(R.id.pr);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int)(340*per),(int) (160*per));
        layoutParams2.setMargins((int)(260*per), (int)(80*per), 0, 0);
        shop_desc.setLayoutParams(layoutParams2);
        //shop_desc
        shop_desc.setText(item.description);

        //imgview
        shopImage = (ImageView) view.findViewById(R.id.cource_img);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int)(210*per),(int) (158*per));
        layoutParams3.setMargins((int)(40*per), (int)(80*per), 0, 0);
        shopImage.setLayoutParams(layoutParams3);

        //image_path
        String image_path="http://pictures.town-one.example/cource/201/"+item.id+".jpg";

        //bar
        ProgressBar bar=(ProgressBar)view.findViewById(R.id.WaitBar);
        // The spinner stays visible and the picture hidden until onPostExecute, or the catch
        // below, flips them.
        bar.setVisibility(View.VISIBLE);
        shopImage.setVisibility(View.GONE);

        ImageView imgView=(ImageView)view.findViewById(R.id.title_bg);
        RelativeLayout.LayoutParams layoutParams_img = new RelativeLayout.LayoutParams((int)(604*per),(int) (254*per));
        imgView.setLayoutParams(layoutParams_img);

        try{
            // The tag must be set before the task is built, because the constructor reads
            // getTag().toString() and would fail on a null tag.
            shopImage.setTag(image_path);
            ImageGetTask task=new ImageGetTask(shopImage,bar);
            // A one-element array is passed as the varargs, so doInBackground reads the address
            // from params[0].
            String path[]=new String[1];path[0]=image_path;
            task.execute(path);
        }
        catch(Exception e){
            // If the task cannot be started, the row leaves its loading state at once and shows
            // the empty picture view.
            shopImage.setVisibility(View.VISIBLE);
            bar.setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * Reassigned on every getView call, so it refers to the picture view of the row built most
     * recently.
     */
    static ImageView shopImage;

    class ImageGetTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView image;
        private String tag;
        private ProgressBar progress;


        public ImageGetTask(ImageView _image,ProgressBar _progress) {
            super();
            image = _image;
            // The tag is captured at construction so onPostExecute can tell whether the view has
            // since been re-tagged.
            tag=image.getTag().toString();
            progress=_progress;
        }


        @Override
        protected Bitmap doInBackground(String... params) {
            // Locking on the adapter's context lets only one cache lookup or download run at a
            // time among tasks sharing it.
            synchronized (context) {
            Bitmap image;

            try {
                // First, try loading from cache
                image = ImageCache.getImage(params[0]);

                if (image == null) {
                    URL imageUrl = new URL(params[0]);
                    InputStream imageIs = imageUrl.openStream();
                    // decodeStream returns null when the bytes are not a decodable image, and that
                    // null is still handed to the cache.
                    image = BitmapFactory.decodeStream(imageIs);
                    imageIs.close();

                    ImageCache.setImage(params[0], image);
                }
            } catch (MalformedURLException e) {
                // A bad address or a network failure yields null, and onPostExecute then hides the
                // spinner without setting a bitmap.
                image = null;
            } catch (IOException e) {
                image = null;
            }

            return image;
        }}


        @Override
        protected void onPostExecute(Bitmap result) {

            // The picture is applied only if the view still carries the address this task loaded,
            // so a stale result never lands on a view re-tagged for another picture.
            if(tag.equals(image.getTag())){
                if(result!=null){
                    image.setImageBitmap(result);
                }
                progress.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
            }
        }
    }

 }
