/*
 * Loads shop data through DataDownloadTask and shows the results as genre-coloured pins on a
 * Google map or as a scrolling list, under a search bar that slides down to reveal genre toggles.
 * onCreate reads mode, genre and init from the intent, builds the MapView, the location overlay,
 * icons, progress dialog and ListView, and seeds searchGenre. onResume sizes the views, rebuilds
 * the bar, collects the enabled genre codes into genreList and calls loadData. showShop renders
 * whatever dataTask.shopData holds, through mapPlot or listMake depending on mode. Most state is
 * static, so the static methods need onCreate to have run and act on the most recently created
 * activity. Layout uses a 640-wide design grid scaled by per = screen width / 640.
 */
package travel.itours.izumozaki;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMapActivity extends MapActivity {

	/**
	 * Static so that the static mapPlot can add pins; replaced on each onCreate.
	 */
	static MapView mapView;
	static CurrentLocationOverlay currentLocationOverlay;
 
	/**
	 * The latest download; mapPlot and listMake read its shopData, so they only give results once
	 * it has been filled.
	 */
	static DataDownloadTask dataTask;

	
	public RelativeLayout mainLayout;  // メインレイアウト
	public RelativeLayout barLayout;  // バーレイアウト
	/**
	 * Also flipped by modeChange; showShop reads it to choose pins or list.
	 */
	public static int mode = 0;  // 0:マップモード 1:リストモード
	/**
	 * 1 turns on codes 100 and 500, 2 turns on 200, 300, 400 and 600; any other value starts with
	 * no genre selected.
	 */
	public static int genre = 0;  // 初期選択ジャンルのパターン（1, 2）
	
	SimpleLocationManager simpleLocationManager; 
	/**
	 * Context for the static methods: adapter creation, the data task and opening shop details.
	 */
	static Context ctx;
	static int pageType = 0;
	static int pageSubType = 0;
	static String searchKeyword;
	static String searchGenreId;
	
	static int initPage = 0;

	static Drawable icon100;
	static Drawable icon110;
	static Drawable icon120;
	static Drawable icon130;
	static Drawable icon140;
	static Drawable icon150;
	static Drawable icon160;
	static Drawable icon170;
	static Drawable icon180;
	static Drawable icon190;
	static Drawable icon200;
	static Drawable placeholderDrawable1;
	static Drawable placeholderDrawable2;
	
	// ジャンル
	static List<String> genreList;
	/**
	 * The MapView's own overlay list, so clearing or adding here directly changes what the map
	 * draws.
	 */
	static List<Overlay> overlays;
	
	static LinearLayout layout1;
	static RelativeLayout layout2;
	
	static ListView listView;
	/**
	 * Backing list for the adapter; listMake clears and refills it.
	 */
	static List<ItemBean> list = new ArrayList<ItemBean>();
	static ItemBeanAdapter adapter;
	
    /**
     * Design-to-screen scale set in onResume, e.g. a 720 px wide screen gives 1.125; listMake
     * copies it into each ItemBean.
     */
    static float per;

	ImageButton button1;
	ImageButton button2;
	private SlidingDrawer mDialerDrawer;
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		ctx = this;

		Intent intent = getIntent();

		// Missing extras default to 0, i.e. map mode with no preset genres.
		mode  = intent.getIntExtra("mode",0);
		genre = intent.getIntExtra("genre",0);
		initPage= intent.getIntExtra("init",0);
		
		mapView = new MapView(this, "YOUR_MAPS_API_KEY");

		mapView.setEnabled(true);
		mapView.setClickable(true);

		mapView.setBuiltInZoomControls(false);
		mapView.setSatellite(false);
		 
		simpleLocationManager = new SimpleLocationManager(
				(LocationManager)getSystemService(Context.LOCATION_SERVICE));

		overlays = mapView.getOverlays();
		currentLocationOverlay = new CurrentLocationOverlay();
		// Added first so the dot is drawn beneath shop pins; mapPlot re-adds it first for the same
		// reason.
		overlays.add(currentLocationOverlay);

		MapController mapController = mapView.getController();
		mapController.setZoom(15);

		genreId = new HashMap();

		// GeoPoint takes latitude and longitude in microdegrees (degrees times 1E6).
		mapController.setCenter(new GeoPoint(37530843, 138709302));


		
        // Must come before the findViewById calls below, which search this layout.
        setContentView(R.layout.map_tab_view);

        mainLayout = (RelativeLayout) findViewById(R.id.mapMainLayout);
        barLayout  = (RelativeLayout) findViewById(R.id.mapBarLayout);


        genreList = new ArrayList<String>();

        
		icon110 = getResources().getDrawable(R.drawable.map_icon_110);
		icon120 = getResources().getDrawable(R.drawable.map_icon_120);
		icon130 = getResources().getDrawable(R.drawable.map_icon_130);
		icon140 = getResources().getDrawable(R.drawable.map_icon_140);
		icon150 = getResources().getDrawable(R.drawable.map_icon_150);
		icon160 = getResources().getDrawable(R.drawable.map_icon_160);
		icon170 = getResources().getDrawable(R.drawable.map_icon_170);
		icon180 = getResources().getDrawable(R.drawable.map_icon_180);
		icon190 = getResources().getDrawable(R.drawable.map_icon_190);
		icon200 = getResources().getDrawable(R.drawable.map_icon_200);

		
		// プログレスダイアログを作成
		mDialog = new ProgressDialog(this);
 
        
		// Built even in map mode so modeChange can swap it in later.
		listView = new ListView(this);
		listView.setScrollingCacheEnabled(false);

        listView.setOnItemClickListener(new ImageViewOnClick());
		
		
		if (genre == 1) {
			searchGenre.put(100, 1);
			searchGenre.put(500, 1);
		}
		if (genre == 2) {
			searchGenre.put(200, 1);
			searchGenre.put(300, 1);
			searchGenre.put(400, 1);
			searchGenre.put(600, 1);
		}
		
		
		// Only one of the map or the list is attached at a time; modeChange removes one and adds
		// the other.
		if (mode == 0) {
	        makeMapView();
		}
		else {
	        makeListView();
		}

	}

	
	// ルートを描画しているか（任意）
    protected boolean isRouteDisplayed() {
        return false;
    }

    
    // レジューム
	@Override
	protected void onResume() {
		WindowManager wm = getWindowManager();
		Display disp = wm.getDefaultDisplay();
		int dispW = disp.getWidth();
		int dispH = disp.getHeight();

		width = dispW;
		height = dispH;
		
		// Float division keeps the fraction; integer division would give 0 on screens narrower
		// than 640 px.
		per = width/640f;
		
		ImageView imv = (ImageView) findViewById(R.id.top_bg);
		
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams((int)(640f*per),(int)(1096*per));
		params5.setMargins(0,0,0,0);
		imv.setLayoutParams(params5);

		
		// The bar is rebuilt from scratch on every resume, so any open genre panel from
		// topBtnClick is discarded.
		makeSearchBar();

		// The bar is 568 design units tall, so a top margin of -460 leaves only its bottom 108
		// units showing, which holds the button row placed at y 464.
		moveBarLayout(0,(int)(-460 * per));
		
		// マップモードの場合は現在地を取得
		if (mode == 0) {

			// マップの再表示と現在地の取得
			RelativeLayout.LayoutParams prms = 
				(RelativeLayout.LayoutParams)mapView.getLayoutParams();
			
			// Setting the same params again makes the map request a fresh layout.
			mapView.setLayoutParams(prms);
			
			// Tracking starts only when there is no fix yet; onPause stops it.
			if (simpleLocationManager.getCurrentLocation() == null) {
				simpleLocationManager.start();
			}
		}


		
		// 選択ジャンル（大）の読み込み
		genreList.clear();
		// Collects every code marked 1, in ascending order; for genre 2 this gives "200", "300",
		// "400", "600". The genre toggles only produce codes 100 to 1000, all inside this range.
		for (int i = 0; i <= 1000; i++) {
			if (searchGenre.get(i, 0) == 1) {
				genreList.add(String.valueOf(i));
			}
		}
		// Runs on every resume, so returning from a detail screen downloads again.
		loadData();
		
		super.onResume();
	}

	
	// 戻るキーで終了
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // Back finishes without setting a result, unlike the bar's back button; other keys return
	  // false without calling the superclass.
	  boolean ret;
	    
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    finish();
	        ret = true;
	    } else {
	        ret = false;
	    }
	 
	    return ret;
	}
	
	
	// ポーズ
	@Override
	protected void onPause() {
		// Stops location updates while hidden; onResume or modeChange restart them.
		simpleLocationManager.stop();
		super.onPause();
	}
	
	
    // ピン立て
	public static void mapPlot() {
		
		// Starting from an empty list keeps repeated plots from stacking duplicate pins.
		overlays.clear();
		overlays.add(currentLocationOverlay);

		try {
		
			// Walks shops in shopList order, fetching each shop's JSON from shopData by its id.
			for (int i = 0; i < dataTask.shopData.shopList.size(); i++) {
				String shopId = dataTask.shopData.shopList.get(i);
				JSONObject shop_data = (JSONObject) dataTask.shopData.shopData.get(shopId);

				// ピン立て
				if (
						shop_data.has("lat") && !shop_data.isNull("lat") && shop_data.get("lat").toString().length() >= 1 &&
						shop_data.has("lon") && !shop_data.isNull("lon") && shop_data.get("lon").toString().length() >= 1 &&
						shop_data.has("genre") && !shop_data.isNull("genre") && shop_data.get("genre").toString().length() >= 1) {
					// Degrees to microdegrees, truncated: 37.5308431 becomes 37530843.
					int la = (int)(shop_data.getDouble("lat") * 1E6);
					int ln = (int)(shop_data.getDouble("lon") * 1E6);
					
					
					// Each shop gets its own overlay so it can carry its genre's icon; genres 110
					// to 200 in steps of 10 have their own icon and every other genre falls back
					// to icon200.
					MyItemizedOverlay vOverlay;
					
					// ピン立て（ジャンルによってアイコンを変える）
					if (shop_data.getInt("genre") == 110) {
						vOverlay = new MyItemizedOverlay(icon110, mapView);
					}
					else if (shop_data.getInt("genre") == 120) {
						vOverlay = new MyItemizedOverlay(icon120, mapView);
					}
					else if (shop_data.getInt("genre") == 130) {
						vOverlay = new MyItemizedOverlay(icon130, mapView);
					}
					else if (shop_data.getInt("genre") == 140) {
						vOverlay = new MyItemizedOverlay(icon140, mapView);
					}
					else if (shop_data.getInt("genre") == 150) {
						vOverlay = new MyItemizedOverlay(icon150, mapView);
					}
					else if (shop_data.getInt("genre") == 160) {
						vOverlay = new MyItemizedOverlay(icon160, mapView);
					}
					else if (shop_data.getInt("genre") == 170) {
						vOverlay = new MyItemizedOverlay(icon170, mapView);
					}
					else if (shop_data.getInt("genre") == 180) {
						vOverlay = new MyItemizedOverlay(icon180, mapView);
					}
					else if (shop_data.getInt("genre") == 190) {
						vOverlay = new MyItemizedOverlay(icon190, mapView);
					}
					else if (shop_data.getInt("genre") == 200) {
						vOverlay = new MyItemizedOverlay(icon200, mapView);
					}
					else {
						vOverlay = new MyItemizedOverlay(icon200, mapView);
					}
					vOverlay.prevView = 2;
					vOverlay.parentActivity = 0;
					
					// OverlayItem takes the point, a title (here field_1001) and a snippet (here
					// the shop id).
					OverlayItem oi = new OverlayItem(new GeoPoint(la, ln),
							shop_data.getString("field_1001"), shop_data.getString("id"));
					vOverlay.addOverlay(oi);
					
					overlays.add(vOverlay) ;
				}
			}	// for			
		}
		catch (JSONException e) {
		}


		// Forces a redraw so the new pins appear; this also runs after a JSON error, showing the
		// pins added before it.
		mapView.invalidate();
		
	}	// ピン立て
	
	
	// リスト生成
	public static void listMake() {

		try {

			// If a JSON error stops the loop, the list keeps only the items added so far and no
			// new adapter is set.
			list.clear();
			
			for (int i = 0; i < dataTask.shopData.shopList.size(); i++) {
				String shopId = dataTask.shopData.shopList.get(i);
				JSONObject shop_data = (JSONObject) dataTask.shopData.shopData.get(shopId);

				ItemBean item = new ItemBean();
				item.per = per;
				item.shop_name = shop_data.getString("field_1001");
				// list_1 is optional; without it pr keeps the ItemBean default.
				if (shop_data.has("list_1")) {
					item.pr = shop_data.getString("list_1");
				}
				item.id = shop_data.getString("id");
				list.add(item);

			}	// for
			
	    	// A fresh adapter each time, over the same static list.
	    	adapter = new ItemBeanAdapter(ctx, 0, list);

	        listView.setAdapter(adapter);

		}
		catch (JSONException e) {
		}
		 
	}
	
	
	
	// ショップ表示
	public static void showShop() {
		// ダイアログを閉じる
		if (mDialog != null && mDialog.isShowing()) {
			// Closes the loading dialog that loadData opened before rendering.
			mDialog.dismiss();
		}

		
		if (mode == 0) {
			mapPlot();
		}
		else {
			listMake();
		}
		
	}
	
	
	// 検索ボタン
	public void loadBtnPush() {

		WindowManager wm = getWindowManager();
		Display disp = wm.getDefaultDisplay();
		int width = disp.getWidth();
		int height = disp.getHeight();

		double per = width/640f;

		// Folds the bar back to the -460 position, hiding the genre panel that topBtnClick opened.
		moveBarLayout(0,(int)(-460 * per));
		
		genreId.clear();
		genreList.clear();
		
		// Same collection as in onResume, picking up toggles made since then.
		for (int i = 0; i <= 1000; i++) {
			if (searchGenre.get(i, 0) == 1) {
				genreList.add(String.valueOf(i));
			}
		}	
		loadData();		
	
	}	
	
	
	// データ読み込み
	public static void loadData() {
		
		// ダイアログのキャンセルができない
		mDialog.setCancelable(false);

		// Dismissing before show lets repeated calls reuse the one dialog instead of stacking.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog.setMessage("データを読み込み中です");
		mDialog.show();

		// A new task per call, handed the genre codes and the context it needs.
		dataTask = new DataDownloadTask();
		dataTask.searchGenre = genreList;
		dataTask.returnId = 0;
		dataTask.ctx = ctx;
		dataTask.type = 2;
		dataTask.mode = "1";
		dataTask.open = 1;
		dataTask.execute();

	}
	
 
    /**
     * Opens the detail screen for the tapped row, passing the ItemBean's id as ShopId.
     */
    public class ImageViewOnClick implements AdapterView.OnItemClickListener {
    	@Override
    	 public void onItemClick(AdapterView<?> parent, 
    	                         View view, int position, long id) {

    		ListView listView = (ListView) parent;
    		
    		ItemBean item = (ItemBean) listView.getItemAtPosition(position);
    		
    		
			Intent intent = new Intent(MyMapActivity.this, ShopDetailActivity.class);
			intent.putExtra("ShopId", item.id);
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(intent);

    	}
    }
	
    
	// 検索項目
    public static HashMap genreId;
	
	/**
	 * Genre code to 1 (on) or 0 (off); codes never put read as off through get(code, 0).
	 */
	SparseIntArray searchGenre = new SparseIntArray(); 	
	
	
	// 画面の幅と高さ
	int width;
	/**
	 * Filled in onResume; the other methods read the display size again into locals.
	 */
	int height;
	
	
	
	/**
	 * Rebuilds the bar: a 640x568 background with a row at y 464 holding back (x 0), genre (x 475)
	 * and mode toggle (x 559), plus a search button at y 381, all scaled by per.
	 */
	public void makeSearchBar() {

		WindowManager wm = getWindowManager();
		Display disp = wm.getDefaultDisplay();
		final int width = disp.getWidth();
		int height = disp.getHeight();

		double per = width/640f;
		   
      	int shift = (int)(420.0 * per);
      	RelativeLayout.LayoutParams lParam = 
    		new RelativeLayout.LayoutParams((int)(640*per),(int)(568*per));
      	// Starting offset; onResume moves the bar right after this call through moveBarLayout.
      	lParam.setMargins(0,-shift,0,shift);

      	barLayout.setLayoutParams(lParam);
      	
      	height = height - shift;
      	
		// バーのレイアウト削除
		barLayout.removeAllViews();
        
        // 背景画像
        ImageView imv = new ImageView(ctx);
        imv.setImageResource(R.drawable.search_header_bg);
        imv.setScaleType(ImageView.ScaleType.FIT_XY);

  		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int)(640 * per),(int)(568 * per));

        barLayout.addView(imv,params1);
        
        
        // リスト・マップ切替ボタン
        final ImageButton bst = new ImageButton(this);
        
        if (mode == 0) {
            bst.setBackgroundResource(R.drawable.search_header_btn_3);
        }
        else {
            bst.setBackgroundResource(R.drawable.search_header_btn_3a);
        }
        
        // Fixed id so modeChange can find this button again to swap its image.
        bst.setId(2001);
        RelativeLayout.LayoutParams putparam3 = new RelativeLayout.LayoutParams((int)(82 * per),(int)(79 * per));
        // On a 720 px screen the x margin is 559 * 1.125, about 628 px.
        putparam3.setMargins((int)(559 * per),(int)(464 * per),0,0);
        bst.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
        	modeChange();
          }
        });

        barLayout.addView(bst, putparam3);
      
  		// ジャンル選択ボタン
        ImageButton b1 = new ImageButton(this);
        
        b1.setBackgroundResource(R.drawable.search_header_btn_1);
  		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams((int)(81 * per),(int)(79 * per));
  		params7.setMargins((int)(475 * per),(int)(464 * per),0,0);
  		b1.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	topBtnClick(1);
	        }
	    });
        barLayout.addView(b1,params7);

  		
    // 検索ボタン
        ImageButton b = new ImageButton(this);
        
        b.setBackgroundResource(R.drawable.search_header_btn_5);
        b.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
        	loadBtnPush();
          }
        });
        
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int)(298 * per),(int)(62 * per));
        // At y 381 this button stays above the strip left visible at -460 and only shows once
        // topBtnClick moves the bar to -140, which reveals everything below 140.
        params3.setMargins((int)(167 * per),(int)(381 * per),0,0);
        barLayout.addView(b , params3);
        
        
    // 戻るボタン
        ImageButton b2 = new ImageButton(this);
        
        b2.setBackgroundResource(R.drawable.search_header_btn_back);
  		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((int)(119 * per),(int)(85 * per));
  		params4.setMargins((int)(0 * per),(int)(464 * per),0,0);
  		b2.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	onClickBtn1();
	        }
	    });
        barLayout.addView(b2,params4);

		
	}
	

	

	// リスト・マップモード切替ボタン
	protected void modeChange() {

		// Looks up the toggle button by the id set in makeSearchBar.
		ImageButton imgBtn = (ImageButton) findViewById(2001);
		
		if (mode == 0) {
			imgBtn.setBackgroundResource( R.drawable.search_header_btn_3a);
			
			mode = 1;
						
			mainLayout.removeView( mapView);			
			makeListView();
			
			// Re-renders from the data already downloaded; no new download is started.
			showShop();
		}
		else {
			imgBtn.setBackgroundResource( R.drawable.search_header_btn_3);
			
			mode = 0;
			
			mainLayout.removeView( listView);
			makeMapView();
			// Tracking starts here too when the screen was opened in list mode, as onResume does.
			if (simpleLocationManager.getCurrentLocation() == null) {
				simpleLocationManager.start();
			}
			showShop();
			
		}
		
	}
	

	public void makeMapView() {
        
        // マップビュー
        RelativeLayout.LayoutParams params6 = 
        	new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        // Fills the main layout; bringing the bar to the front keeps it drawn above the newly
        // added map.
        mainLayout.addView( mapView, params6);

        barLayout.bringToFront();
	}
	
	public void makeListView() {

		WindowManager wm = getWindowManager();
		Display disp = wm.getDefaultDisplay();
		int width = disp.getWidth();
		int height = disp.getHeight();
	
		double per = width/640f;
	
		// リストビュー
        RelativeLayout.LayoutParams params6 = 
        	new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        // Starts the list 100 design units down so its top sits under the bar's visible strip.
        params6.setMargins(0,(int)(100*per),0,0);
        mainLayout.addView( listView, params6);

        barLayout.bringToFront();

	}

	/**
	 * Each onClickBtn method returns RESULT_OK with a different retId and finishes; the bar's back
	 * button uses this one, with 0.
	 */
	public void onClickBtn1() {
		// 呼び出し元へ結果を返して終了
		Intent retIntent = new Intent();
		retIntent.putExtra("retId",0);
		setResult(RESULT_OK,retIntent);
		finish();
		
	}
	
	public void onClickBtn2() {
		// 呼び出し元へ結果を返して終了
		Intent retIntent = new Intent();
		retIntent.putExtra("retId",4);
		setResult(RESULT_OK,retIntent);
		finish();
		
	}	
	
	public void onClickBtn3() {
		// 呼び出し元へ結果を返して終了
		Intent retIntent = new Intent();
		retIntent.putExtra("retId",2);
		setResult(RESULT_OK,retIntent);
		finish();
		
	}	
	
	public void onClickBtn4() {
		// 呼び出し元へ結果を返して終了
		Intent retIntent = new Intent();
		retIntent.putExtra("retId",1);
		setResult(RESULT_OK,retIntent);
		finish();		
	}	
	
	/**
	 * Opens the genre panel for btn 1: removes any earlier genre buttons, lowers the bar, and lays
	 * out ten toggles in two rows of five.
	 */
	protected void topBtnClick(int btn) {
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) barLayout.getLayoutParams();

	 	WindowManager wm = getWindowManager();
    	Display disp = wm.getDefaultDisplay();
    	int width = disp.getWidth();
    	int height = disp.getHeight();
       
    	double per = width/640f;
    	
    	
		// ボタンを全部非表示
		for (int i = 10000; i < 12000; i++) {
			Button btn1 = (Button)barLayout.findViewById(i);
			if (btn1 != null) {
				barLayout.removeView(btn1);
			}
		}
		
		if (btn == 1) {
			
			moveBarLayout(0,(int)(-140 * per));
		
			
			// Label i goes with genre code (i + 1) * 100, so label 0 toggles code 100 and label 9
			// toggles code 1000.
			final String[] buttonText = new String[]{"みる","とまる","たべる","かう","あそぶ","ランチ・ご当地グルメ","特産品","イベント","交通機関","公共施設"};			
			
			for (int i = 0; i < 5; i ++) {

				final Button btn1 = new Button(this);

				final int genreIndex = i;
				
				// For i = 2: code 300, id 10300, which secondBtnClick finds again through bId +
				// 10000.
				btn1.setId((i+1)*100+10000);
				
				int onOff = searchGenre.get( (genreIndex+1)*100, 0);

				if (onOff == 1) {
					btn1.setBackgroundResource(R.drawable.border_button_on);
				}
				else {
					btn1.setBackgroundResource(R.drawable.border_button_off);
				}
				
				btn1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						secondBtnClick( (genreIndex+1)*100);
					}
			    });			
				
	    		
	    		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int)(128 * per),(int)(106 * per));
	    		// Five 128-unit cells span the 640-unit width; the first row starts at y 140 and
	    		// the second at 246 (140 + 106).
	    		params1.setMargins((int)((1+i*128)*per),(int)(140 * per),0,0);

				btn1.setGravity(Gravity.CENTER);
				btn1.setTextSize(13);
				btn1.setText(buttonText[i]);
				
				barLayout.addView(btn1,params1);

			}
			
			// Second row: i 5 to 9 give codes 600 to 1000.
			for (int i = 5; i < 10; i ++) {

				final Button btn1 = new Button(this);

				final int genreIndex = i;
				
				btn1.setId((i+1)*100+10000);
				
				int onOff = searchGenre.get( (genreIndex+1)*100, 0);

				if (onOff == 1) {
					btn1.setBackgroundResource(R.drawable.border_button_on);
				}
				else {
					btn1.setBackgroundResource(R.drawable.border_button_off);
				}
				
				btn1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						secondBtnClick( (genreIndex+1)*100);
					}
			    });			
				
	    		
	    		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int)(128 * per),(int)(106 * per));
	    		params1.setMargins((int)((1+(i-5)*128)*per),(int)(246 * per),0,0);

				btn1.setGravity(Gravity.CENTER);
				btn1.setTextSize(13);
				btn1.setText(buttonText[i]);
				
				barLayout.addView(btn1,params1);

			}			
			
			
		}
	
		
	}

	/**
	 * Flips one genre and its button image; nothing reloads until the search button is pressed.
	 */
	public void secondBtnClick(int bId) {
		
	 	WindowManager wm = getWindowManager();
    	Display disp = wm.getDefaultDisplay();
    	int width = disp.getWidth();
    	int height = disp.getHeight();
       
    	double per = width/640f;
    	
		// For bId 500 this finds the button with id 10500.
		Button btn = (Button) findViewById(bId+10000);
		
 	    int onOff = searchGenre.get(bId, 0);
 	    if (onOff == 1) {
 	    	btn.setBackgroundResource(R.drawable.border_button_off);
 	    	searchGenre.put(bId, 0);
 	    }
 	    else {
 	    	btn.setBackgroundResource(R.drawable.border_button_on);
 	    	searchGenre.put(bId, 1);
 	    }

		
	}

	
	
	/**
	 * Same toggle as secondBtnClick.
	 */
	public void thirdBtnClick(int bId) {
		
	 	WindowManager wm = getWindowManager();
    	Display disp = wm.getDefaultDisplay();
    	int width = disp.getWidth();
    	int height = disp.getHeight();
       
    	double per = width/640f;
    	
		Button btn = (Button) findViewById(bId+10000);
		
 	    int onOff = searchGenre.get(bId, 0);
 	    if (onOff == 1) {
 	    	btn.setBackgroundResource(R.drawable.border_button_off);
 	    	searchGenre.put(bId, 0);
 	    }
 	    else {
 	    	btn.setBackgroundResource(R.drawable.border_button_on);
 	    	searchGenre.put(bId, 1);
 	    }		
	}
	
	


	protected void moveBarLayout(int nextX,int nextY) {

		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) barLayout.getLayoutParams();
		// Replaces all four margins, keeping only the top offset; the bar slides vertically.
		param.setMargins(0, nextY, 0, 0);
		barLayout.setLayoutParams(param);
	}



    
	/**
	 * Uses the static ctx to open details and sends the numeric id as a string under ShopId,
	 * matching the list path.
	 */
	static public void onObjectTap(int id) {
		
		Intent intent = new Intent(ctx, ShopDetailActivity.class);
		intent.putExtra("ShopId",String.valueOf(id));
		intent.setAction(Intent.ACTION_VIEW);
		ctx.startActivity(intent);


	}


	

	// マップ用変数
	public static int pId;
	/**
	 * Created in onCreate; loadData shows it and showShop dismisses it.
	 */
	static ProgressDialog mDialog;

	/**
	 * Reacts to the location callbacks: toasts while no fix exists and feeds each update to the
	 * dot overlay.
	 */
	final class SimpleLocationManager extends BetterLocationManager {

		public SimpleLocationManager(LocationManager locationManager) {
			super(locationManager);
		}

		protected void onLocationProgress(long elapsedTimeMillis) {
			Location currentLocation = getCurrentLocation();

			if (currentLocation == null) {
				// Shown once, on the first progress call at elapsed 0.
				if (elapsedTimeMillis == 0) {
					Toast.makeText(getApplicationContext(), "現在地を特定しています。",
							Toast.LENGTH_LONG).show();
				}
			}
		}

		protected void onLocationProviderNotAvailable() {
		}

		protected void onLocationTimeout() {
			Location currentLocation = getCurrentLocation();

			// Only warns when the timeout leaves no fix at all.
			if (currentLocation == null) {
				Toast.makeText(getApplicationContext(), "一時的に現在地を検出できません。", Toast.LENGTH_LONG)
						.show();
			}
		}

		protected void onUpdateLocation(Location currentLocation, int counter) {
			currentLocationOverlay.setCurrentLocation(currentLocation);
		}

	}
 

	/**
	 * Holds at most one item, the current position, drawn as a centred blue dot with an accuracy
	 * circle.
	 */
	final class CurrentLocationOverlay extends ItemizedOverlay<OverlayItem> {
		private Location currentLocation;

		public CurrentLocationOverlay() {
			super(boundCenter(getResources().getDrawable(R.drawable.blue_dot)));

			// ItemizedOverlay needs populate before it draws; with no location yet, size is 0.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			// Only called for indexes below size(), so currentLocation is set here.
			return new OverlayItem(new GeoPoint((int) (currentLocation
					.getLatitude() * 1E6), (int) (currentLocation
					.getLongitude() * 1E6)), null, null);
		}

		public int size() {
			return (currentLocation == null) ? 0 : 1;
		}

		/**
		 * Derives pixels per metre from a 0.01 degree longitude step: if that step is 880 m and
		 * 100 px, a 44 m accuracy gives a 5 px radius. The shadow pass draws nothing.
		 */
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			if (!shadow) {
				if (currentLocation != null && currentLocation.hasAccuracy()) {
					double testLongitude = currentLocation.getLongitude()
							+ 0.01;
					float[] results = new float[1];

					Location.distanceBetween(
							currentLocation.getLatitude(),
							currentLocation.getLongitude(),
							currentLocation.getLatitude(), testLongitude,
							results);

					GeoPoint geoPoint = getItem(0).getPoint();
					GeoPoint testGeoPoint = new GeoPoint(geoPoint
							.getLatitudeE6(), (int) (testLongitude * 1E6));

					Projection projection = mapView.getProjection();

					Point point = projection.toPixels(geoPoint, null);
					Point testPoint = projection.toPixels(testGeoPoint, null);

					int pixels = Math.abs(point.x - testPoint.x);

					// A step of 0 pixels would give a radius of 0, so the circle is skipped.
					if (pixels > 0) {
						float radius = (pixels * currentLocation.getAccuracy())
								/ results[0];

						Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

						paint.setStyle(Paint.Style.FILL);
						// A translucent fill, then a stronger outline over the same circle.
						paint.setColor(Color.argb(34, 51, 153, 255));
						canvas.drawCircle(point.x, point.y, radius, paint);

						paint.setStyle(Paint.Style.STROKE);
						paint.setColor(Color.argb(170, 0, 102, 255));
						canvas.drawCircle(point.x, point.y, radius, paint);
					}
				}

				super.draw(canvas, mapView, shadow);
			}
		}

		public void setCurrentLocation(Location currentLocation) {
			this.currentLocation = currentLocation;

			// Makes ItemizedOverlay read size() and createItem again so the dot moves or appears.
			populate();
		}
	}
	
	
}
