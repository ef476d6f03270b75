package com.tornedex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.tornedex.Activity.MainActivity;
import com.tornedex.Activity.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends Harness {

	@Test
	public void startStoresBaseDataAndShowsSplash() {
		MainActivity main = launch(MainActivity.class);
		SharedPreferences ks = RuntimeEnvironment.getApplication().getSharedPreferences("ks", Context.MODE_PRIVATE);
		waitFor(() -> ks.contains("education") && ks.contains("city") && ks.contains("jobs"));
		assertTrue(ks.getString("industriy", "").startsWith("["));
		assertFalse(backend.store.devices.isEmpty());
		View cover = main.findViewById(R.id.main_iewpag_parent);
		waitFor(() -> ((android.widget.ImageView) cover).getDrawable() != null);
		click(main, R.id.main_video_play);
		assertEquals(View.GONE, main.findViewById(R.id.main__play).getVisibility());
	}
}
