/*
 * Turns two-pointer motion events into pan, rotation in degrees and finger distance, keeping
 * previous positions and the running angle in static fields shared by all callers. A pointer-down
 * event zeroes pan and seeds rotation from MapState.
 */
package vodafone.menion.android.smartmaps.utils;

import android.util.FloatMath;
import android.view.MotionEvent;

import vodafone.menion.android.smartmaps.maps.MapState;

public class TwoFingerGesture {

	private static float lastX0;
	private static float lastY0;
	private static float lastX1;
	private static float lastY1;

	private static double totalRotation;
	private static double lastAngle;

	/**
	 * Computes pan, rotation and finger distance of a two-finger gesture
	 **/
	public static float[] trackGesture(MotionEvent event) {
		float result[] = new float[4]; // x pan,y pan,rotation angle,scale

		float x0 = event.getX(0);
		float y0 = event.getY(0);
		float x1 = event.getX(1);
		float y1 = event.getY(1);

		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
			result[0] = 0;
			result[1] = 0;

			float rotation = MapState.getRotationAngle();
			// Converts degrees to radians, since 57.29578 is degrees per radian.
			totalRotation = rotation / 57.29578f; // unit conversion

			lastAngle = Math.atan2(x1 - x0, y1 - y0);
			result[2] = 0;
		} else {
			// Pan is the midpoint's movement since the last call, positive when the fingers move
			// left or up.
			result[0] = (lastX0 + lastX1 - x0 - x1) / 2;
			result[1] = (lastY0 + lastY1 - y0 - y1) / 2;

			double angle = Math.atan2(x1 - x0, y1 - y0);
			totalRotation += angle - lastAngle;
			lastAngle = angle;
			result[2] = (float) (totalRotation * 57.295780181884766);
		}

		lastX0 = x0;
		lastY0 = y0;
		lastX1 = x1;
		lastY1 = y1;

		float deltaX = lastX0 - lastX1;
		float deltaY = lastY0 - lastY1;
		// This is the plain pointer distance, not a ratio.
		result[3] = FloatMath.sqrt(deltaX * deltaX + deltaY * deltaY);
		return result;
	}

}
