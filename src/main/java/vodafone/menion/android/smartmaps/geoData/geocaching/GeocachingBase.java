/*
 * Empty abstract supertype with no members; GeocachingAttribute extends it.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

public abstract class GeocachingBase {
}
