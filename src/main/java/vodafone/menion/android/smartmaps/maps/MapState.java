package vodafone.menion.android.smartmaps.maps;

import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppSettings;

/**
 * Static flags that describe what the map is currently doing.
 */
public class MapState {

	protected static boolean locked;

	protected static boolean panning;
	protected static boolean plasticMode;
	protected static boolean flinging;
	protected static boolean animating;

	protected static float rotationAngle;
	protected static float plasticAngle;
	
	static {
		locked = false;
		panning = false;
		plasticMode = false;
		flinging = false;
		animating = false;
		rotationAngle = 0;
		// Read from settings once, at class load, defaulting to 0.
		plasticAngle = (float) Settings.getInt("KEY_I_MAP_PLASTIC_MODE_ANGLE", 0);
		
	}
	
	// ######### PUBLIC PART - CONTEXT CONTROL #################################

	public static boolean isLocked() {
		return locked;
	}

	// ###### PUBLIC PART - ZOOMING && PANNING #################################

	/**
	 * @return true if map is panning, flinging, in plastic mode or animating, false
	 *         otherwise.
	 */
	public static boolean isBusy() {
		// isBusy also counts plastic mode and animation, whereas isInteracting covers only panning and
		// flinging.
		return (panning || flinging || plasticMode || animating);
	}

	/**
	 * @return true if the map is panning or flinging.
	 */
	public static boolean isInteracting() {
		return (panning || flinging);
	}
	
	public static float getRotationAngle() {
		return rotationAngle;
	}
	
	public static boolean isPlasticMode() {
		return plasticMode;
	}

	public static float getPlasticAngle() {
		return plasticAngle;
	}

	public static float getScreenOffset() {
		// While animating, the offset is a quarter of AppSettings.displayHeight; otherwise it is 0.
		return animating ? AppSettings.displayHeight / 4 : 0;
	}
}
