/*
 * Orders online maps so the one whose first zoom level has the larger mppx comes first; the
 * definition parser sorts its maps with it.
 */
package vodafone.menion.android.smartmaps.maps.definitions;

import java.util.Comparator;

class MapOrderComparator implements Comparator{

	final OnlineMapManager manager;
	
	MapOrderComparator(OnlineMapManager manager) {
		this.manager = manager;
	}
	
	public int compareMaps(OnlineMap map, OnlineMap secondMap) {
		// Map 5000 against 250 returns -1, so the coarser map sorts first.
		if(secondMap.entries[0].mppx < map.entries[0].mppx) {
			return -1;
		} else if(secondMap.entries[0].mppx == map.entries[0].mppx) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int compare(Object p1, Object p2) {
		return compareMaps((OnlineMap) p1, (OnlineMap) p2);
	}
}
