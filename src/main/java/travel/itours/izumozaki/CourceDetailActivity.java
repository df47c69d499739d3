package travel.itours.izumozaki;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONObject;

//コース詳細画面

public class CourceDetailActivity extends Activity implements DownloadImageTaskCallback {
	public static String courceId;

	static Context ctx;

	static DownloadImageTask task;

	static DataDownloadTask downloadTask;

	static ProgressDialog mDialog;

	static TextView courceName;
	static TextView description;
	static UrlImageView courceImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cource_detail);

		//パラメータ取得
		Intent courceIntent = this.getIntent();
		// The launching intent must carry a "CourceId" string extra, as MyNaviActivity gives it.
		Bundle courceExtras = courceIntent.getExtras();
		courceId = courceExtras.getString("CourceId");

		// As in ShopDetailActivity, the static callbacks reach the screen only through these.
		ctx = this;

		courceName = (TextView) findViewById(R.id.courcedetail_cource_name);
		description = (TextView) findViewById(R.id.courcedetail_description);
		courceImage = (UrlImageView) findViewById(R.id.shopdetail_img1);

		mDialog = new ProgressDialog(this);

		//戻るボタンの設定
		ImageButton backButton = (ImageButton) findViewById(R.id.header_btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CourceDetailActivity.this.finish();
			}
		});

		ImageButton closeButton = (ImageButton) findViewById(R.id.closeBtn);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CourceDetailActivity.this.finish();
			}
		});
	}

	@Override
	public void onResume() {
		//コースデータ読み込み
		loadCourceData();

		super.onResume();
	}

	/**
	 * Shows the loading dialog, starts the data download for courceId, and prepares a fresh image
	 * task, which showCource runs once the course is in.
	 */
	public static void loadCourceData() {
		mDialog.setCancelable(false);
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog.setMessage("データを読み込み中です");
		mDialog.show();

		downloadTask = new DataDownloadTask();
		downloadTask.ctx = ctx;
		downloadTask.shopId = courceId;
		downloadTask.mode = "2";
		downloadTask.returnId = 12;
		downloadTask.execute();

		task = new DownloadImageTask(ctx, 2);
		task.returnId = 1;

		courceImage.setVisibility(View.GONE);
	}

	/**
	 * Fills the screen from downloadTask.courceData for the current courceId. A course that the
	 * server lacks leaves the screen empty.
	 */
	public static void showCource() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		JSONObject object = (JSONObject) downloadTask.courceData.shopData.get(courceId);

		try {
			courceName.setText(object.getString("name_lng1"));
			description.setText(object.getString("description_lng1"));

			//画像
			task.execute("http://pictures.town-one.example/cource/201/" + courceId + ".jpg");
		} catch (Exception e) {
			Log.d("itours", "E:" + e);
		}
	}

	@Override
	public void onSuccessDownloadImage(Bitmap image, int returnId) {
		courceImage.setImageBitmap(image);
		courceImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFailedDownloadImage(int resId) {
		courceImage.setVisibility(View.GONE);
	}
}
