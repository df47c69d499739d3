/*
 * Fetches shop data as JSON by HTTP GET and keeps it in static fields that every instance shares.
 * A caller constructs one, which resets those fields, then sets shopId, mode, order and
 * searchGenre. It then calls loadShopList for an ordered id list with each shop's object in
 * shopData, or loadShop for a single shop. Both build their query with Uri.Builder and go through
 * request, which gives the body or null.
 */
package travel.itours.izumozaki;

import android.net.Uri;
import android.text.TextUtils;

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

public class shopDataObject {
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
     * Keyed by shop id, with the shop's JSONObject as the value; the raw type makes each reader
     * cast.
     */
    public static HashMap shopData;//JSONObjectを複数保存するために必要

    public static List<String> searchGenre;

    /**
     * The constructor does not reset order or genre, so order keeps the last value assigned.
     */
    public static String order;
    public static int genre;

    // 生成のたびに共有データを初期化する
    public shopDataObject() {
        // New list and map objects replace the old ones, so a reference kept to the previous list
        // still holds its old contents.
        mode="1";
        location="";
        shopId="";
        target=0;
        shopList= new ArrayList<String>();
        shopData=new HashMap();
        searchGenre=new ArrayList<String>();
    }

    /**
     * Loads the shops of the genres in searchGenre, in the server's order. If the request or the
     * parse fails, the list and map stay empty.
     */
    public void loadShopList() {
        // reset
        shopList.clear();
        shopData.clear();

        Uri.Builder builder = new Uri.Builder();
        path="/shopSearch.php";

        builder.scheme(scheme);
        builder.authority(authority);
        builder.path(path);
        // The chosen genres go as one comma-separated value, e.g. "100,500".
        builder.appendQueryParameter("genre", TextUtils.join(",", searchGenre));
        // The builder percent-encodes each value. An unset shopId sends an empty id, and location
        // goes as the constructor's empty string unless a caller assigns it.
        builder.appendQueryParameter("id", shopId);
        builder.appendQueryParameter("appId", "1");
        builder.appendQueryParameter("mode", mode);
        builder.appendQueryParameter("order", order);
        builder.appendQueryParameter("location", location);
        String resultJSONStr = request(builder.toString());

        //dataをshopListとshopDataにいれる
        if (resultJSONStr != null) {
            try {
                JSONObject jsonRoot = new JSONObject(resultJSONStr);
                // The body needs "data", which maps ids to shop objects, and "order", an array of
                // ids. getString turns a numeric id such as 7 into "7", so either form keys the
                // same entries.
                JSONObject shopDataSingle = jsonRoot.getJSONObject("data");
                JSONArray shopDataOrder=jsonRoot.getJSONArray("order");

                for(int i=0;i<shopDataOrder.length();i++){
                    String id=shopDataOrder.getString(i);
                    // An id in order that data lacks throws here and ends the loop, leaving the
                    // ids before it listed; ids found only in data are never listed.
                    JSONObject jsonObject = shopDataSingle.getJSONObject(id);
                    shopList.add(id);
                    shopData.put(id, jsonObject);
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Adds or replaces the single entry keyed by shopId. A failed request or a body without "data"
     * adds nothing.
     */
    public void loadShop(){
        Uri.Builder builder = new Uri.Builder();

        path="/shopDetail.php";

        builder.scheme(scheme);
        builder.authority(authority);
        builder.path(path);
        builder.appendQueryParameter("id", shopId);
        builder.appendQueryParameter("appId", "1");
        builder.appendQueryParameter("mode", mode);
        builder.appendQueryParameter("location", location);
        String resultJSONStr = request(builder.toString());

        if (resultJSONStr != null) {
            try {
                JSONObject jsonRoot = new JSONObject(resultJSONStr);
                // Nothing is cleared first: put replaces only this id's entry, and a body without
                // an object at "data" throws before put runs.
                shopData.put(shopId,jsonRoot.getJSONObject("data"));
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Returns the body of a 200 response, or null. Timeouts are 10 s to connect and 10 s of read
     * inactivity.
     */
    private String request(String uri) {
        HttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        HttpUriRequest request = new HttpGet(uri);
        HttpResponse response = null;
        try {
            // A protocol or I/O failure, timeouts included, leaves response null and so the result
            // null.
            response = client.execute(request);
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }

        String resultJSONStr = null;
        if (response != null) {
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                try {
                    // With no charset in the Content-Type, EntityUtils decodes the body as
                    // ISO-8859-1.
                    resultJSONStr = EntityUtils.toString(entity);
                } catch (ParseException e) {
                } catch (IOException e) {
                } finally {
                    try {
                        // Runs whether or not reading worked, releasing the entity's stream before
                        // the client shuts down at the end.
                        entity.consumeContent();
                    } catch (IOException e) {
                    }
                }
            }
        }
        client.getConnectionManager().shutdown();
        return resultJSONStr;
    }
}
