// Stand-in for AMap's (Gaode) location SDK com.amap.api.location.LocationManagerProxy:
// hands requests on to Android's LocationManager; provider "lbs" is Android's network provider
// (plus GPS when setGpsEnable(true) came first). Each fix reaches the listener as an AMapLocation.
package com.amap.api.location;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class LocationManagerProxy {
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();
	private boolean gpsEnable;

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}
		};
		removeUpdates(listener);
		listeners.put(listener, forward);
		// AMap's SDK answers "lbs" with its own network positioning, which fills in province, city
		// and adcode; Android's network provider used here gives fixes without those extras, so
		// getAMapException then reports code 1.
		if ("lbs".equals(provider)) {
			manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, forward, Looper.getMainLooper());
			if (gpsEnable) {
				manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, forward, Looper.getMainLooper());
			}
		} else {
			manager.requestLocationUpdates(provider, minTime, minDistance, forward, Looper.getMainLooper());
		}
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = listeners.remove(listener);
		if (forward != null) {
			manager.removeUpdates(forward);
		}
	}

	public void destroy() {
		for (LocationListener forward : listeners.values()) {
			manager.removeUpdates(forward);
		}
		listeners.clear();
	}
}
