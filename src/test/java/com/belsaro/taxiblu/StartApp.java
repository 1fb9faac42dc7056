package com.belsaro.taxiblu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not part of the test run): the stub servers come up on loopback,
 * Robolectric makes the manifest's Application and launches the launcher activity, and the views
 * of that first screen are printed.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		System.out.println("Screen: " + activity.getClass().getSimpleName() + " - " + activity.getTitle());
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
				? view.getResources().getResourceEntryName(view.getId()) : null;
		if (id != null || view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " #" + id : "")
					+ (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
					+ (view instanceof TextView && ((TextView) view).getHint() != null
							? " hint \"" + ((TextView) view).getHint() + "\"" : ""));
			indent += "  ";
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
