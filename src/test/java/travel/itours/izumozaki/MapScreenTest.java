/*
 * Drives the map screen under Robolectric against DataServer, which each test starts first. Most
 * tests open the map as a user would: they click a top button on MainActivity, build MyMapActivity
 * from the intent that click starts, and wait for MyMapActivity.dataTask before reading its static
 * overlays, mapView and listView. Drawing into a Drawn canvas shows which icons, circles and paths
 * the overlays produce. Touch events and clicks check what a pin, a genre toggle, the list switch
 * or the back button leads to. One test drives BetterLocationManager alone on the main looper's
 * clock.
 */
package travel.itours.izumozaki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowPath;
import org.robolectric.shadows.ShadowToast;

import server.DataServer;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    @Before
    public void startServer() throws Exception {
        DataServer.start();
    }

    /**
     * setup runs the activity through onResume, so its load has started. top_btn_2 and top_btn_3
     * lead to different shop sets below. Waiting for dataTask means the search's results have
     * reached the screen before any test looks.
     */
    private MyMapActivity open(int button) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MyMapActivity map = Robolectric.buildActivity(MyMapActivity.class, intent).setup().get();
        Wait.finished(MyMapActivity.dataTask);
        return map;
    }

    private static Bitmap bitmap(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * One id per MyItemizedOverlay, in overlay order, read from its first item's snippet; overlays
     * of any other kind are skipped.
     */
    private static List<String> pinnedIds() {
        List<String> ids = new ArrayList<String>();
        for (Overlay overlay : MyMapActivity.overlays) {
            if (overlay instanceof MyItemizedOverlay) {
                ids.add(((MyItemizedOverlay) overlay).getItem(0).getSnippet());
            }
        }
        return ids;
    }

    /**
     * GeoPoint takes microdegrees, so 37.5312 becomes 37531200. The result is where mapView's
     * projection puts that place at the current centre and zoom.
     */
    private static Point pixels(double lat, double lon) {
        return MyMapActivity.mapView.getProjection().toPixels(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)), null);
    }

    @Test
    public void pinsTheChosenGenresShopsWithTheirGenreIcons() throws Exception {
        open(R.id.top_btn_2);
        assertEquals(List.of("1", "2", "5", "7"), pinnedIds());

        Drawn drawn = new Drawn();
        // Drawing the whole map view runs each overlay's draw on the recording canvas, so the
        // bitmaps list the pin icons in the order of the overlays.
        MyMapActivity.mapView.draw(drawn);
        // Genres 110, 120 and 150 have their own icons; 210 has none and takes 200's.
        assertEquals(List.of(bitmap(MyMapActivity.icon110), bitmap(MyMapActivity.icon120),
                bitmap(MyMapActivity.icon150), bitmap(MyMapActivity.icon200)), drawn.bitmaps);
    }

    @Test
    public void aLocationFixShowsTheDotAndItsAccuracyCircle() throws Exception {
        MyMapActivity map = open(R.id.top_btn_3);
        assertEquals(List.of("3", "4", "6"), pinnedIds());
        assertEquals("現在地を特定しています。", ShadowToast.getTextOfLatestToast());

        // The simulated fix reaches its listener through the main looper, so the looper must be
        // idled before the map is drawn.
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(Wait.fix(37.5300, 138.7080));
        shadowOf(Looper.getMainLooper()).idle();

        Drawn drawn = new Drawn();
        MyMapActivity.mapView.draw(drawn);
        // The dot and its accuracy circle share the fix's centre. Drawn keeps only centres, so the
        // radii go unchecked.
        assertEquals(List.of(pixels(37.5300, 138.7080), pixels(37.5300, 138.7080)), drawn.circles);
        // The dot's bitmap is the first one drawn, ahead of any pin.
        assertSame(bitmap(map.getResources().getDrawable(R.drawable.blue_dot)), drawn.bitmaps.get(0));
    }

    @Test
    public void aTappedPinOpensItsShop() throws Exception {
        MyMapActivity map = open(R.id.top_btn_2);
        Point museum = pixels(37.5312, 138.7101);
        long now = SystemClock.uptimeMillis();
        // The touch lands five pixels above the shop's point. That is inside the pin, because the
        // icon's bottom centre stands on the point. A down and an up at the same moment make one
        // tap.
        MyMapActivity.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, museum.x, museum.y - 5, 0));
        MyMapActivity.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, museum.x, museum.y - 5, 0));
        Intent shop = shadowOf(map).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        // The pin's snippet, shop id 1, travels on as the ShopId extra.
        assertEquals("1", shop.getStringExtra("ShopId"));
    }

    @Test
    public void theGenreTogglesChangeTheSearch() throws Exception {
        MyMapActivity map = open(R.id.top_btn_2);
        // Child 2 of the bar opens the genre toggles. Each genre gets one button whose id is 10000
        // plus the genre.
        map.barLayout.getChildAt(2).performClick();
        for (int genre = 100; genre <= 1000; genre += 100) {
            assertNotNull(map.findViewById(10000 + genre));
        }
        Button see = map.findViewById(10100);
        assertEquals("みる", see.getText().toString());
        assertEquals(R.drawable.border_button_on, shadowOf(see.getBackground()).getCreatedFromResId());
        // A click turns the toggle from on to off, and its background resource changes to match.
        see.performClick();
        assertEquals(R.drawable.border_button_off, shadowOf(see.getBackground()).getCreatedFromResId());
        map.findViewById(10300).performClick();

        // Child 3 searches again with the toggled genres, and the pins are read only once that new
        // load has finished.
        map.barLayout.getChildAt(3).performClick();
        Wait.finished(MyMapActivity.dataTask);
        assertEquals(List.of("3", "5", "7"), pinnedIds());
    }

    @Test
    public void theSwitchShowsListRowsAndThenThePinsAgain() throws Exception {
        MyMapActivity map = open(R.id.top_btn_2);
        DataDownloadTask loaded = MyMapActivity.dataTask;
        // The view with id 2001 swaps the map out of mainLayout and puts the list in.
        map.findViewById(2001).performClick();
        ListView list = MyMapActivity.listView;
        assertSame(map.mainLayout, list.getParent());

        // Rows are built straight from the adapter. The thumbnail loads in the background and
        // shows only when it arrives, so the test waits for it to become visible.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("海の記念館", ((TextView) row.findViewById(R.id.shop_name)).getText().toString());
        assertEquals("町の歩みを写真と資料で紹介しています。", ((TextView) row.findViewById(R.id.pr)).getText().toString());
        ImageView thumbnail = row.findViewById(R.id.shop_img);
        Wait.until(() -> thumbnail.getVisibility() == View.VISIBLE);
        assertNotNull(thumbnail.getDrawable());
        // Shop 5 has no list_1, so its row keeps an empty pr.
        View noPr = list.getAdapter().getView(2, null, list);
        assertEquals("夕日の丘公園", ((TextView) noPr.findViewById(R.id.shop_name)).getText().toString());
        assertEquals("", ((TextView) noPr.findViewById(R.id.pr)).getText().toString());

        // Tapping row 0 opens shop 1, the same shop whose pin comes first.
        list.performItemClick(row, 0, 0);
        assertEquals("1", shadowOf(map).getNextStartedActivity().getStringExtra("ShopId"));

        // A second click puts the map back. The pins are unchanged and dataTask is the same
        // object, so switching views does not load again.
        map.findViewById(2001).performClick();
        assertSame(map.mainLayout, MyMapActivity.mapView.getParent());
        assertEquals(List.of("1", "2", "5", "7"), pinnedIds());
        assertSame(loaded, MyMapActivity.dataTask);
    }

    @Test
    public void theBackButtonReturnsRetIdZero() throws Exception {
        MyMapActivity map = open(R.id.top_btn_2);
        // Child 4 of the bar is the back button. The -1 default tells a missing retId apart from
        // the expected 0.
        map.barLayout.getChildAt(4).performClick();
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertEquals(0, shadowOf(map).getResultIntent().getIntExtra("retId", -1));
    }

    @Test
    public void theTimeoutToastComesWhenNoFixDoes() throws Exception {
        open(R.id.top_btn_2);
        // No fix is simulated, so after 30 seconds of looper time the location search gives up and
        // the toast says so.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("一時的に現在地を検出できません。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLocationManagerReportsProgressTimeoutFixesAndMissingProviders() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        List<String> calls = new ArrayList<String>();
        // Each callback is logged as a string, so the order and arguments of every report can be
        // checked together.
        BetterLocationManager better = new BetterLocationManager(locationManager) {
            protected void onLocationProgress(long elapsedTimeMillis) {
                calls.add("progress " + elapsedTimeMillis);
            }

            protected void onLocationProviderNotAvailable() {
                calls.add("no provider");
            }

            protected void onLocationTimeout() {
                calls.add("timeout");
            }

            protected void onUpdateLocation(Location location, int counter) {
                calls.add("fix " + counter);
            }
        };
        better.start();
        // Without a fix, the 40 idle seconds give one progress report each second, from 0 to 29000
        // ms, 30 in all. One timeout follows, making 31 calls, and nothing comes after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals(31, calls.size());
        assertEquals("progress 0", calls.get(0));
        assertEquals("progress 29000", calls.get(29));
        assertEquals("timeout", calls.get(30));

        // A fix that arrives after the timeout is still taken: it is reported with counter 1 and
        // becomes the current location.
        shadowOf(locationManager).simulateLocation(Wait.fix(37.53, 138.71));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fix 1", calls.get(31));
        assertEquals(37.53, better.getCurrentLocation().getLatitude(), 0);

        better.stop();
        calls.clear();
        // With both the GPS and network providers off, start reports the lack once, and no
        // progress or timeout follows even across 40 seconds.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        better.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals(List.of("no provider"), calls);
    }

    @Test
    public void aPathOverlayDrawsThroughItsPointsAndAPinStandsAtItsPoint() throws Exception {
        MyMapActivity map = open(R.id.top_btn_2);
        GeoPoint start = new GeoPoint(37530000, 138700000);
        GeoPoint goal = new GeoPoint(37535000, 138715000);
        // The screen's own overlays are cleared so that only the path and the one pin are drawn.
        MyMapActivity.overlays.clear();
        MyMapActivity.overlays.add(new MyPathOverlay(List.of(start, goal)));
        MyItemizedOverlay pin = new MyItemizedOverlay(map.getResources().getDrawable(R.drawable.map_icon_goal), MyMapActivity.mapView);
        pin.addOverlay(new PinOverlayItem(goal));
        MyMapActivity.overlays.add(pin);

        Drawn drawn = new Drawn();
        MyMapActivity.mapView.draw(drawn);
        // Under Robolectric's legacy graphics the path's points can be read back. The first is a
        // move to the start's pixel, the second a line to the goal's.
        List<ShadowPath.Point> line = ((ShadowLegacyPath) Shadow.extract(drawn.paths.get(0))).getPoints();
        Point from = MyMapActivity.mapView.getProjection().toPixels(start, null);
        Point to = MyMapActivity.mapView.getProjection().toPixels(goal, null);
        assertEquals(new ShadowPath.Point(from.x, from.y, ShadowPath.Point.Type.MOVE_TO), line.get(0));
        assertEquals(new ShadowPath.Point(to.x, to.y, ShadowPath.Point.Type.LINE_TO), line.get(1));
        assertEquals(1, drawn.bitmaps.size());
        // The item keeps the very GeoPoint it was given.
        assertSame(pin.getItem(0).getPoint(), goal);
    }
}
