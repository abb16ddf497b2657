package vodafone.menion.android.smartmaps.maps;

/**
 * Touch and key tuning of the map screen.
 */
public class TouchSettings {

	/** Pixels a D-pad press moves the map per quarter step; held keys move faster. */
	public static int sensitivity = 20;
}
