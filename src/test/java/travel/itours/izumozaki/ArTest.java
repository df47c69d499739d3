/*
 * Robolectric tests of the AR screen. The first opens it from the top screen, feeds one location
 * fix and one compass reading, and checks which shop names the tag view draws. It then taps a tag
 * to open its shop, and pauses to check that the camera was released. The second traces tagX's
 * angle arithmetic on a 320-pixel width.
 */
package travel.itours.izumozaki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import server.DataServer;

@RunWith(RobolectricTestRunner.class)
public class ArTest {

    @Before
    public void startServer() throws Exception {
        DataServer.start();
    }

    @Test
    public void tagsOfTheShopsAheadStandAtTheirBearingAndOpenTheirShop() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        // Added before ArActivity is built, since its onResume registers with the default
        // orientation sensor.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        main.findViewById(R.id.top_btn_4).performClick();
        ActivityController<ArActivity> controller =
                Robolectric.buildActivity(ArActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ArActivity ar = controller.get();
        Wait.finished(ArActivity.dataTask);

        Location here = Wait.fix(37.5300, 138.7080);
        shadowOf((LocationManager) ar.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Azimuth 45 puts north-east straight ahead, so bearings from 15 to 75 degrees fall in
        // view.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(orientation, new float[]{45, 0, 0}).build());
        shadowOf(Looper.getMainLooper()).idle();

        Drawn drawn = new Drawn();
        ArActivity.tagView.draw(drawn);
        // North-east of here lie shops 1, 3 and 5; the others are behind or to the side.
        assertEquals(List.of("海の記念館", "漁港食堂", "夕日の丘公園"), drawn.texts);

        // Shop 1 lies at a bearing of about 54 degrees, 9 to the right of the heading, which gives
        // an x near 0.65 of the width.
        int x = ArActivity.tagX(here, 37.5312, 138.7101, 45, ArActivity.tagView.getWidth());
        // The first tag drawn takes the top row, which starts at a quarter of the height; 5 pixels
        // lower is inside it.
        int y = ArActivity.tagView.getHeight() / 4 + 5;
        long now = SystemClock.uptimeMillis();
        ArActivity.tagView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ArActivity.tagView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        Intent shop = shadowOf(ar).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("ShopId"));

        // Taken before pause, since onPause nulls the field after releasing the camera.
        Camera camera = ar.camera;
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void aTagStandsByItsBearingLessTheHeadingWithinSixtyDegrees() {
        Location here = Wait.fix(37.5300, 138.7080);
        double north = 37.5400;
        assertEquals(160, ArActivity.tagX(here, north, 138.7080, 0, 320));
        // Heading 330 gives -330, wrapped to 30, the right edge at 320. Heading 30 gives -30, the
        // left edge at 0. Heading 350 gives 10, so 160 + 10/30 × 160 = 213.3, cut to 213.
        assertEquals(320, ArActivity.tagX(here, north, 138.7080, 330, 320));
        assertEquals(0, ArActivity.tagX(here, north, 138.7080, 30, 320));
        assertEquals(213, ArActivity.tagX(here, north, 138.7080, 350, 320));
        // One degree past half the field gives -1, as does heading 180, whose -180 wraps to 180.
        assertEquals(-1, ArActivity.tagX(here, north, 138.7080, 31, 320));
        assertEquals(-1, ArActivity.tagX(here, north, 138.7080, 180, 320));
    }
}
