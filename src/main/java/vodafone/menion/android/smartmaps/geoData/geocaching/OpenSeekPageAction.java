/*
 * When executed, opens the geocaching website's seek page for the code of the cache being shown,
 * using the screen held by the ShowLogsListener as context.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import vodafone.menion.android.smartmaps.gui.extensions.ExpandableAction;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

class OpenSeekPageAction extends ExpandableAction {
	final ShowLogsListener parent;
	
	OpenSeekPageAction(ShowLogsListener listener) {
		parent = listener;
	}
	
	public void execute() {
		StreamUtils.openUrl(parent.parent, "http://www.geocaching.com/seek/" + GeocachingScreen.cache.geocache.getCode());
	}
}
