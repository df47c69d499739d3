/*
 * Checks the shop detail screen under Robolectric against DataServer, which is started before each
 * test. open starts ShopDetailActivity with a ShopId extra and waits for its data task and its
 * three picture tasks; the tests then read the activity's static views. found and texts walk the
 * view tree, so the rows built into contentsLine can be compared as plain text and their buttons
 * clicked in order. The last test drives ImagingTask alone on a local file.
 */
package travel.itours.izumozaki;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.DataServer;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        DataServer.start();
    }

    /** Opens the shop as the map's list does, and waits for its data and pictures. */
    private ShopDetailActivity open(String shopId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class);
        intent.putExtra("ShopId", shopId);
        intent.setAction(Intent.ACTION_VIEW);
        // setup runs the activity through onResume, so the data load has started before the waits
        // below.
        ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        Wait.finished(ShopDetailActivity.downloadTask);
        // Each picture has its own task, and all three must end before any picture's visibility is
        // checked.
        Wait.finished(ShopDetailActivity.task);
        Wait.finished(ShopDetailActivity.task2);
        Wait.finished(ShopDetailActivity.task3);
        return shop;
    }

    /**
     * Walks depth first in child order. A view of the wanted type is collected and its children
     * are not searched.
     */
    private static <T extends View> List<T> found(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
        return into;
    }

    /**
     * Every TextView's text in tree order, so the labels and values of all rows come out as one
     * flat list; image buttons add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        for (TextView text : found(view, TextView.class, new ArrayList<TextView>())) {
            texts.add(text.getText().toString());
        }
        return texts;
    }

    @Test
    public void showsTheShopAndItsRowsOpenTheirApps() throws Exception {
        ShopDetailActivity shop = open("1");
        assertEquals("海の記念館", ShopDetailActivity.shopName.getText().toString());
        assertEquals("港町の歴史にふれる", ShopDetailActivity.catchcopy.getText().toString());
        assertEquals("町の歩みを写真と資料で紹介しています。", ShopDetailActivity.pr.getText().toString());
        for (ImageView picture : List.of(ShopDetailActivity.shopImage1, ShopDetailActivity.shopImage2, ShopDetailActivity.shopImage3)) {
            assertEquals(View.VISIBLE, picture.getVisibility());
            assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
        }

        // Rows keep the server's order, with each label before its value. The mail and link rows
        // carry a third text naming their kind.
        assertEquals(List.of("月曜休館", "0258-00-0001",
                "住所", "新潟県三島郡出雲崎町尼瀬1-1",
                "お問い合わせはメールで", "email", "museum@town-one.example",
                "詳しくはホームページへ", "URL", "http://api.sightseeing.example/museum",
                "営業時間", "9:00〜17:00", "入館料", "大人300円"), texts(ShopDetailActivity.contentsLine));

        List<ImageButton> buttons = found(ShopDetailActivity.contentsLine, ImageButton.class, new ArrayList<ImageButton>());
        // Four rows have a button: phone, address, mail and link, in that order.
        assertEquals(4, buttons.size());
        buttons.get(0).performClick();
        Intent dial = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0258-00-0001", dial.getDataString());
        buttons.get(1).performClick();
        // The geo URI holds the shop's latitude and longitude both as the point and as the query,
        // at zoom 15.
        assertEquals("geo:37.5312,138.7101?q=37.5312,138.7101&z=15", shadowOf(shop).getNextStartedActivity().getDataString());
        buttons.get(2).performClick();
        Intent mail = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail address goes out as a one-element EXTRA_EMAIL array.
        assertArrayEquals(new String[]{"museum@town-one.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        buttons.get(3).performClick();
        assertEquals("http://api.sightseeing.example/museum", shadowOf(shop).getNextStartedActivity().getDataString());
    }

    @Test
    public void theSnsButtonsStartTheirIntentsOrAlert() throws Exception {
        ShopDetailActivity shop = open("1");
        shop.findViewById(R.id.object_detail_btn1).performClick();
        // Button 1 opens the app's root URI, and button 3 opens the shop's page within it.
        assertEquals("fb://", shadowOf(shop).getNextStartedActivity().getDataString());
        shop.findViewById(R.id.object_detail_btn3).performClick();
        assertEquals("fb://page/museum.page", shadowOf(shop).getNextStartedActivity().getDataString());

        // checkActivities(true) makes startActivity fail for any intent that no installed activity
        // handles, as on a device without the app; the screen then shows an alert instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shop.findViewById(R.id.object_detail_btn1).performClick();
        assertEquals("facebook公式アプリケーションがダウンロードされていません。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void withoutAnAppForARowItsButtonAlertsInsteadOfCrashing() throws Exception {
        open("1");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        List<ImageButton> buttons = found(ShopDetailActivity.contentsLine, ImageButton.class, new ArrayList<ImageButton>());
        String[] messages = {"電話アプリケーションがインストールされていません。", "地図アプリケーションがインストールされていません。",
                "メールアプリケーションがインストールされていません。", "ブラウザがインストールされていません。"};
        // The messages follow the buttons' order: phone, map, mail, browser.
        for (int i = 0; i < messages.length; i++) {
            buttons.get(i).performClick();
            assertEquals(messages[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void missingFieldsShowNoRowAndAMissingPictureHidesItsPlace() throws Exception {
        // Shop 4 lacks a catchcopy and every row field, and has no second picture, so that
        // picture, its wait bar and its line are all gone.
        open("4");
        assertEquals("民宿 潮風", ShopDetailActivity.shopName.getText().toString());
        assertEquals("", ShopDetailActivity.catchcopy.getText().toString());
        assertEquals(List.of(), texts(ShopDetailActivity.contentsLine));
        assertEquals(View.VISIBLE, ShopDetailActivity.shopImage1.getVisibility());
        assertEquals(View.GONE, ShopDetailActivity.shopImage2.getVisibility());
        assertEquals(View.GONE, ShopDetailActivity.waitBar2.getVisibility());
        assertEquals(View.GONE, ShopDetailActivity.img2Line.getVisibility());

        // Opening a second time in the same test replaces the static views with the new screen's.
        // Shop 5's first picture is missing, so its whole line is hidden.
        open("5");
        assertEquals(View.GONE, ShopDetailActivity.img1Line.getVisibility());
    }

    @Test
    public void imagingTaskShowsALocalPictureAtOneSixteenth() throws Exception {
        File file = folder.newFile("photo.png");
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", file);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setVisibility(View.GONE);
        ImagingTask task = new ImagingTask(view);
        // The task is given a file path, not a URL.
        task.execute(file.getPath());
        Wait.finished(task);
        assertEquals(View.VISIBLE, view.getVisibility());
        // A 320 by 240 image shrunk to one sixteenth on each side gives 20 by 15.
        assertEquals(20, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertEquals(15, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
    }
}
