package vodafone.menion.android.smartmaps.maps;

import vodafone.menion.android.smartmaps.settings.Settings2;
import vodafone.menion.android.smartmaps.utils.AppSettings;

/**
 * Static flags that describe what the map is currently doing.
 */
public class MapState {

	protected static boolean locked;

	protected static boolean panning;
	protected static boolean rotating;
	protected static boolean flinging;
	protected static boolean animating;

	protected static float pendingZoom;
	protected static float plasticAngle;
	
	static {
		locked = false;
		panning = false;
		rotating = false;
		flinging = false;
		animating = false;
		pendingZoom = 0;
		// Read from settings once, at class load, defaulting to 0.
		plasticAngle = (float) Settings2.getInt("KEY_I_MAP_PLASTIC_MODE_ANGLE", 0);
		
	}
	
	// ######### PUBLIC PART - CONTEXT CONTROL #################################

	public static boolean isLocked() {
		return locked;
	}

	// ###### PUBLIC PART - ZOOMING && PANNING #################################

	/**
	 * @return true if map is panning, flinging, rotating or animating, false
	 *         otherwise.
	 */
	public static boolean isBusy() {
		// isBusy also counts rotation and animation, whereas isInteracting covers only panning and
		// flinging.
		return (panning || flinging || rotating || animating);
	}

	/**
	 * @return true if the map is panning or flinging.
	 */
	public static boolean isInteracting() {
		return (panning || flinging);
	}
	
	public static float isAnimating() {
		return pendingZoom;
	}
	
	public static boolean isRotating() {
		return rotating;
	}

	public static float getPendingZoom() {
		return plasticAngle;
	}

	public static float getScreenOffset() {
		// While animating, the offset is a quarter of AppSettings.displayHeight; otherwise it is 0.
		return animating ? AppSettings.displayHeight / 4 : 0;
	}
}
