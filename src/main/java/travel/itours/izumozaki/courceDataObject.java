/*
 * Loads course data from the server with blocking HTTP GETs into static state shared by all
 * instances. loadShopList sends the static genre, shopId, mode and location as a search. It fills
 * shopList with ids in the server's order and shopData with an id-to-JSONObject map. loadShop
 * fetches one course's detail for shopId and stores it in shopData under that id. The constructor
 * resets the shared fields, so callers set them afterwards, and failures are swallowed rather than
 * reported.
 */
package travel.itours.izumozaki;

import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class courceDataObject {
    //server
    private String authority = "data.town-one.example";
    private String scheme = "http";
    public String appId="1";
    private String path;


    public static String mode;
    public static String location;

    public static String shopId;
    public int target;

    public static List<String> shopList;
    /**
     * Raw map from id string to JSONObject; the two loaders here only put JSONObject values in it.
     */
    public static HashMap shopData;//JSONObjectを複数保存するために必要

    public static List<String> searchGenre;

    public static String order;
    /**
     * Static and never set here, so it is sent as "0" unless a caller assigns it first.
     */
    public static int genre;

    // 生成のたびに共有データを初期化する
    public courceDataObject() {
        mode="1";
        location="";
        shopId="";
        target=0;
        shopList= new ArrayList<String>();
        shopData=new HashMap();
        searchGenre=new ArrayList<String>();
    }

    public void loadShopList() {
        HttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        // reset
        shopList.clear();
        // Clearing before the request means a failed request leaves both collections empty instead
        // of holding an older result.
        shopData.clear();

        Uri.Builder builder = new Uri.Builder();
        path="/courceSearch.php";


        builder.scheme(scheme);
        builder.authority(authority);
        builder.path(path);
        builder.appendQueryParameter("genre",Integer.toString(genre));
        builder.appendQueryParameter("id", shopId);
        builder.appendQueryParameter("appId", "1");
        builder.appendQueryParameter("mode", mode);
        builder.appendQueryParameter("order", "0");
        // The search asks for results with desc set to 1 and order fixed at 0, regardless of the
        // static order field.
        builder.appendQueryParameter("desc", "1");
        builder.appendQueryParameter("location", location);
        String uri = builder.toString();
        HttpUriRequest request = new HttpGet(uri);
        HttpResponse response = null;
        try {
            response = client.execute(request);
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }

        String resultJSONStr = null;
        if (response != null) {
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                try {
                    resultJSONStr = EntityUtils.toString(entity);
                } catch (ParseException e) {
                } catch (IOException e) {
                } finally {
                    try {
                        entity.consumeContent();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // The client is shut down after every request, so each load opens fresh connections.
        client.getConnectionManager().shutdown();

        //dataをshopListとshopDataにいれる
        if (resultJSONStr != null) {
            JSONObject jsonRoot = null;
            try {
                jsonRoot = new JSONObject(resultJSONStr);
                JSONObject shopDataSingle = jsonRoot.getJSONObject("data");
                // "order" lists ids in display order, and "data" maps each id to its record.
                JSONArray shopDataOrder=jsonRoot.getJSONArray("order");

                // reset
                shopList.clear();
                // Cleared again only after both fields parsed, so the list is rebuilt from this
                // reply alone.
                shopData.clear();

                // For example, order ["12","7"] gives shopList ["12","7"] and shopData entries 12
                // and 7 with data["12"] and data["7"]. If an id is missing from data,
                // getJSONObject throws, the loop stops, and only the entries before it remain.
                for(int i=0;i<shopDataOrder.length();i++){
                    String id=shopDataOrder.getString(i);
                    JSONObject jsonObject = shopDataSingle.getJSONObject(id);
                    shopList.add(id);
                    shopData.put(id, jsonObject);
                }


            } catch (JSONException e) {
            }
        }
    }


    /**
     * Unlike loadShopList this clears nothing, so it adds or replaces only the shopId entry; a
     * detail record therefore overwrites the search summary kept under the same id.
     */
    public void loadShop(){
        HttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        Uri.Builder builder = new Uri.Builder();

        path="/courceDetail.php";

        builder.scheme(scheme);
        builder.authority(authority);
        builder.path(path);
        builder.appendQueryParameter("id", shopId);
        builder.appendQueryParameter("appId", "1");
        builder.appendQueryParameter("mode", mode);
        builder.appendQueryParameter("location", location);
        String uri = builder.toString();
        HttpUriRequest request = new HttpGet(uri);
        HttpResponse response = null;
        try {
            response = client.execute(request);
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }

        String resultJSONStr = null;
        if (response != null) {
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                try {
                    resultJSONStr = EntityUtils.toString(entity);
                } catch (ParseException e) {
                } catch (IOException e) {
                } finally {
                    try {
                        entity.consumeContent();
                    } catch (IOException e) {
                    }
                }
            }
        }
        client.getConnectionManager().shutdown();

        if (resultJSONStr != null) {
            JSONObject jsonRoot = null;
            try {
                jsonRoot = new JSONObject(resultJSONStr);
                JSONObject shopDataSingle = jsonRoot.getJSONObject("data");
                // The whole "data" object is stored under the current shopId; if "data" is
                // missing, the exception skips the put and shopData is unchanged.
                shopData.put(shopId,shopDataSingle);

            } catch (JSONException e) {
            }
        }
    }



}
