/*
 * The start, standing in for the phone: it starts the data server stand-in, launches the app's
 * launcher activity in Robolectric as the phone's launcher would, lets the top message download
 * finish and prints what the top screen shows. Run it with: mvn -q test -Dtest=StartApp
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.DataServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        DataServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity top = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        View root = top.findViewById(android.R.id.content);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 100 && shown.indexOf("message:") < 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            shown.setLength(0);
            describe(root, shown);
        }
        System.out.println("Top screen of " + launch.getComponent().getShortClassName() + ":\n" + shown);
    }

    private static void describe(View view, StringBuilder out) {
        if (view instanceof ImageButton) {
            out.append("  button ").append(view.getResources().getResourceEntryName(view.getId()))
                    .append(" at ").append(view.getLeft()).append(',').append(view.getTop())
                    .append(" size ").append(view.getWidth()).append('x').append(view.getHeight()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  message: ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
