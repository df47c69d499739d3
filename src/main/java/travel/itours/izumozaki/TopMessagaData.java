/*
 * Fetches a message record with a blocking HTTP GET and keeps the "data" object of the JSON reply
 * in the static shopData. The query values come from the static fields mode, location and shopId.
 * Because the constructor resets these, callers set them after constructing and before calling
 * loadMessage. Network, status and JSON failures are swallowed, and shopData keeps its previous
 * value.
 */
package travel.itours.izumozaki;

import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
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
import org.json.JSONException;
import org.json.JSONObject;

public class TopMessagaData {
    //server
    private String authority = "data.town-two.example";
    private String scheme = "http";
    public String appId="1";
    private String path;


    public static String mode;
    public static String location;

    public static String shopId;
    public int target;

    public static List<String> shopList;
    public static JSONObject shopData;

    public static List<String> searchGenre;

    public static String order;

    // 生成のたびに共有データを初期化する
    public TopMessagaData() {
        // These fields are static, so constructing any instance wipes values that were set through
        // earlier instances; only target is per instance.
        mode="1";
        location="";
        shopId="";
        target=0;
        shopList= new ArrayList<String>();
        shopData=new JSONObject();
        searchGenre=new ArrayList<String>();
    }

    public void loadMessage() {

        HttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        // Connection and socket read timeouts are both 10,000 ms, so a call can block the calling
        // thread for roughly 10 s at each stage.
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        Uri.Builder builder = new Uri.Builder();

        path="/appMessage.php";

        builder.scheme(scheme);
        builder.authority(authority);
        builder.path(path);
        builder.appendQueryParameter("id", shopId);
        builder.appendQueryParameter("appId", "1");
        builder.appendQueryParameter("mode", mode);
        builder.appendQueryParameter("order", "0");
        builder.appendQueryParameter("location", location);
        String uri = builder.toString();
        HttpUriRequest request = new HttpGet(uri);
        HttpResponse response = null;
        // A protocol or I/O failure leaves response null, which the later checks treat as no
        // result.
        try {
            response = client.execute(request);
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }

        String resultJSONStr = null;
        if (response != null) {
            // Any status other than 200 leaves resultJSONStr null, so shopData is left unchanged.
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                try {
                    resultJSONStr = EntityUtils.toString(entity);
                } catch (ParseException e) {
                } catch (IOException e) {
                } finally {
                    try {
                        // Consuming the entity releases the underlying connection even when
                        // reading the body failed.
                        entity.consumeContent();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // Each call creates its own client and shuts it down here, so no connection outlives the
        // call.
        client.getConnectionManager().shutdown();

        if (resultJSONStr != null) {
            JSONObject jsonRoot = null;
            try {
                jsonRoot = new JSONObject(resultJSONStr);
                // The reply must be an object with an object field "data". For example,
                // {"data":{"msg":"x"}} sets shopData to {"msg":"x"}; a missing or non-object
                // "data" throws and leaves shopData as it was.
                shopData = jsonRoot.getJSONObject("data");

            } catch (JSONException e) {
            }
        }

    }
}
