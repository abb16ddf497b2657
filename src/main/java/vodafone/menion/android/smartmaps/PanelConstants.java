/*
 * String codes for the three bottom-panel layouts, plus the settings key under which the chosen
 * layout code is stored.
 */
package vodafone.menion.android.smartmaps;

public final class PanelConstants
{
	public final static String LAYOUT_INFO = "0";
	public final static String LAYOUT_ICONS = "1";
	public final static String LAYOUT_ALL = "2";
	public final static String KEY_NAVIGATION_MODE = "KEY_S_NAVIGATION_MODE_BOTTOM_PANEL";
}
