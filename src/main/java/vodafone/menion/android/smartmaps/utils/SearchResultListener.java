/*
 * Callback that receives a Waypoint as a search result.
 */
package vodafone.menion.android.smartmaps.utils;

import vodafone.menion.android.smartmaps.geoData.Waypoint;

public interface SearchResultListener {
	public void onResult(Waypoint result);
}
