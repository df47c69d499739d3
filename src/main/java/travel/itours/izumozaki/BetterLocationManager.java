/*
 * Wraps a LocationManager so that a subclass only fills in four callbacks. start registers one
 * listener with each enabled provider, runs the progress runnable at once and posts the timeout.
 * The first fix cancels both, while every later fix still reaches onUpdateLocation. stop undoes
 * all three but keeps the last fix, so getCurrentLocation can be checked before starting again.
 */
package travel.itours.izumozaki;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

/**
 * Listens to the GPS and network providers that are enabled and reports through the callbacks:
 * progress at 0 and each second until a fix comes, a timeout when none has come within
 * TIMEOUT_MILLIS, and every fix. The callbacks run on the thread that created it.
 */
public abstract class BetterLocationManager {

	private static final long PROGRESS_INTERVAL_MILLIS = 1000;
	private static final long TIMEOUT_MILLIS = 30000;

	private LocationManager locationManager;
	/**
	 * Built with no looper argument, so it posts to the looper of the thread that constructs this
	 * object.
	 */
	private Handler handler = new Handler();
	private Location currentLocation;
	/**
	 * Counts fixes since construction; neither stop nor start resets it.
	 */
	private int counter;
	private long startTime;

	private LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			currentLocation = location;
			counter++;
			handler.removeCallbacks(progress);
			handler.removeCallbacks(timeout);
			onUpdateLocation(location, counter);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	private Runnable progress = new Runnable() {
		public void run() {
			onLocationProgress(SystemClock.uptimeMillis() - startTime);
			handler.postDelayed(this, PROGRESS_INTERVAL_MILLIS);
		}
	};

	private Runnable timeout = new Runnable() {
		public void run() {
			handler.removeCallbacks(progress);
			onLocationTimeout();
		}
	};

	public BetterLocationManager(LocationManager locationManager) {
		this.locationManager = locationManager;
	}

	public void start() {
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gps && !network) {
			onLocationProviderNotAvailable();
			return;
		}
		if (gps) {
			// Zero time and zero distance ask for every update the provider gives.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
		}
		if (network) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
		}
		// Set just before progress.run, so the first report gives 0 elapsed, then about 1000, 2000
		// and so on until a fix or the timeout.
		startTime = SystemClock.uptimeMillis();
		progress.run();
		handler.postDelayed(timeout, TIMEOUT_MILLIS);
	}

	public void stop() {
		locationManager.removeUpdates(listener);
		handler.removeCallbacks(progress);
		handler.removeCallbacks(timeout);
	}

	public Location getCurrentLocation() {
		return currentLocation;
	}

	protected abstract void onLocationProgress(long elapsedTimeMillis);

	protected abstract void onLocationProviderNotAvailable();

	protected abstract void onLocationTimeout();

	protected abstract void onUpdateLocation(Location location, int counter);
}
