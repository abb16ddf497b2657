/*
 * Keeps process-wide settings in public static fields, which start at these defaults and are not
 * saved here.
 */
package vodafone.menion.android.smartmaps.utils;

public class AppSettings {

	public static boolean offlineMode = true;
	public static boolean debugMode = false;
	public static boolean showLegend = true;
	public static boolean autoUpdate = true;
	public static int displayWidth = 0;
	public static int displayHeight = 0;
	/** Maps, routing and aero need a licence. */
	public static boolean activationRequired = true;

}
