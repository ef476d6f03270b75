// Stand-in for AMap's (Gaode) location SDK com.amap.api.location.AMapLocation: an Android
// Location whose address fields come from the fix's extras Bundle (keys "province", "city",
// "district", "adcode", "citycode").
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}

	/** Error code 0 for a fix that carries its address (adcode); 1 for a bare fix without one. */
	public AMapLocException getAMapException() {
		return new AMapLocException(getAdCode() != null ? 0 : 1);
	}

	public String getProvince() {
		return extra("province");
	}

	public String getCity() {
		return extra("city");
	}

	public String getDistrict() {
		return extra("district");
	}

	public String getAdCode() {
		return extra("adcode");
	}

	public String getCityCode() {
		return extra("citycode");
	}

	private String extra(String key) {
		Bundle extras = getExtras();
		return extras == null ? null : extras.getString(key);
	}
}
