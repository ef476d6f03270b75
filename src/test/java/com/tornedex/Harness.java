package com.tornedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tornedex.Activity.BaseActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import server.Backend;

/** Shared set-up: the replacement backend, BaseActivity.Urlstr pointing at it, and waiting for the app's threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
	protected Backend backend;

	@Before
	public void pointAppAtBackend() {
		backend = Backend.shared();
		// The URL is static, so each test points it at the backend again before any screen sends a
		// request.
		BaseActivity.Urlstr = backend.url();
		// Every video reports 3000 ms with no preparation delay, shown as 00:03.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	/** Runs the main looper (its clock too) and lets the app's background requests finish until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		// Fifteen seconds of wall time at most before the wait fails.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Advancing the looper clock by 20 ms runs delayed posts too, such as the lists'
			// 2-second page delay.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				// Real time lets the app's background threads and the backend progress between
				// looper runs.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the main looper for a moment so that replies already on their way arrive. */
	public static void settle() {
		long end = System.currentTimeMillis() + 300;
		// About 300 ms of wall time, running the looper all along.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The next screen the app started, created as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null)
			throw new AssertionError("no activity started");
		// A wrong screen fails with the name of the one that was started.
		if (!expected.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("started " + intent.getComponent().getClassName());
		// setup() takes the screen through create, start and resume.
		return launch(expected, intent);
	}

	/** Like next, keeping the screen's controller, to pause, stop or destroy it as the system would. */
	public static <T extends Activity> ActivityController<T> nextController(Class<T> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("did not start " + expected.getName());
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** The live threads of java.util.Timer ("Timer-N"), the screens' clocks. */
	public static Set<Thread> timers() {
		Set<Thread> s = new HashSet<>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("Timer-") && t.isAlive())
				s.add(t);
		return s;
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// Pending posts run before the click, so the view is up to date, and again after, so its
		// handlers finish.
		shadowOf(Looper.getMainLooper()).idle();
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static AlertDialog dialog() {
		// The latest dialog shown, or null if none has been.
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
