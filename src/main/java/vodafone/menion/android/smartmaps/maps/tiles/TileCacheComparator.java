/*
 * Sorts ImageRequests by lastUsed, newest first; TileCache.trimCache sorts with it and removes
 * entries from the tail.
 */
package vodafone.menion.android.smartmaps.maps.tiles;

import java.util.Comparator;

/**
 * Comparator for ImageRequests, most recently used first
 */
class TileCacheComparator implements Comparator
{
  // Owning cache
  final TileCache _cache;

  TileCacheComparator(final TileCache cache)
  {
    _cache = cache;
  }

  public int compareLastUsed(final ImageRequest a, final ImageRequest b)
  {
    // Compares rather than subtracts, so long gaps cannot overflow an int.
    return b.lastUsed > a.lastUsed ? 1 : (b.lastUsed < a.lastUsed ? -1 : 0);
  }

  @Override
  public int compare(Object arg0, Object arg1)
  {
    return this.compareLastUsed((ImageRequest)arg0, (ImageRequest)arg1);
  }
}
