/*
 * Home screen. onCreate wires five image buttons to handlers, adds a message text view and starts
 * a DataDownloadTask held in a static field; the static messageLoaded later fills the text view
 * from that task's data. onResume resizes the background and buttons against a 640-wide design
 * scaled by screen width, anchoring the button row to the bottom. Buttons 1 to 4 open screens for
 * a result with request code 0, and onActivityResult uses the returned retId to open another
 * screen directly.
 */
package travel.itours.izumozaki;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;

@SuppressLint("NewApi")
public class MainActivity extends Activity {

	/**
	 * Static so the static messageLoaded can read the task's data without an activity instance.
	 */
	static DataDownloadTask ht;

    public int startId = 0;
    int OpenFlag = 0;

    int width; //画面幅
    int height; //画面高さ
    float per ;

    /**
     * Static for the same reason, so it holds the view of the most recently created activity.
     */
    static TextView scrollView;
    RelativeLayout mainLayout; //ベースレイアウト

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);

        // ////////////////////////////////////
		// ボタン処理
		// ////////////////////////////////////
		ImageButton imageBtn;
		imageBtn = (ImageButton)findViewById(R.id.top_btn_1);
		imageBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick( View v ){
				onClickBtn1();
			}
		});

		imageBtn = (ImageButton)findViewById(R.id.top_btn_2);
		imageBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick( View v ){
				onClickBtn2();
			}
		});

		imageBtn = (ImageButton)findViewById(R.id.top_btn_3);
		imageBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick( View v ){
				onClickBtn3();
			}
		});

		imageBtn = (ImageButton)findViewById(R.id.top_btn_4);
		imageBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick( View v ){
				onClickBtn4();
			}
		});

		imageBtn = (ImageButton)findViewById(R.id.top_btn_5);
		imageBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick( View v ){
				onClickBtn5();
			}
		});

		// トップメッセージ
		scrollView = new TextView(this);
		// With no position rules the view sits at the layout's top-left, spanning the full width.
		mainLayout.addView(scrollView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		// All fields are set before execute(), since the task reads them once it runs.
		ht = new DataDownloadTask();
		ht.returnId = 10;
		ht.ctx = this;
		ht.execute();

    }


	@Override
	protected void onResume() {

	    OpenFlag = 0;

        WindowManager w = getWindowManager();
        Display d = w.getDefaultDisplay();
        width = d.getWidth(); //横幅
        // Every bottom-anchored margin below is measured from this reduced height.
        height = d.getHeight()-20; //縦幅
        // Scale from the 640-unit design; a 720-pixel-wide screen gives per 1.125.
        per = (float)width/(float)640;

        RelativeLayout.LayoutParams param;
        // The background keeps the design's 640:1096 ratio; at per 1.125 it is 720x1233.
        param = new RelativeLayout.LayoutParams((int)(640*per), (int)(1096*per));
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.top_bg);
        layout.setLayoutParams(param);

        ImageView imageView = (ImageView) findViewById(R.id.top_bg1);
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((int)(640*per), (int)(651*per));
        // The top is placed 377 scaled units above height; with height 1260 and per 1.125,
        // (int)424.125 = 424, so the top margin is 836 and the image extends below that line.
        param1.setMargins((int)(0*per), height-(int)(377*per), 0, 0);
        imageView.setLayoutParams(param1);

        WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		ImageButton imageBtn;

		imageBtn = (ImageButton)findViewById(R.id.top_btn_1);
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams((int)(145*per), (int)(167*per));
        // Buttons 1 to 4 sit at x 18, 170, 322 and 474, which is 152 design units apart, with
        // their tops 273 scaled units above height.
        param2.setMargins((int)(18*per), height-(int)(273*per), 0, 0);
		imageBtn.setLayoutParams(param2);

		imageBtn = (ImageButton)findViewById(R.id.top_btn_2);
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams((int)(145*per), (int)(173*per));
        param3.setMargins((int)(170*per), height-(int)(273*per), 0, 0);
		imageBtn.setLayoutParams(param3);

		imageBtn = (ImageButton)findViewById(R.id.top_btn_3);
        RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams((int)(145*per), (int)(173*per));
        param4.setMargins((int)(322*per), height-(int)(273*per), 0, 0);
		imageBtn.setLayoutParams(param4);

		imageBtn = (ImageButton)findViewById(R.id.top_btn_4);
        RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams((int)(145*per), (int)(166*per));
        param5.setMargins((int)(474*per), height-(int)(273*per), 0, 0);
		imageBtn.setLayoutParams(param5);

		imageBtn = (ImageButton)findViewById(R.id.top_btn_5);
		// レイアウトサイズ
        RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams((int)(640*per), (int)(82*per));
        // Button 5 is full width and 82 units tall, with its top 92 units above height, so it ends
        // 10 scaled units above that line.
        param6.setMargins((int)(0*per), height - (int)(92*per), 0, 0);
		imageBtn.setLayoutParams(param6);
		
		// Logs the height, the scale and a derived offset under the tag tourguide.
		Log.d("tourguide","H:"+height+"/per:"+per+"/"+(height-(int)(82*per))+"+"+(int)(82*per));

		super.onResume();
	}


	public void onClickBtn1(){
		Intent intent = new Intent(this, MyNaviActivity.class);
		// Request code 0 is the only code onActivityResult acts on.
		startActivityForResult(intent, 0);
	}

	public void onClickBtn2(){
		Intent intent = new Intent(this, MyMapActivity.class);
		// The same map screen is opened with genre 1 here and genre 2 from button 3.
		intent.putExtra("genre", 1);
		startActivityForResult(intent, 0);
	}

	public void onClickBtn3(){
		Intent intent = new Intent(this, MyMapActivity.class);
		intent.putExtra("genre", 2);
		startActivityForResult(intent, 0);
	}

	public void onClickBtn4(){
		Intent intent = new Intent(this, ArActivity.class);
		startActivityForResult(intent, 0);

	}

	public void onClickBtn5(){
		 // Opened with startActivity, not for a result, so no retId ever comes back from it.
		 Uri uri = Uri.parse("http://api.sightseeing.example/link.php?id=1");
		 Intent i = new Intent(Intent.ACTION_VIEW,uri);
		 startActivity(i);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Any child that finishes with RESULT_OK for request 0 must supply an Intent, because data
        // is read with no null check.
        if (resultCode == Activity.RESULT_OK && 
				requestCode == 0 ) {
       		// A retId of 0, or none, does nothing; 1 to 4 replay the matching button and any other
       		// value is ignored. For example, MyNaviActivity.onClickBtn4 returns 1, which reopens
       		// MyNaviActivity.
       		if (data.getIntExtra("retId", 0) != 0) {
       			if(data.getIntExtra("retId", 0) == 1){
       				onClickBtn1();
       			}else if(data.getIntExtra("retId", 0) == 2){
       				onClickBtn2();
       			}else if(data.getIntExtra("retId", 0) == 3){
       				onClickBtn3();
       			}else if(data.getIntExtra("retId", 0) == 4){
        			onClickBtn4();
        		}
       		}
		}
    }

    /**
     * Requires onCreate to have set scrollView and ht to hold loaded topMessageData; a missing
     * message key is only printed as a stack trace.
     */
    public static void messageLoaded() {
    	try {
			scrollView.setText(ht.topMessageData.shopData.getString("message"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
