/*
 * Checks that WebViewScreen loads the URL given in the EXTRA_WEB_VIEW_URL extra, turns on
 * JavaScript and opens followed links in its own WebView.
 */
package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class WebViewScreenTest {

	@Test
	public void showsTheGivenPageAndKeepsLinksInside() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewScreen.class)
				.putExtra("EXTRA_WEB_VIEW_URL", "http://www.geocaching.example/cache/GC1");
		WebViewScreen screen = Robolectric.buildActivity(WebViewScreen.class, intent).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.web_view);

		assertEquals("http://www.geocaching.example/cache/GC1", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// A true result means the screen's client handles the link itself; the next assertion
		// shows it loads the link in the same WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.geocaching.example/log"));
		assertEquals("http://www.geocaching.example/log", shadowOf(web).getLastLoadedUrl());
	}
}
