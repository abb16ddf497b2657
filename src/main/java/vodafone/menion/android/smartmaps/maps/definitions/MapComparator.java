package vodafone.menion.android.smartmaps.maps.definitions;

import java.util.Comparator;

/**
 * This object compares map levels
 */
class MapComparator implements Comparator{

	/**
	 * Larger first-zoom mppx sorts first. Equal values give 0.
	 */
	public int compareMaps(OnlineMap map, OnlineMap secondMap) {
		if((secondMap.entries[0].mppx - map.entries[0].mppx) < 0) {
			return -1;
		} else if((secondMap.entries[0].mppx - map.entries[0].mppx) > 0) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public int compare(Object p1, Object p2) {
		return compareMaps((OnlineMap) p1, (OnlineMap) p2);
	}
}
