/*
 * Holds the global zoom state in static fields and changes it for pinches, double-step zooms and
 * resets. The scale limits come from the doubled-size setting: base, half and max are 1, 0.5 and
 * 32 times a boost that is 1 or the stored multiplier. Scale-only zooms change currentScale and
 * redraw. Otherwise the map source's zoom level is changed through setZoom2, which clears cached
 * tiles and items first. Many methods need AppContext to hold a map view and call back into it
 * after changing state.
 */
package vodafone.menion.android.smartmaps.maps;

import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;

public class MapZoom {

	private static String logTag = "MapContentZoom";

	// zoom state public varibles
	public static float currentScale = 1.0f;
	/**
	 * Scale that resetZoom aims for; equal to the boost, so 1.0 or the multiplier.
	 */
	public static float baseScale;
	public static float halfScale;
	public static float maxScale;

	// zoom state protected variables
	protected static boolean pinching;
	protected static boolean doubleSized;
	protected static boolean autoZoom;

	static {
		// The scale fields follow the stored setting, while the doubleSized flag itself starts
		// false.
		setDoubleSized(Settings.getBoolean("KEY_B_MAP_DOUBLE_SIZED", false));
		doubleSized = false;
		autoZoom = true;
	}

	// ################ PUBLIC PART ############################################

	public static boolean isPinching() {
		return pinching;
	}

	public static boolean isDoubleSized() {
		return doubleSized;
	}

	public static boolean isAutoZoom() {
		return autoZoom;
	}

	public static void setDoubleSized(boolean doubleSized) {
		Settings.setBoolean("KEY_B_MAP_DOUBLE_SIZED", doubleSized);
		// With the default multiplier of 1.75 this gives base 1.75, half 0.875 and max 56; with no
		// boost it gives 1, 0.5 and 32.
		float scaleBoost = 0;
		if (doubleSized) {
			scaleBoost = Settings.getFloat("KEY_B_MAP_MULTIPLE_SIZED", 1.75f);
		} else {
			scaleBoost = 1f;
		}
		currentScale = scaleBoost * 1.0f;
		baseScale = scaleBoost * 1.0f;
		halfScale = scaleBoost * 0.5f;
		maxScale = (float) (scaleBoost * Math.pow(2, 5));
	}

	public static void applyDoubleSized(boolean doubleSized) {
		MapZoom.doubleSized = doubleSized;
		// The scale always returns to base, whichever way the flag is set.
		currentScale = baseScale;
		AppContext.getMapView().afterZoomAction2();
	}

	public static void setAutoZoom(boolean autoZoom) {
		MapZoom.autoZoom = autoZoom;
		currentScale = baseScale;
		if (AppContext.getMapView() != null) {
			AppContext.getMapView().afterZoomAction2();
		} else {
			// Without a map view there is nothing to refresh, so a new controller is registered
			// instead.
			AppContext.setMapView(new MapContentController());
		}
	}

	public void resetZoom() {
		// Ending an auto-zoom pinch keeps the pinched scale and just refreshes; other cases
		// normalize the scale.
		if (pinching && autoZoom) { // pinch reset
			pinching = false;
			AppContext.getMapView().afterZoomAction2();
			AppContext.getMapView().redraw();
		} else { // adjust scale to base
			pinching = false;
			if (doubleSized) {
				AppContext.getMapView().afterZoomAction2();
				AppContext.getMapView().redraw();
			} else if (currentScale != baseScale) {
				// Converts the leftover scale into whole double steps, at most three, by dividing
				// or multiplying by 1.5 times base; for example, scale 3 with base 1 goes 3 → 2 →
				// 1.33, giving two steps in.
				int count = 0;
				int steps = 0;
				while (true) {
					count++;
					if (currentScale > baseScale * 1.5f) {
						steps++;
						currentScale = currentScale / (baseScale * 1.5f);
					} else if (currentScale < baseScale * 0.67f) {
						steps--;
						currentScale = currentScale * (baseScale * 1.5f);
					} else {
						break;
					}
					// Caps the loop at three steps, so very large or very small scales are only
					// partly converted.
					if (count > 2) {
						break;
					}
				}
				if (steps != 0) {
					if (steps > 0) {
						for (int i = 0; i < steps; i++) {
							zoomInDouble();
						}
					} else if (steps < 0) {
						for (int i = steps; i < 0; i++) {
							zoomOutDouble();
						}
					}
				}
				// Reapplying the setting resets currentScale and the limits after the step zooms.
				setDoubleSized(Settings.getBoolean("KEY_B_MAP_DOUBLE_SIZED",
						false));
				AppContext.getMapView().afterZoomAction2();
				AppContext.getMapView().redraw();
			} else if (isAutoZoom()) {
				setDoubleSized(Settings.getBoolean("KEY_B_MAP_DOUBLE_SIZED",
						false));
				AppContext.getMapView().afterZoomAction2();
				AppContext.getMapView().redraw();
			}
		}
	}

	public void zoomInDouble() {
		zoomIn3(2);
	}

	public void zoomOutDouble() {
		zoomOut3(2);
	}

	public void onPinchZoom(float ratio) {
		pinching = true;
		// A ratio of exactly 1 goes to zoomOut3(1), which leaves the scale unchanged; ratio 0.5
		// becomes zoomOut3(2).
		if (ratio > 1) {
			zoomIn3(ratio);
		} else {
			zoomOut3(1 / ratio);
		}
	}

	// ########### INTERNAL PART ###############################################

	protected void zoomIn3(float ratio) {
		if (AppContext.getMapView() != null) {
			if (doubleSized) {
				// In clamped modes the scale is capped at maxScale; for example, 40 times 2 with
				// max 32 ends at 32.
				if (currentScale != maxScale) {
					currentScale *= ratio;
					if (currentScale > maxScale) {
						currentScale = maxScale;
					}
					AppContext.getMapView().redraw();
				}
			} else if (pinching && autoZoom) {
				if (currentScale != maxScale) {
					currentScale *= ratio;
					if (currentScale > maxScale) {
						currentScale = maxScale;
					}
					AppContext.getMapView().redraw();
				}
			} else if (pinching) {
				// A pinch without auto zoom changes the scale with no upper limit.
				currentScale *= ratio;
				AppContext.getMapView().redraw();
			} else if (AppContext.getMapView().getMapSource().getMinZoom() >= AppContext
					.getMapView().getMapSource().getMaxZoom()) {
				// at the highest level only the scale returns to 1
				if (!Settings.getBoolean("KEY_B_MAP_DOUBLE_SIZED", false)) {
					currentScale = 1.0f;
					AppContext.getMapView().redraw();
				}
			} else {
				if (!Settings.getBoolean("KEY_B_MAP_DOUBLE_SIZED", false)) {
					currentScale = 1.0f;
				}
				setZoom2(AppContext.getMapView().getMapSource().getMapWidth());
			}
		}
	}

	/**
	 * Handle zooming out by a factor.
	 * 
	 * @param ratio
	 *            amount of zoom out requested.
	 */
	protected void zoomOut3(float ratio) {
		if (AppContext.getMapView() != null) {
			if (doubleSized) {
				if (currentScale != halfScale) {
					currentScale /= ratio;
					if (currentScale < halfScale) {
						currentScale = halfScale;
					}
					AppContext.getMapView().redraw();
				}
			} else if (pinching && autoZoom) {
				if (currentScale != halfScale) {
					currentScale /= ratio;
					if (currentScale < halfScale) {
						currentScale = halfScale;
					}
					AppContext.getMapView().redraw();
				}
			} else if (pinching) {
				currentScale /= ratio;
				AppContext.getMapView().redraw();
			} else if (AppContext.getMapView().getMapSource().getMinZoom() <= AppContext
					.getMapView().getMapSource().getZoom()) {
				// at the lowest level only the scale returns to 1
				if (!Settings.getBoolean("KEY_B_MAP_DOUBLE_SIZED", false)) {
					currentScale = 1.0f;
					AppContext.getMapView().redraw();
				}
			} else {
				if (!Settings.getBoolean("KEY_B_MAP_DOUBLE_SIZED", false)) {
					currentScale = 1.0f;
				}
				setZoom2(AppContext.getMapView().getMapSource().getMapHeight());
			}
		}
	}

	public static void setZoom2(int zoom) {
		try {
			// Tiles and items are cleared before the level changes so that nothing from the old
			// level is drawn.
			AppContext.getTileCache().clearCache();
			AppContext.getMapItemManager().invalidateItems();
			AppContext.getMapView().getMapSource().setZoomLevel(zoom);
			if (AppContext.getMapView().getScreenView() != null) {
				// A zero move recomputes the view position at the new level before the redraw.
				AppContext.getMapView().getScreenView().moveMapContent(false, 0f, 0f);
				AppContext.getMapView().redraw();
			}
		} catch (Exception e) {
			Logger.error(logTag, "setZoom(" + zoom + ")", e);
		}
	}

	/*
	 * Aero phone
	 */
	public static void setAeroDoubleSized(boolean b) {
		// Computes the same scale limits as setDoubleSized but stores the choice under a separate
		// setting key.
		Settings.setBoolean("VALUE_AERO_DOUBLE", b);
		float scaleBoost = 0;
		if (b) {
			scaleBoost = Settings.getFloat("KEY_B_MAP_MULTIPLE_SIZED", 1.75f);
		} else {
			scaleBoost = 1f;
		}
		currentScale = scaleBoost * 1.0f;
		baseScale = scaleBoost * 1.0f;
		halfScale = scaleBoost * 0.5f;
		maxScale = (float) (scaleBoost * Math.pow(2, 5));
	}
	/*
	 * End of Aero phone
	 */
}
