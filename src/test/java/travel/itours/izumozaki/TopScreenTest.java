package travel.itours.izumozaki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.DataServer;

@RunWith(RobolectricTestRunner.class)
public class TopScreenTest {

    @Before
    public void startServer() throws Exception {
        DataServer.start();
    }

    private MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.finished(MainActivity.ht);
        return activity;
    }

    @Test
    public void showsTheServersMessage() throws Exception {
        start();
        assertEquals("ようこそ。港町の散策と夕日をお楽しみください。", MainActivity.scrollView.getText().toString());
    }

    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        int[] buttons = {R.id.top_btn_1, R.id.top_btn_2, R.id.top_btn_3, R.id.top_btn_4};
        Class<?>[] screens = {MyNaviActivity.class, MyMapActivity.class, MyMapActivity.class, ArActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent next = shadow.getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (i == 1 || i == 2) {
                assertEquals(i, next.getIntExtra("genre", 0));
            }
        }
        activity.findViewById(R.id.top_btn_5).performClick();
        Intent link = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://api.sightseeing.example/link.php?id=1", link.getDataString());
    }

    @Test
    public void aChildsRetIdReopensAScreen() throws Exception {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.top_btn_1).performClick();
        Intent child = shadow.getNextStartedActivity();
        Class<?>[] screens = {MyNaviActivity.class, MyMapActivity.class, MyMapActivity.class, ArActivity.class};
        for (int retId = 1; retId <= 4; retId++) {
            shadow.receiveResult(child, Activity.RESULT_OK, new Intent().putExtra("retId", retId));
            child = shadow.getNextStartedActivity();
            assertEquals(screens[retId - 1].getName(), child.getComponent().getClassName());
        }
        shadow.receiveResult(child, Activity.RESULT_OK, new Intent().putExtra("retId", 0));
        assertEquals(null, shadow.getNextStartedActivity());
    }

    @Test
    public void theShopSearchSendsTheChosenGenres() {
        shopDataObject shops = new shopDataObject();
        shops.searchGenre.addAll(Arrays.asList("100", "500"));
        shops.loadShopList();
        assertEquals(Arrays.asList("1", "2", "5", "7"), shops.shopList);

        shops.searchGenre.clear();
        shops.loadShopList();
        assertTrue(shops.shopList.isEmpty());
    }

    @Test
    public void noMessageWhenTheServerFailsOrAnswersWithoutData() throws Exception {
        DataServer.stop();
        try {
            start();
            assertEquals("", MainActivity.scrollView.getText().toString());

            HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            bare.createContext("/", exchange -> {
                exchange.sendResponseHeaders(200, 2);
                exchange.getResponseBody().write("{}".getBytes());
                exchange.close();
            });
            bare.start();
            try {
                start();
                assertEquals("", MainActivity.scrollView.getText().toString());
                shopDataObject shops = new shopDataObject();
                shops.loadShopList();
                assertTrue(shops.shopList.isEmpty());
            } finally {
                bare.stop(0);
            }
        } finally {
            DataServer.start();
        }
    }
}
