/*
 * Follows the links from login to lost password to assistance, and checks that AssistanceActivity
 * loads the page served by taxiServer into its WebView through loadDataWithBaseURL, as text/html.
 * The progress bar must then be hidden.
 */
package com.belsaro.taxiblu.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.belsaro.taxiblu.AppTest;
import com.belsaro.taxiblu.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class AssistanceActivityTest extends AppTest {

	@Test
	public void theInfoServersAssistancePageIsLoadedIntoTheWebView() throws Exception {
		// openLogin from LoginActivityTest gives a set-up login screen.
		Activity login = LoginActivityTest.openLogin();
		login.findViewById(R.id.tv_link_retrievepassword).performClick();
		Activity lostPass = Robolectric.buildActivity(LostPasswordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		lostPass.findViewById(R.id.tv_link_assistance_lostpass).performClick();
		Intent intent = shadowOf(lostPass).getNextStartedActivity();
		assertEquals(AssistanceActivity.class.getName(), intent.getComponent().getClassName());

		Activity screen = Robolectric.buildActivity(AssistanceActivity.class, intent).setup().get();
		ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.wv_assistance_content));
		waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
		// the page as the stub serves it, accented letters included
		assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/data/assistance.html")), StandardCharsets.UTF_8),
				web.getLastLoadDataWithBaseURL().data);
		assertEquals("text/html", web.getLastLoadDataWithBaseURL().mimeType);
		// The progress bar may be hidden only after the load call, so it is polled rather than
		// checked once.
		waitFor(() -> screen.findViewById(R.id.pb_pregress_assistance).getVisibility() == View.GONE);
	}
}
