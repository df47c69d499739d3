/*
 * Course list screen. Its state is static so the static loadData and showShop can reach it.
 * onResume scales the layout and calls loadData, which shows a non-cancelable progress dialog and
 * starts a DataDownloadTask with mode 2 and order 3. showShop then dismisses the dialog and
 * rebuilds the list from ht.courceData, ending with a blank item. Tapping a real row opens
 * CourceDetailActivity, and returned retIds are passed on to MainActivity.
 */
package travel.itours.izumozaki;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNaviActivity extends Activity {

    static int genre;
    static ListView listView;
    static NaviItemBeanAdapter adapter;
    static ProgressDialog mDialog;
    static float per;
    static Context ctx;
    int width;
    int height;
	static DataDownloadTask ht;

    /**
     * One list is shared by every instance and is cleared before each refill, so repeated loads do
     * not duplicate rows.
     */
    static List<NaviItemBean> list  = new ArrayList<NaviItemBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.navi_list_view);
        ctx = this;

        // リストビューの設定
 		listView = (ListView) findViewById(R.id.navilist);
 		listView.setScrollingCacheEnabled(false);
 		listView.setOnItemClickListener(new ImageViewOnClick());

 		// 前画面の番号を取得
 		genre = getIntent().getIntExtra("genre", 0);

 	    mDialog = new ProgressDialog(this);

 	    // 戻るボタン
 	    ImageButton backButton = (ImageButton)findViewById(R.id.header_btn_back);
 	    backButton.setOnClickListener(new View.OnClickListener()
 		{
 			public void onClick( View v ){
 				finish();
 			}
 		});
    }

    public void onResume()
    {
 	   super.onResume();

        // ディスプレイ幅
        WindowManager w = getWindowManager();
        Display d = w.getDefaultDisplay();
        width = d.getWidth(); //横幅
        height = d.getHeight(); //縦幅
        per = (float)width/(float)640;


        // リストの位置
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)listView.getLayoutParams();
        // Reuses the list's existing params, so any rules set in XML are kept. Only the top margin
        // changes: 221 x 1.125 = 248.625, truncated to 248.
        param.topMargin = Double.valueOf(221*per).intValue();
        listView.setLayoutParams(param);

        // ボタンなど
        ImageButton imageBtn;
		imageBtn = (ImageButton)findViewById(R.id.header_btn_back);
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams((int)(111*per), (int)(74*per));
        param2.setMargins((int)(per*0), (int)(0*per) , 0, 0);
		imageBtn.setLayoutParams(param2);

		ImageView imageView = (ImageView) findViewById(R.id.navi_bg2);
		RelativeLayout.LayoutParams param3 =
                new RelativeLayout.LayoutParams((int)(600*per), (int)(80*per));
        param3.setMargins((int)(22*per),(int) (90*per), 0, 0);
		imageView.setLayoutParams(param3);

		ImageView imageView1 = (ImageView) findViewById(R.id.bg);
		RelativeLayout.LayoutParams param4 =
                new RelativeLayout.LayoutParams((int)(640*per), (int)(1096*per));
        param4.setMargins(0,0, 0, 0);
		imageView1.setLayoutParams(param4);

		// show data
		loadData();
    }


    // 読み込み開始
    public static void loadData() {
   		// mDialog is used before the null check, so onCreate must have run first.
   		mDialog.setCancelable(false);

   		// A dialog that is already showing is dismissed before the message is set and it is shown
   		// again.
   		if (mDialog != null && mDialog.isShowing())
   		{
   			mDialog.dismiss();
   		}

   		mDialog.setMessage("データを読み込み中です");
   		mDialog.show();
 	 	
		// データを読み込み
		ht = new DataDownloadTask();
		ht.returnId = 11;
		ht.ctx = ctx;
		ht.mode = "2";
		ht.order = "3";
		ht.shopId = "";
		ht.execute();
  	}

	// view
	public static void showShop(){

		if ( mDialog != null && mDialog.isShowing() ) {
			mDialog.dismiss();
		}

		try{

			// If getString throws below, the loop stops, the error is logged and the adapter is
			// not replaced, but the list keeps the rows added so far.
			list.clear();

			// Rows follow the order of ids in shopList, and each id is looked up in shopData.
			for(int i=0;  i<ht.courceData.shopList.size() ; ++i){
				String shopId = ht.courceData.shopList.get(i);
				JSONObject shopData = (JSONObject)ht.courceData.shopData.get(shopId);

				NaviItemBean bean = new NaviItemBean();
				bean.cource_name = shopData.getString("name_lng1");
				bean.description = shopData.getString("description_lng1");
				bean.id = shopData.getString("id");
				// Each row carries the screen scale so the adapter can size it.
				bean.per = (double)per;
				list.add(bean);
			}

			// A trailing filler row marked with blankData 1, which the click handler ignores.
			NaviItemBean bean = new NaviItemBean();
			bean.blankData = 1;
			list.add(bean);

			// A new adapter is built on every load over the same static list.
			adapter = new NaviItemBeanAdapter(ctx, 0, list);
			listView.setAdapter(adapter);

		}catch(JSONException e){
			Log.d("tourguide", "Err:"+e);
		}
    }


    public class ImageViewOnClick implements AdapterView.OnItemClickListener {

    	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
			/***************** リスト処理 ******************/
    		ListView listView = (ListView) parent;
    		NaviItemBean item = (NaviItemBean) listView.getItemAtPosition(position);

    		// The blank filler row opens nothing.
    		if(item.blankData != 1){
	    		Intent intent = new Intent(MyNaviActivity.this, CourceDetailActivity.class);
	    		intent.putExtra("CourceId", item.id);
	    		intent.setAction(Intent.ACTION_VIEW);
	    		startActivityForResult(intent, 0);
    		}
    	}
    }


 	/**
 	 * Each onClickBtn ends with RESULT_OK and a retId that MainActivity maps to its own buttons:
 	 * btn1 sends 0 (nothing), btn2 sends 3 (map, genre 2), btn3 sends 2 (map, genre 1) and btn4
 	 * sends 1 (reopen this list).
 	 */
 	public void onClickBtn1(){
 		Intent returnIntent = new Intent();
 		returnIntent.putExtra("retId",0);
 		setResult(RESULT_OK, returnIntent);
 		finish();
 	}

 	public void onClickBtn2(){
 		Intent returnIntent = new Intent();
 		returnIntent.putExtra("retId",3);
 		setResult(RESULT_OK, returnIntent);
 		finish();
 	}

 	public void onClickBtn3(){
 		Intent returnIntent = new Intent();
 		returnIntent.putExtra("retId",2);
 		setResult(RESULT_OK, returnIntent);
 		finish();
 	}

 	public void onClickBtn4(){
 		Intent returnIntent = new Intent();
 		returnIntent.putExtra("retId",1);
 		setResult(RESULT_OK, returnIntent);
 		finish();

 	}

     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
   	
         if (resultCode == Activity.RESULT_OK && 
     	        requestCode == 0 ) {
     		// A missing retId reads as 0, which enters this branch but matches nothing. A child
     		// retId of 2 calls onClickBtn2, which sends 3 to MainActivity; 3 sends 2 and 4 sends
     		// 1.
     		if (data.getIntExtra("retId", 0) != 1) {
     			if(data.getIntExtra("retId", 0) == 2){
     				onClickBtn2();
     			}else if(data.getIntExtra("retId", 0) == 3){
     				onClickBtn3();
     			}else if(data.getIntExtra("retId", 0) == 4){
     				onClickBtn4();
     			}
     		}
     	}
     }
}
