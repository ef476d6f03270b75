/*
 * Checks what MainActivity and the push receiver do at app start under Robolectric, against the
 * test backend. The tests cover the base data stored in the ks preferences, the splash cover and
 * video toggle, the missing-network dialog and the update dialog. They also cover city storage
 * from a location fix, the back-key confirmation, and push client id storage and notifications.
 * Several tests change shared state: the backend's version fields, the active network, and
 * preferences. Each test sets the state it depends on before launching.
 */
package com.tornedex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.igexin.sdk.PushManager;
import com.tornedex.Activity.MainActivity;
import com.tornedex.Activity.PushDemoReceiver;
import com.tornedex.Activity.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends Harness {

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void startStoresBaseDataAndShowsSplash() {
		MainActivity main = launch(MainActivity.class);
		SharedPreferences ks = prefs("ks");
		// Start-up has finished loading base data only once all four keys are stored. Later
		// assertions read them.
		waitFor(() -> ks.contains("education") && ks.contains("city") && ks.contains("jobs") && ks.contains("url"));
		// The value under industriy starts with "[", so the list was stored as a JSON array
		// string.
		assertTrue(ks.getString("industriy", "").startsWith("["));
		// The openImage/index.json handler records a device on each call, so a non-empty list
		// proves the app made that call.
		assertFalse(backend.store.devices.isEmpty());
		ImageView cover = (ImageView) main.findViewById(R.id.main_iewpag_parent);
		waitFor(() -> cover.getDrawable() != null);
		click(main, R.id.main_video_play);
		// The first tap on the video starts the splash video, hiding the play button and the cover
		// image.
		assertEquals(View.GONE, main.findViewById(R.id.main__play).getVisibility());
		assertEquals(View.GONE, cover.getVisibility());
		click(main, R.id.main_video_play);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main__play).getVisibility());
	}

	@Test
	public void noNetworkOffersWirelessSettings() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the app treats the network as unavailable at launch.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = launch(MainActivity.class);
		AlertDialog dialog = dialog();
		assertEquals("网络连接不可用", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		// The positive button opens the wireless settings and finishes MainActivity.
		assertTrue(main.isFinishing());
	}

	@Test
	public void updateDialogOnlyForNewerVersion() {
		backend.store.versionId = "1";
		launch(MainActivity.class);
		waitFor(() -> prefs("ks").contains("jobs"));
		long end = System.currentTimeMillis() + 1500;
		// After start-up data is stored, the test waits 1500 ms more, so a late update dialog
		// would have time to appear before the null check.
		waitFor(() -> System.currentTimeMillis() > end);
		assertNull(dialog());

		backend.store.versionId = "2";
		backend.store.versionInfo = "修复若干问题";
		launch(MainActivity.class);
		waitFor(() -> dialog() != null);
		// The version goes back to "1" as soon as the dialog shows, so later launches against the
		// same backend get no update dialog.
		backend.store.versionId = "1";
		AlertDialog dialog = dialog();
		assertEquals("修复若干问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The positive button opens the backend's download address with ACTION_VIEW.
		assertEquals(backend.store.androidDown, view.getDataString());
	}

	@Test
	public void locationFixStoresCityForBothSides() {
		launch(MainActivity.class);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(38.04);
		fix.setLongitude(114.51);
		Bundle extras = new Bundle();
		extras.putString("province", "河北省");
		extras.putString("city", "石家庄市");
		extras.putString("district", "长安区");
		extras.putString("adcode", "130102");
		extras.putString("citycode", "0311");
		fix.setExtras(extras);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The shadow delivers the fix to the app's registered location listeners.
		shadowOf(lm).simulateLocation(fix);
		settle();
		for (String side : new String[] { "ks_job", "ks_recruitment" }) {
			assertEquals("石家庄", prefs(side).getString("city_name", ""));
			// Adcode 130102 is stored as 130100, its last two digits zeroed, and the city name is
			// stored without its final character. Both the ks_job and ks_recruitment preferences
			// get the same values.
			assertEquals("130100", prefs(side).getString("city_code", ""));
		}
	}

	@Test
	public void backAsksBeforeFinishingEveryScreen() {
		MainActivity main = launch(MainActivity.class);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = dialog();
		// The negative button dismisses the dialog and leaves the screen running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void pushStoresClientIdAndPostsNotification() {
		Context app = RuntimeEnvironment.getApplication();
		PushManager.getInstance().initialize(app);
		settle();
		// Initializing the push SDK hands the app a client id, which is stored under both the
		// ks_job and ks_recruitment preferences.
		String clientId = prefs("ks_job").getString("client_id", "");
		assertFalse(clientId.isEmpty());
		assertEquals(clientId, prefs("ks_recruitment").getString("client_id", ""));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent payload = new Intent(app, PushDemoReceiver.class);
		payload.putExtra("action", 10001);
		payload.putExtra("payload", "{\"type\":\"1\"}".getBytes());
		// With open set to false in ks_job, the receiver posts no notification for this payload.
		prefs("ks_job").edit().putBoolean("open", false).commit();
		new PushDemoReceiver().onReceive(app, payload);
		assertEquals(0, shadowOf(nm).size());
		prefs("ks_job").edit().putBoolean("open", true).commit();
		// With open set to true, the same payload posts a notification that announces a new
		// resume.
		new PushDemoReceiver().onReceive(app, payload);
		assertEquals("您收到一份新简历，请点击查看！",
				shadowOf(shadowOf(nm).getNotification(0)).getContentText().toString());
		// A payload with a type outside "0" to "5", or none, posts nothing and leaves the last one shown.
		for (String other : new String[] { "{\"type\":\"9\"}", "{}" }) {
			payload.putExtra("payload", other.getBytes());
			new PushDemoReceiver().onReceive(app, payload);
		}
		assertEquals("您收到一份新简历，请点击查看！",
				shadowOf(shadowOf(nm).getNotification(0)).getContentText().toString());
	}
}
