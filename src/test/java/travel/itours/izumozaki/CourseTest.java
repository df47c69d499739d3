/*
 * Robolectric tests of the course list and detail screens, with DataServer started before each
 * test. openList reaches the list through the top screen's first button. openCourse builds the
 * detail screen from an intent and waits on its downloadTask. The tests cover the list's order and
 * rows, a tapped course's details, a course the server lacks, and a server that sends its order as
 * numbers.
 */
package travel.itours.izumozaki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.DataServer;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    @Before
    public void startServer() throws Exception {
        DataServer.start();
    }

    private MyNaviActivity openList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.top_btn_1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MyNaviActivity navi = Robolectric.buildActivity(MyNaviActivity.class, intent).setup().get();
        Wait.finished(MyNaviActivity.ht);
        return navi;
    }

    /**
     * The intent must carry a "CourceId" extra, which onCreate reads; downloadTask is set by
     * loadCourceData in onResume, so it exists once setup returns.
     */
    private CourceDetailActivity openCourse(Intent intent) throws Exception {
        CourceDetailActivity course = Robolectric.buildActivity(CourceDetailActivity.class, intent).setup().get();
        Wait.finished(CourceDetailActivity.downloadTask);
        return course;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theListShowsTheServersCoursesInItsOrderAndIgnoresTheBlankRow() throws Exception {
        MyNaviActivity navi = openList();
        ListView list = MyNaviActivity.listView;
        // Four rows, the last with an empty name.
        assertEquals(4, list.getAdapter().getCount());
        String[] names = {"夕日と港のコース", "街並み散策コース", "味めぐりコース", ""};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(list.getAdapter().getView(i, null, list), R.id.cource_name));
        }
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("港から丘の公園まで、夕日を見に歩きます。", text(row, R.id.pr));
        ImageView picture = row.findViewById(R.id.cource_img);
        // The thumbnail comes by its own download, so the picture is checked only once it turns
        // visible.
        Wait.until(() -> picture.getVisibility() == View.VISIBLE);
        assertNotNull(picture.getDrawable());

        // Position 3, the blank row, starts nothing; position 1 opens the detail screen with
        // CourceId "1".
        list.performItemClick(row, 3, 3);
        assertNull(shadowOf(navi).getNextStartedActivity());
        list.performItemClick(row, 1, 1);
        Intent detail = shadowOf(navi).getNextStartedActivity();
        assertEquals(CourceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("CourceId"));

        navi.findViewById(R.id.header_btn_back).performClick();
        assertTrue(navi.isFinishing());
    }

    @Test
    public void aTappedCourseShowsItsNamePictureAndDescription() throws Exception {
        MyNaviActivity navi = openList();
        MyNaviActivity.listView.performItemClick(null, 0, 0);
        CourceDetailActivity course = openCourse(shadowOf(navi).getNextStartedActivity());
        // task is the image download that showCource executes once the course data is in.
        Wait.finished(CourceDetailActivity.task);
        assertEquals("夕日と港のコース", text(course.getWindow().getDecorView(), R.id.courcedetail_cource_name));
        assertEquals("港から丘の公園まで、夕日を見に歩きます。", text(course.getWindow().getDecorView(), R.id.courcedetail_description));
        ImageView picture = course.findViewById(R.id.shopdetail_img1);
        // onSuccessDownloadImage set the picture and made it visible, undoing the GONE from
        // loadCourceData.
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());

        course.findViewById(R.id.closeBtn).performClick();
        assertTrue(course.isFinishing());
    }

    @Test
    public void aCourseTheServerLacksLeavesTheScreenEmpty() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourceDetailActivity.class);
        intent.putExtra("CourceId", "99");
        // With no entry for "99", showCource dismisses the dialog, gets a null object and throws
        // at the first getString inside its try. Neither text is set, the image task never runs,
        // and the picture keeps the GONE from loadCourceData.
        CourceDetailActivity course = openCourse(intent);
        assertFalse(CourceDetailActivity.mDialog.isShowing());
        assertEquals("", text(course.getWindow().getDecorView(), R.id.courcedetail_cource_name));
        assertEquals(View.GONE, course.findViewById(R.id.shopdetail_img1).getVisibility());

        course.findViewById(R.id.header_btn_back).performClick();
        assertTrue(course.isFinishing());
    }

    @Test
    public void aServerThatSendsTheOrderAsNumbersStillGetsItsCoursesListed() throws Exception {
        DataServer.stop();
        HttpServer numbers = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        numbers.createContext("/courceSearch.php", exchange -> {
            byte[] body = "{\"data\":{\"7\":{\"id\":\"7\",\"name_lng1\":\"Harbour walk\",\"description_lng1\":\"\"}},\"order\":[7]}"
                    .getBytes(StandardCharsets.UTF_8);
            // A 200 with the exact body length, so the client reads the whole body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        numbers.start();
        try {
            // Built with no intent, straight on the list screen.
            Robolectric.buildActivity(MyNaviActivity.class).setup();
            Wait.finished(MyNaviActivity.ht);
            ListView list = MyNaviActivity.listView;
            assertEquals("Harbour walk", text(list.getAdapter().getView(0, null, list), R.id.cource_name));
        } finally {
            // Stopped in finally so that port 80 is freed even when the assertion fails.
            numbers.stop(0);
        }
    }
}
