package travel.itours.izumozaki;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AR screen: the camera preview with a tag for each shop ahead, placed across the screen by its
 * compass bearing from here less the heading. A tapped tag opens the shop.
 */
public class ArActivity extends Activity implements SensorEventListener, SurfaceHolder.Callback {

	// 視野角（度）
	static final float FIELD_OF_VIEW = 60f;

	static Context ctx;
	static DataDownloadTask dataTask;
	static ProgressDialog mDialog;
	static TagView tagView;

	static float heading = 0;

	Camera camera;
	SurfaceView preview;
	SensorManager sensorManager;
	ArLocationManager arLocationManager;

	// 全ジャンル
	static List<String> genreList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ctx = this;

		FrameLayout layout = new FrameLayout(this);

		preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		layout.addView(preview);

		tagView = new TagView(this);
		layout.addView(tagView);

		setContentView(layout);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		arLocationManager = new ArLocationManager(
				(LocationManager) getSystemService(Context.LOCATION_SERVICE));

		mDialog = new ProgressDialog(this);

		genreList.clear();
		for (int i = 100; i <= 1000; i += 100) {
			genreList.add(String.valueOf(i));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The preview starts in surfaceCreated, which follows onResume.
		camera = Camera.open();

		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_UI);

		if (arLocationManager.getCurrentLocation() == null) {
			arLocationManager.start();
		}

		loadData();
	}

	@Override
	protected void onPause() {
		sensorManager.unregisterListener(this);
		arLocationManager.stop();
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	// データ読み込み
	public static void loadData() {
		mDialog.setCancelable(false);
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog.setMessage("データを読み込み中です");
		mDialog.show();

		dataTask = new DataDownloadTask();
		dataTask.searchGenre = genreList;
		dataTask.returnId = 2;
		dataTask.ctx = ctx;
		dataTask.mode = "1";
		dataTask.execute();
	}

	// ショップ表示
	public static void showShop() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		tagView.invalidate();
	}

	/**
	 * The x of a tag's centre on a screen of the given width, or -1 when the shop lies outside the
	 * field of view. A shop straight ahead stands in the middle, one at half the field of view to
	 * the right at the right edge.
	 */
	static int tagX(Location here, double lat, double lon, float heading, int width) {
		float[] results = new float[2];
		Location.distanceBetween(here.getLatitude(), here.getLongitude(), lat, lon, results);
		float angle = results[1] - heading;
		while (angle > 180) {
			angle -= 360;
		}
		while (angle <= -180) {
			angle += 360;
		}
		if (Math.abs(angle) > FIELD_OF_VIEW / 2) {
			return -1;
		}
		return (int) (width / 2 + angle / (FIELD_OF_VIEW / 2) * width / 2);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public void onSensorChanged(SensorEvent event) {
		// The orientation sensor's first value is the azimuth, degrees clockwise from north.
		heading = event.values[0];
		tagView.invalidate();
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	final class ArLocationManager extends BetterLocationManager {

		public ArLocationManager(LocationManager locationManager) {
			super(locationManager);
		}

		protected void onLocationProgress(long elapsedTimeMillis) {
		}

		protected void onLocationProviderNotAvailable() {
		}

		protected void onLocationTimeout() {
		}

		protected void onUpdateLocation(Location currentLocation, int counter) {
			tagView.invalidate();
		}
	}

	/**
	 * Draws the shops' tags over the preview and opens the shop whose tag is tapped.
	 */
	final class TagView extends View {

		private Drawable infotag;
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private List<Rect> tagRects = new ArrayList<Rect>();
		private List<String> tagIds = new ArrayList<String>();

		public TagView(Context context) {
			super(context);
			infotag = getResources().getDrawable(R.drawable.infotag);
			paint.setColor(Color.BLACK);
			paint.setTextSize(16);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			tagRects.clear();
			tagIds.clear();

			Location here = arLocationManager.getCurrentLocation();
			if (here == null || dataTask == null || dataTask.shopData == null) {
				return;
			}

			int tagWidth = infotag.getIntrinsicWidth() * 2;
			int tagHeight = infotag.getIntrinsicHeight();

			try {
				for (int i = 0; i < dataTask.shopData.shopList.size(); i++) {
					String shopId = dataTask.shopData.shopList.get(i);
					JSONObject shop_data = (JSONObject) dataTask.shopData.shopData.get(shopId);
					if (!shop_data.has("lat") || shop_data.isNull("lat")
							|| !shop_data.has("lon") || shop_data.isNull("lon")) {
						continue;
					}
					int x = tagX(here, shop_data.getDouble("lat"), shop_data.getDouble("lon"),
							heading, getWidth());
					if (x < 0) {
						continue;
					}
					// Tags step down by one tag height, four rows deep, so that neighbours stay
					// apart.
					int y = getHeight() / 4 + (tagRects.size() % 4) * tagHeight;
					Rect rect = new Rect(x - tagWidth / 2, y, x + tagWidth / 2, y + tagHeight);
					infotag.setBounds(rect);
					infotag.draw(canvas);
					canvas.drawText(shop_data.getString("field_1001"), rect.left + 4,
							rect.centerY() + paint.getTextSize() / 3, paint);
					tagRects.add(rect);
					tagIds.add(shopId);
				}
			} catch (JSONException e) {
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The tag drawn last lies on top, so it is tried first.
				for (int i = tagRects.size() - 1; i >= 0; i--) {
					if (tagRects.get(i).contains((int) event.getX(), (int) event.getY())) {
						Intent intent = new Intent(ArActivity.this, ShopDetailActivity.class);
						intent.putExtra("ShopId", tagIds.get(i));
						intent.setAction(Intent.ACTION_VIEW);
						startActivity(intent);
						break;
					}
				}
			}
			return true;
		}
	}
}
