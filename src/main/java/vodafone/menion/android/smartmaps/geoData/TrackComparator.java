/*
 * Orders GpsTrack objects for Arrays.sort in TrackUtils.getTrackList. Sort mode 2 puts the newest
 * date first; any other mode sorts names in ascending order.
 */
package vodafone.menion.android.smartmaps.geoData;

import java.util.Comparator;

class TrackComparator implements Comparator {
   private final int sortMode;

   TrackComparator(final int _sortMode) {
      sortMode = _sortMode;
   }

   /**
    * Compare 2 tracks: newest first for sort mode 2, otherwise by name.
    */
   public int compareTracks(final GpsTrack o1, final GpsTrack o2) {
      return sortMode == 2 ? o2.date.compareTo(o1.date) : o1.name.compareTo(o2.name);
   }

   @Override
   public int compare(final Object o1, final Object o2) {
      // Every element must be a GpsTrack, or the cast throws ClassCastException during sorting.
      return compareTracks((GpsTrack) o1, (GpsTrack) o2);
   }
}
