/*
 * Launches MainActivity against the test backend and waits until the start-up data has stored the
 * jobs key and the main looper has settled. It then prints the visible view tree, indented two
 * spaces per level, with each text view's text and a marker on image views that show a drawable.
 */
package com.tornedex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornedex.Activity.MainActivity;

import org.junit.Test;

/** The README's start command: MainActivity under Robolectric against the replacement backend; prints the first screen. */
public class StartApp extends Harness {

	@Test
	public void start() {
		System.out.println("backend: " + backend.url());
		MainActivity main = launch(MainActivity.class);
		waitFor(() -> main.getSharedPreferences("ks", 0).contains("jobs"));
		settle();
		System.out.println("== first screen ==");
		print(main.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped together with its whole subtree, whether it is
		// INVISIBLE or GONE.
		if (view.getVisibility() != View.VISIBLE)
			return;
		String line = view.getClass().getSimpleName();
		if (view instanceof TextView)
			line += " \"" + ((TextView) view).getText() + "\"";
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
			line += " (image shown)";
		System.out.println(indent + line);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
