package travel.itours.izumozaki;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;

import java.util.function.BooleanSupplier;

/** Lets the app's downloads run: their work is on background threads, their results on the main looper. */
final class Wait {

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static void finished(AsyncTask<?, ?, ?> task) throws InterruptedException {
        until(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** A GPS fix such as the location service hands on, with its time set. */
    static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(50);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }
}
