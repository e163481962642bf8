/*
 * Looks up the launcher intent for the app package, builds that activity through the Robolectric
 * lifecycle, and prints what its window shows. The print walk skips hidden views. It prints text
 * views with their text and other leaf views by class name, and it descends into groups.
 */
package com.km.house.zombie;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: opens the app as a phone's launcher does and prints what its screen
 * shows. Run with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Asking the package manager, rather than naming a class, makes the printout follow
		// whichever activity the manifest marks for launch.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.km.house.zombie");
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup runs create, start, resume and visible, so the printed screen is the one a user
		// sees after launch.
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		System.out.println("Opened " + screen.getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		// A view that is invisible or gone is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) return;
		// TextView subclasses such as Button print their label and are not searched further.
		if (view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			// Children keep the parent's indent, so the output is a flat list rather than an
			// indented tree.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		} else {
			System.out.println(indent + view.getClass().getSimpleName());
		}
	}
}
