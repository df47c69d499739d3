/*
 * Shows the detail screen for one shop. onCreate reads the "ShopId" extra and binds views into
 * static fields. onResume scales the fixed layout to the screen and calls loadShopData, which
 * starts a data download and prepares three image tasks. showShop then reads the downloaded JSON
 * object for shopId, starts the image downloads and rebuilds the contents column from its fields,
 * while the static image callbacks swap each spinner for its picture or hide it. Because the state
 * is static, every static helper works on the views and context of the instance that last ran
 * onCreate.
 */
package travel.itours.izumozaki;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//店舗データ詳細画面

public class ShopDetailActivity extends Activity implements DownloadImageTaskCallback {
	/**
	 * Key into the downloaded shop map; it is set from the launching intent in onCreate and read
	 * by showShop and by every start* helper.
	 */
	public static String shopId;

	private LinearLayout layout;

	/**
	 * Last created activity, used by the static methods as the context for new views, dialogs and
	 * startActivity; it is replaced each time onCreate runs.
	 */
	static Context ctx;

	static int prevWindowTag;

	/**
	 * Image tasks for pictures 1 to 3. loadShopData creates them with returnId 1, 2 and 3, and
	 * showShop executes them, so showShop relies on loadShopData having run first.
	 */
	static DownloadImageTask task;
	static DownloadImageTask task2;
	static DownloadImageTask task3;

	/**
	 * Data task whose shopData maps shop ids to JSON objects; showShop and the start* helpers read
	 * it after it has loaded.
	 */
	static DataDownloadTask downloadTask;

	/**
	 * Loading dialog shown while the shop data downloads and dismissed by showShop or doneYokane.
	 */
	static ProgressDialog mDialog;

	/**
	 * Row containers. img1Line holds the first picture and stays hidden until that picture
	 * arrives; img2Line holds pictures two and three and is shown when either of them arrives;
	 * contentsLine is the column that showShop rebuilds.
	 */
	static LinearLayout img1Line;
	static LinearLayout img2Line;
	static LinearLayout img3Line;
	static LinearLayout telLine;
	static LinearLayout addressLine;
	static LinearLayout contentsLine;

	static TextView shopName;
	static UrlImageView shopImage1;
	static UrlImageView shopImage2;
	static UrlImageView shopImage3;
	static TextView catchcopy;
	static TextView pr;
	static TextView tel;
	static TextView address;
	static TextView info;

	static ImageButton yokaneBtn;
	static ImageView addressBtn;
	static ImageView tabelogBtn;
	static ImageView facebookBtn;
	static ImageView twitterBtn;
	static ImageView foursquareBtn;

	static ProgressBar waitBar1;
	static ProgressBar waitBar2;
	static ProgressBar waitBar3;

	/**
	 * Scale factor from a 640-unit design width to the real screen width, computed in onResume;
	 * every size and margin is multiplied by it. For example, a width of 1080 gives 1.6875, so a
	 * design height of 84 becomes (int) 141.75 = 141 px.
	 */
	static float per;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop_detail);

		//パラメータ取得
		Intent shopIntent = this.getIntent();
		Bundle shopExtras = shopIntent.getExtras();
		// getExtras returns null when the intent carries no extras, so the launching intent has to
		// carry a ShopId string for this line to work.
		shopId=shopExtras.getString("ShopId");

		// Stored early because the static helpers use ctx for every dialog, view and intent they
		// create later.
		ctx=this;

		//レイアウト設計
		layout = new LinearLayout(this);
		LayoutInflater layoutInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.shop_detail, layout);

		shopName=(TextView) findViewById(R.id.shopdetail_shop_name);
		shopImage1=(UrlImageView) findViewById(R.id.shopdetail_img1);
		shopImage2=(UrlImageView) findViewById(R.id.shopdetail_img2);
		shopImage3=(UrlImageView) findViewById(R.id.shopdetail_img3);
		catchcopy=(TextView) findViewById(R.id.shopdetail_catchcopy);
		pr=(TextView) findViewById(R.id.shopdetail_pr);

		img1Line=(LinearLayout) findViewById(R.id.img1_bar);
		img2Line=(LinearLayout) findViewById(R.id.img2_bar);

		// Each picture starts hidden behind its spinner until onSuccessDownloadImage2 or
		// onFailedDownloadImage2 hides that spinner.
		waitBar1=(ProgressBar) findViewById(R.id.WaitBar1);
		waitBar1.setVisibility(View.VISIBLE);
		shopImage1.setVisibility(View.GONE);
		waitBar2=(ProgressBar) findViewById(R.id.WaitBar2);
		waitBar2.setVisibility(View.VISIBLE);
		shopImage2.setVisibility(View.GONE);
		waitBar3=(ProgressBar) findViewById(R.id.WaitBar3);
		waitBar3.setVisibility(View.VISIBLE);
		shopImage3.setVisibility(View.GONE);

		// Created once per activity and reused by loadShopData on every resume.
		mDialog = new ProgressDialog(this);

		contentsLine = (LinearLayout) findViewById(R.id.contents);

		//初期設定
		prevWindowTag = 0;

		//戻るボタンの設定
        ImageButton backButton = (ImageButton) findViewById(R.id.header_btn_back);
    	backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShopDetailActivity.this.finish();
			}
		});

        facebookBtn = (ImageView) findViewById(R.id.object_detail_btn1);
        facebookBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startFacebook();
			}
		});

        twitterBtn = (ImageView) findViewById(R.id.object_detail_btn3);
        twitterBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startTwitter();
			}
		});
	}

	public void backBtnPush()
	{
	}

    /**
     * Dismisses the loading dialog only if it exists and is showing, so a missing or already
     * closed dialog is left alone.
     */
    public static void doneYokane() {
    	if(mDialog!=null){
    		if(mDialog.isShowing()){
    			mDialog.dismiss();
    		}
    	}
    	return;
    }

    /**
     * Starts a fresh load for the current shopId. It closes any showing dialog, shows a
     * non-cancelable loading dialog and launches the data task in mode "0". It creates three image
     * tasks without starting them, then resets all pictures to spinners. It runs on every
     * onResume, so new task objects replace the old ones each time.
     */
    public static void loadShopData() {
    	mDialog.setCancelable(false);
    	if(mDialog!=null) {
    		if(mDialog.isShowing()) {
    			mDialog.dismiss();
    		}
    	}

    	//店舗データ取得処理
    	mDialog.setMessage("データを読み込み中です");
		mDialog.show();

		// The data task receives the context and shop id through its fields, which are set before
		// execute is called.
		downloadTask = new DataDownloadTask();
		downloadTask.ctx=ctx;
		downloadTask.shopId = shopId;
		downloadTask.mode="0";
		downloadTask.returnId=1;
		downloadTask.execute();

		// New image tasks are made on each load and executed once by showShop with the picture
		// URLs; returnId tells the static callbacks which picture slot a result belongs to.
		task = new DownloadImageTask(ctx,1);
		task.returnId=1;
		task2 = new DownloadImageTask(ctx,1);
		task2.returnId=2;
		task3 = new DownloadImageTask(ctx,1);
		task3.returnId=3;

		// Resetting visibility here means a reload shows spinners again even if pictures were
		// displayed before.
		waitBar1.setVisibility(View.VISIBLE);
		shopImage1.setVisibility(View.GONE);
		waitBar2.setVisibility(View.VISIBLE);
		shopImage2.setVisibility(View.GONE);
		waitBar3.setVisibility(View.VISIBLE);
		shopImage3.setVisibility(View.GONE);
    }

	@Override
	protected void onStop() {
		super.onStop();
	}

    @Override
	protected void onPause() {
		super.onPause();
	}

    /**
     * Sizes are recomputed on each resume from the current display width, and then the shop data
     * is reloaded; super.onResume runs last, after loadShopData has shown the dialog.
     */
    @Override
	public void onResume() {
		//スクリーンサイズのチェック
		WindowManager wm = this.getWindowManager();
		Display disp = wm.getDefaultDisplay();

		float wid = (float)disp.getWidth();
		float hei = (float)disp.getHeight();

		// Heights are scaled by the same width ratio, so the 640x1096 design keeps its proportion.
		// On a 720-wide screen per is 1.125 and the background becomes 720x1233.
		per = wid/640f;

		TextView title = (TextView) findViewById(R.id.shopdetail_shop_name);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)title.getLayoutParams();
		layoutParams.height = (int)(84f*per);
		title.setLayoutParams(layoutParams) ;

		ImageView bg = (ImageView) findViewById(R.id.bg);
		RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams((int)(640f*per),(int)(1096f*per));
		bgParams.setMargins(0, 0, 0, 0);
		bg.setLayoutParams(bgParams);


        ImageButton backButton = (ImageButton) findViewById(R.id.header_btn_back);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams((int)(111f*per),(int)(74f*per));
		backParams.setMargins((int)(0f*per), (int)(0f*per), 0, 0);
		backButton.setLayoutParams(backParams);

		//Picture
		LinearLayout.LayoutParams layoutPicture;
		// The main picture is 294x440 design units and the two side pictures are 170x256 each;
		// with per at 1.125 the main picture becomes 330x495 px.
		layoutPicture = (LinearLayout.LayoutParams)shopImage1.getLayoutParams();
		layoutPicture.height=(int)(440f*per);
		layoutPicture.width=(int)(294f*per);
		shopImage1.setLayoutParams(layoutPicture);

		layoutPicture = (LinearLayout.LayoutParams)shopImage2.getLayoutParams();
		layoutPicture.height=(int)(256f*per);
		layoutPicture.width=(int)(170f*per);
		shopImage2.setLayoutParams(layoutPicture);

		layoutPicture = (LinearLayout.LayoutParams)shopImage3.getLayoutParams();
		layoutPicture.height=(int)(256f*per);
		layoutPicture.width=(int)(170f*per);
		shopImage3.setLayoutParams(layoutPicture);

        ImageButton detailButton1 = (ImageButton) findViewById(R.id.object_detail_btn1);
        LinearLayout.LayoutParams detailParams1 = new LinearLayout.LayoutParams((int)(162f*per),(int)(112f*per));
        detailParams1.setMargins((int)(0f*per), (int)(0f*per), 0, 0);
        detailButton1.setLayoutParams(detailParams1);

        ImageButton detailButton2 = (ImageButton) findViewById(R.id.object_detail_btn3);
        LinearLayout.LayoutParams detailParams2 = new LinearLayout.LayoutParams((int)(162f*per),(int)(112f*per));
        detailParams2.setMargins((int)(0f*per), (int)(0f*per), 0, 0);
        detailButton2.setLayoutParams(detailParams2);

        // The first picture row is given fixed 640x264 design-unit layout parameters, replacing
        // those from the layout file.
        LinearLayout detailLine = (LinearLayout) findViewById(R.id.img1_bar);
        LinearLayout.LayoutParams detailLineParams = new LinearLayout.LayoutParams((int)(640f*per),(int)(264f*per));
        detailLineParams.setMargins((int)(0f*per), (int)(0f*per), 0, 0);
        detailLine.setLayoutParams(detailLineParams);

		//店舗データ読み込み
		loadShopData();

		super.onResume();
    }

    /**
     * Dismisses the loading dialog and renders the shop. It looks up the JSON object for shopId in
     * downloadTask, sets the name, catch copy and PR text, starts the three image downloads and
     * rebuilds contentsLine. Any exception, including a missing object, is logged and stops the
     * rest of the rendering, so rows added before the failure stay on screen.
     */
    public static void showShop(){
    	if(mDialog!=null){
    		if(mDialog.isShowing()){
    			mDialog.dismiss();
    		}
    	}

    	shopDataObject shopData = downloadTask.shopData;
		JSONObject object = (JSONObject) shopData.shopData.get(shopId);

		//店名
        img1Line.setVisibility(View.GONE);
        img2Line.setVisibility(View.GONE);

		try{
			// The name is set only for a present, non-empty value; otherwise the view keeps the
			// text it already has.
			if(object.has("field_1001") && (object.getString("field_1001").length()>0) && !object.isNull("field_1001")) {
				shopName.setText(object.getString("field_1001"));
			}

			//画像
			task.execute("http://img.shop-images.example/object/101/" + shopId + "_1.jpg");
			task2.execute("http://img.shop-images.example/object/101/" + shopId + "_2.jpg");
			task3.execute("http://img.shop-images.example/object/101/" + shopId + "_3.jpg");

			//キャッチ
			if(object.has("field_2") && !object.isNull("field_2")) {
				catchcopy.setText(object.getString("field_2"));
			}

			if(object.has("list_1") && !object.isNull("list_1")) {
				pr.setText(object.getString("list_1"));
			}

			LinearLayout.LayoutParams layoutShopName = (LinearLayout.LayoutParams)contentsLine.getLayoutParams();
			layoutShopName.topMargin=(int)(10f*per);
			contentsLine.setLayoutParams(layoutShopName);
			// Clearing first keeps rows from piling up, because contentsLine is the same view
			// across repeated loads of this activity.
			contentsLine.removeAllViews();

			// field_1006 becomes a right-aligned black line of text at the top of the column.
			if(object.has("field_1006") && !object.isNull("field_1006")) {

				TextView itemName = new TextView(ctx);
				itemName.setGravity(Gravity.RIGHT);
				itemName.setTextSize(16);
				itemName.setTextColor(Color.parseColor("#FF000000"));
			    LinearLayout.LayoutParams layoutItem = new LinearLayout.LayoutParams((int)(500f*per),(int)(40f*per));
				layoutItem.setMargins((int)(10f*per), 0, 0, 0);
				itemName.setText(object.getString("field_1006"));
				contentsLine.addView(itemName,layoutItem);
			}

			// When field_1003 is present, a 599x71 button spans the row and calls startTel, with
			// the same value drawn over it in white, 374 units from the left.
			if(object.has("field_1003") && !object.isNull("field_1003")) {
				RelativeLayout itemLine = new RelativeLayout(ctx);
				itemLine.setGravity(Gravity.RIGHT);
			    LinearLayout.LayoutParams layoutItemLine = new LinearLayout.LayoutParams((int)(640f*per),(int)(71f*per));
				layoutItemLine.setMargins(0, 0, 0, 0);
				contentsLine.addView(itemLine,layoutItemLine);

				ImageButton button;
				button = new ImageButton(ctx);
				button.setImageResource(R.drawable.object_detail_btn4);
				button.setPadding(0, 0, 0, 0);
				button.setScaleType(ImageView.ScaleType.FIT_XY);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						startTel();
					}
				});

				RelativeLayout.LayoutParams layoutParamsButton = new RelativeLayout.LayoutParams((int)(599f*per),(int)(71f*per));
				layoutParamsButton.setMargins((int)(18f*per), 0, 0, 0);
				itemLine.addView(button,layoutParamsButton);

				TextView itemName = new TextView(ctx);
				itemName.setTextSize(18);
				itemName.setTextColor(Color.parseColor("#FFFFFFFF"));
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(196f*per),(int)(40f*per));
				layoutParams.setMargins((int)(374f*per), (int)(14f*per), 0, 0);
				itemName.setText(object.getString("field_1003"));
				itemLine.addView(itemName,layoutParams);
			}

			// Parallel arrays: index 0 is the address (field_1002), 1 is the email (field_1004)
			// and 2 is the URL (field_1005); the index also picks the button handler below.
			String[] itemNames = new String[]{"住所", "email", "URL"};
			String[] fieldNames = new String[]{"field_1002", "field_1004", "field_1005"};
			RelativeLayout item_line;
			TextView itemName;
			TextView itemValue;

		    // Transparent 10-unit spacer between the phone row and the labeled rows.
		    RelativeLayout line_blank = new RelativeLayout(ctx);
		    line_blank.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		    LinearLayout.LayoutParams layoutLineBlank = new LinearLayout.LayoutParams((int)(600f*per),(int)(10f*per));
		    contentsLine.addView(line_blank,layoutLineBlank);

		    for(int i=0;i<itemNames.length;i++) {
				if(object.has(fieldNames[i]) && !object.isNull(fieldNames[i])) {
					// For the URL row, field_1008 is added as a semi-transparent note above it,
					// and for the email row field_1007 is added the same way; each note appears
					// only when that row's main field is present.
					if(i==2 && object.has("field_1008") && !object.isNull("field_1008")) {
					    LinearLayout.LayoutParams layoutMapData = new LinearLayout.LayoutParams((int)(600f*per),LinearLayout.LayoutParams.WRAP_CONTENT);
					    layoutMapData.setMargins((int)(20f*per), 0, (int)(20f*per), 0);

						TextView mapData = new TextView(ctx);
						mapData.setGravity(Gravity.RIGHT);
						mapData.setTextSize(15);
						mapData.setBackgroundColor(Color.parseColor("#60FFFFFF"));
						mapData.setTextColor(Color.parseColor("#FF000000"));
						mapData.setText(object.getString("field_1008"));
						contentsLine.addView(mapData,layoutMapData);
					}

					if(i==1 && object.has("field_1007") && !object.isNull("field_1007")) {
					    LinearLayout.LayoutParams layoutMapData = new LinearLayout.LayoutParams((int)(600f*per),LinearLayout.LayoutParams.WRAP_CONTENT);
					    layoutMapData.setMargins((int)(20f*per), 0, (int)(20f*per), 0);

						TextView mapData = new TextView(ctx);
						mapData.setGravity(Gravity.RIGHT);
						mapData.setTextSize(15);
						mapData.setBackgroundColor(Color.parseColor("#60FFFFFF"));
						mapData.setTextColor(Color.parseColor("#FF000000"));
						mapData.setText(object.getString("field_1007"));
						contentsLine.addView(mapData,layoutMapData);
					}

					// Each labeled row is a 600-wide white line with three parts: a grey 120-unit
					// label on the left, a right-aligned value from 120 to 528, and a 72x60 button
					// at 528 whose handler depends on i.
					item_line = new RelativeLayout(ctx);
					item_line.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
				    LinearLayout.LayoutParams layoutItemLine = new LinearLayout.LayoutParams((int)(600f*per),LinearLayout.LayoutParams.WRAP_CONTENT);
				    layoutItemLine.setMargins((int)(20f*per), 0, (int)(20f*per), 0);
					contentsLine.addView(item_line,layoutItemLine);

					itemName = new TextView(ctx);
					itemName.setGravity(Gravity.CENTER);
					itemName.setTextSize(15);
					itemName.setTextColor(Color.parseColor("#FF000000"));
					itemName.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
					itemName.setText(itemNames[i]);
					itemName.setMinHeight((int)(60f*per));
					RelativeLayout.LayoutParams layoutItemName = new RelativeLayout.LayoutParams((int)(120f*per),LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutItemName.setMargins(0, 0, 0, 0);
					item_line.addView(itemName,layoutItemName);

					itemValue = new TextView(ctx);
					itemValue.setGravity(Gravity.RIGHT);
					itemValue.setTextSize(15);
					itemValue.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
					itemValue.setTextColor(Color.parseColor("#FF000000"));
					itemValue.setText(object.getString(fieldNames[i]));
					itemValue.setMinHeight((int)(60f*per));
					RelativeLayout.LayoutParams layoutItemValue = new RelativeLayout.LayoutParams((int)(408f*per),LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutItemValue.setMargins((int)(120f*per), 0, (int)(72f*per), 0);
					item_line.addView(itemValue,layoutItemValue);

					ImageButton button;
					button = new ImageButton(ctx);
					button.setImageResource(R.drawable.object_detail_btn2);
					button.setPadding(0, 0, 0, 0);
					button.setScaleType(ImageView.ScaleType.FIT_XY);
					// i selects the action: 0 opens the map at the shop's lat/lon, 1 composes mail
					// to field_1004, and 2 opens field_1005 in a viewer.
					if(i==0){
						button.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								startGoogleMap();
							}
						});
					}
					if(i==1){
						button.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								startEmail();
							}
						});
					}
					if(i==2){
						button.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								startUrl();
							}
						});
					}

					RelativeLayout.LayoutParams layoutParamsButton = new RelativeLayout.LayoutParams((int)(72f*per),(int)(60f*per));
					layoutParamsButton.setMargins((int)(528f*per), 0, 0, 0);
					item_line.addView(button,layoutParamsButton);

					// A 5-unit transparent gap follows each row.
					RelativeLayout line_blank1 = new RelativeLayout(ctx);

					line_blank1.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				    LinearLayout.LayoutParams layoutLineBlank1 = new LinearLayout.LayoutParams((int)(600f*per),(int)(5f*per));
				    contentsLine.addView(line_blank1,layoutLineBlank1);
				}
			}

		    // Generic rows for field_1 to field_49, each shown only when both the value field_i
		    // and its label item_i are present. field_2 is also used as the catch copy, so it can
		    // appear twice. These values are 480 units wide and have no button, unlike the fixed
		    // rows above.
		    for(int i=1;i<50;i++) {
		    	String fieldString = "field_" + i;
		    	String itemString = "item_" + i;
				if(object.has(fieldString) && !object.isNull(fieldString)) {
					if(object.has(itemString) && !object.isNull(itemString)) {

						item_line = new RelativeLayout(ctx);
						item_line.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
					    LinearLayout.LayoutParams layoutItemLine = new LinearLayout.LayoutParams((int)(600f*per),LinearLayout.LayoutParams.WRAP_CONTENT);
					    layoutItemLine.setMargins((int)(20f*per), 0, (int)(20f*per), 0);
						contentsLine.addView(item_line,layoutItemLine);

						itemName = new TextView(ctx);
						itemName.setGravity(Gravity.CENTER);
						itemName.setTextSize(15);
						itemName.setTextColor(Color.parseColor("#FF000000"));
						itemName.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
						itemName.setText(object.getString(itemString));
						itemName.setMinHeight((int)(60f*per));
						RelativeLayout.LayoutParams layoutItemName = new RelativeLayout.LayoutParams((int)(120f*per),LinearLayout.LayoutParams.WRAP_CONTENT);
						layoutItemName.setMargins(0, 0, 0, 0);
						item_line.addView(itemName,layoutItemName);

						itemValue = new TextView(ctx);
						itemValue.setGravity(Gravity.RIGHT);
						itemValue.setTextSize(15);
						itemValue.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
						itemValue.setTextColor(Color.parseColor("#FF000000"));
						itemValue.setText(object.getString(fieldString));
						itemValue.setMinHeight((int)(60f*per));
						RelativeLayout.LayoutParams layoutItemValue = new RelativeLayout.LayoutParams((int)(480f*per),LinearLayout.LayoutParams.WRAP_CONTENT);
						layoutItemValue.setMargins((int)(120f*per), 0, 0, 0);
						item_line.addView(itemValue,layoutItemValue);

						RelativeLayout line_blank1 = new RelativeLayout(ctx);
						line_blank1.setBackgroundColor(Color.parseColor("#00FFFFFF"));
					    LinearLayout.LayoutParams layoutLineBlank1 = new LinearLayout.LayoutParams((int)(600f*per),(int)(5f*per));
					    contentsLine.addView(line_blank1,layoutLineBlank1);
					}
				}
			}
		}catch (Exception e) {
			// A failure here is only logged; the screen keeps what was built so far, and the
			// dialog has already been closed.
			Log.d("itours", "E:" + e);
			e.printStackTrace();
        }
    }

    /**
     * Callback for a finished picture. returnId 1 reveals img1Line and picture one, while 2 and 3
     * both reveal img2Line, so that row appears as soon as either side picture loads.
     */
    public static void onSuccessDownloadImage2(Bitmap bitmap,int returnId) {
    	if(returnId==1) {
	        waitBar1.setVisibility(View.GONE);
	        img1Line.setVisibility(View.VISIBLE);
	        shopImage1.setVisibility(View.VISIBLE);
	        shopImage1.setImageBitmap(bitmap);
    	}
    	if(returnId==2) {
	        img2Line.setVisibility(View.VISIBLE);
    		waitBar2.setVisibility(View.GONE);
	        shopImage2.setVisibility(View.VISIBLE);
	        shopImage2.setImageBitmap(bitmap);
    	}
    	if(returnId==3) {
	        img2Line.setVisibility(View.VISIBLE);
    		waitBar3.setVisibility(View.GONE);
	        shopImage3.setVisibility(View.VISIBLE);
	        shopImage3.setImageBitmap(bitmap);
    	}
    }

    /**
     * On a failed picture only its spinner and view are hidden. img1Line is hidden for picture
     * one, while img2Line keeps the state that showShop or a successful side picture gave it.
     */
    public static void onFailedDownloadImage2(int returnId){
    	if(returnId==1) {
	        img1Line.setVisibility(View.GONE);
    		waitBar1.setVisibility(View.GONE);
	        shopImage1.setVisibility(View.GONE);
    	}
    	if(returnId==2) {
	        waitBar2.setVisibility(View.GONE);
	        shopImage2.setVisibility(View.GONE);
    	}
    	if(returnId==3) {
	        waitBar3.setVisibility(View.GONE);
	        shopImage3.setVisibility(View.GONE);
    	}
    }

    /**
     * Opens a geo URI centred and pinned at the shop's lat and lon at zoom 15; for example, lat
     * 35.0 and lon 139.0 give geo:35.0,139.0?q=35.0,139.0&z=15. A missing coordinate throws
     * JSONException and nothing happens; if no app handles the intent, a notice dialog is shown.
     */
    public static void startGoogleMap() {
    	Intent trans;
    	try {
			shopDataObject shopData = downloadTask.shopData;
			JSONObject object = (JSONObject) shopData.shopData.get(shopId);

			String str1 = "geo:" + object.getString("lat") + "," + object.getString("lon") + "?q=" + object.getString("lat") + "," + object.getString("lon") + "&z=15";
			trans = new Intent(Intent.ACTION_VIEW, Uri.parse(str1));

			ctx.startActivity(trans);
    	} catch (JSONException e) {
    	} catch (ActivityNotFoundException e) {
    		new AlertDialog.Builder(ctx).setMessage("地図アプリケーションがインストールされていません。").setCancelable(true).setNegativeButton("キャンセル", null).show();
    	}
		return;
    }

    /**
     * Opens the dialer rather than placing a call, using tel: followed by field_1003, as in
     * tel:012-345-678; a missing field does nothing.
     */
    public static void startTel() {
    	Intent trans;
    	try {
			shopDataObject shopData = downloadTask.shopData;
			JSONObject object = (JSONObject) shopData.shopData.get(shopId);

			String str1 = "tel:" + object.getString("field_1003");
			Uri telUrl = Uri.parse(str1);
			trans = new Intent(Intent.ACTION_DIAL,telUrl);

			ctx.startActivity(trans);
    	} catch (JSONException e) {
    	} catch (ActivityNotFoundException e) {
    		new AlertDialog.Builder(ctx).setMessage("電話アプリケーションがインストールされていません。").setCancelable(true).setNegativeButton("キャンセル", null).show();
    	}
		return;
    }

    /**
     * Sends an ACTION_SEND intent typed message/rfc822 so that mail apps handle it; EXTRA_EMAIL
     * takes an array, here holding the single address from field_1004.
     */
    public static void startEmail() {
    	Intent trans;
    	try {
			shopDataObject shopData = downloadTask.shopData;
			JSONObject object = (JSONObject) shopData.shopData.get(shopId);

			String[] mailAddress = new String[]{object.getString("field_1004")};

			trans = new Intent();
			trans.setAction(Intent.ACTION_SEND);
			trans.setType("message/rfc822");
			trans.putExtra(Intent.EXTRA_EMAIL, mailAddress);

			ctx.startActivity(trans);
    	} catch (JSONException e) {
    	} catch (ActivityNotFoundException e) {
    		new AlertDialog.Builder(ctx).setMessage("メールアプリケーションがインストールされていません。").setCancelable(true).setNegativeButton("キャンセル", null).show();
    	}
		return;
    }

    public static void startUrl() {
    	Intent trans;
    	try {
			shopDataObject shopData = downloadTask.shopData;
			JSONObject object = (JSONObject) shopData.shopData.get(shopId);

			// field_1005 is passed to Uri.parse as stored, with no scheme added.
			String str1 = object.getString("field_1005");
			Uri httpUrl = Uri.parse(str1);
			trans = new Intent(Intent.ACTION_VIEW,httpUrl);

			ctx.startActivity(trans);
    	} catch (JSONException e) {
    	} catch (ActivityNotFoundException e) {
    		new AlertDialog.Builder(ctx).setMessage("ブラウザがインストールされていません。").setCancelable(true).setNegativeButton("キャンセル", null).show();
    	}
		return;
    }

    public static void startFacebook() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://"));
        try {
            ctx.startActivity(intent);
        } catch(ActivityNotFoundException e) {
            AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
            alert.setMessage("facebook公式アプリケーションがダウンロードされていません。").setCancelable(true).setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
            }).show();
        }
    }

    public static void startTwitter() {
    	try {
			shopDataObject shopData = downloadTask.shopData;
			JSONObject object = (JSONObject) shopData.shopData.get(shopId);

			String str1 = "fb://page/" + object.getString("facebook_url");

	        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str1));
	        try {
	            ctx.startActivity(intent);
	        } catch(ActivityNotFoundException e) {
	            AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
	            alert.setMessage("facebook公式アプリケーションがダウンロードされていません。").setCancelable(true).setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                        dialog.cancel();
	                    }
	            }).show();
	        }
    	} catch (JSONException e) {
    	}
		return;
    }

    /**
     * The interface callbacks are left empty; this screen handles image results in the static
     * onSuccessDownloadImage2 and onFailedDownloadImage2 instead.
     */
    @Override
    public void onSuccessDownloadImage(Bitmap image, int returnId) {
    }

    @Override
    public void onFailedDownloadImage(int resId) {
    }

    /**
     * Click listener whose onClick returns without doing anything; its helper checks the installed
     * launchable apps.
     */
    public class ImageViewOnClick implements View.OnClickListener
    {
        public void onClick(View v)
        {
        	return;
        }

        /**
         * Queries every activity with ACTION_MAIN and CATEGORY_LAUNCHER and, for mode 1, returns
         * true on the first one whose package name equals a fixed package; any other mode, or no
         * match, returns false.
         */
        private boolean existsVisualTextClipper(int mode) {
        	boolean ret = false;
            // Load all launchable applications
            final PackageManager pm = getPackageManager();
            List<ResolveInfo> apps = new ArrayList<ResolveInfo>();
      	    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
      	    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
      	    apps = pm.queryIntentActivities(mainIntent, 0);
      	    for(ResolveInfo info :apps) {
        	   final ActivityInfo activity = info.activityInfo;
        	   	switch(mode) {
        	   	case 1:
        		   	if(activity.packageName.equals("com.twitter.android")) {
        	   	   	   ret = true;
        	   	   	   return ret;
        	   		}
        	   		break;
        	   	default:
        	   		break;
        	   	}
	   		}
      	    return ret;
        }
    }
}
