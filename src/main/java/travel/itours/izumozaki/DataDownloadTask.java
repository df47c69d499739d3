package travel.itours.izumozaki;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one screen's data off the main thread, then calls that screen back by returnId:
 * 0 the map's shops, 1 a shop, 2 the AR screen's shops, 10 the top message, 11 the course
 * list, 12 a course.
 */
public class DataDownloadTask extends AsyncTask<Void, Void, Void> {

	public int returnId;
	public Context ctx;
	public String shopId = "";
	public String mode = "1";
	public String order = "0";
	public List<String> searchGenre = new ArrayList<String>();
	// Set by the map screen; nothing here reads them.
	public int type;
	public int open;

	public shopDataObject shopData;
	public courceDataObject courceData;
	public TopMessagaData topMessageData;

	@Override
	protected Void doInBackground(Void... params) {
		if (returnId == 10) {
			topMessageData = new TopMessagaData();
			topMessageData.mode = mode;
			topMessageData.loadMessage();
		}
		else if (returnId == 11 || returnId == 12) {
			// The data objects keep their data in static fields, so each is set up just before it
			// loads.
			courceData = new courceDataObject();
			courceData.shopId = shopId;
			courceData.mode = mode;
			courceData.order = order;
			if (returnId == 11) {
				courceData.loadShopList();
			}
			else {
				courceData.loadShop();
			}
		}
		else {
			shopData = new shopDataObject();
			shopData.shopId = shopId;
			shopData.mode = mode;
			shopData.order = order;
			shopData.searchGenre = searchGenre;
			if (returnId == 1) {
				shopData.loadShop();
			}
			else {
				shopData.loadShopList();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (returnId == 0) {
			MyMapActivity.showShop();
		}
		else if (returnId == 1) {
			ShopDetailActivity.showShop();
		}
		else if (returnId == 2) {
			ArActivity.showShop();
		}
		else if (returnId == 10) {
			MainActivity.messageLoaded();
		}
		else if (returnId == 11) {
			MyNaviActivity.showShop();
		}
		else if (returnId == 12) {
			CourceDetailActivity.showCource();
		}
	}
}
