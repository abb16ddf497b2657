/*
 * On a view click, opens WebViewScreen with the current geocache's HTML data under the key
 * "EXTRA_WEB_VIEW_DATA", and WebViewScreen must read it with that same key.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.gui.WebViewScreen;

class OpenWebViewListener implements View.OnClickListener {
	final GeocachingScreen parent;

	OpenWebViewListener(GeocachingScreen geocachingScreen) {
		parent = geocachingScreen;
	}

	public void onClick(View v) {
		Intent i = new Intent(parent, WebViewScreen.class);
		i.putExtra("EXTRA_WEB_VIEW_DATA", GeocachingScreen.cache.geocache.getHtmlData());
		parent.startActivity(i);
	}
}
