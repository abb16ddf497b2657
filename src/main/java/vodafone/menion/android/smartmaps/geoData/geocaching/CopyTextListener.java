/*
 * On a view click, passes the stored text to StreamUtils.openUrl, using the geocache screen as
 * context, so the text must be something openUrl can open.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.view.View;

import vodafone.menion.android.smartmaps.utils.StreamUtils;

class CopyTextListener implements View.OnClickListener {
	final GeocachingScreen parent;

	private final String text;

	CopyTextListener(GeocachingScreen screen, String t) {
		parent = screen;
		text = t;
	}

	public void onClick(View v) {
		StreamUtils.openUrl(parent, text);
	}
}
