/*
 * Converts angles in radians into points on a sphere in a y-up frame, and rotates vectors about
 * the y and z axes. toViewSpace builds a vector from an elevation and azimuth seen by a viewer,
 * turns it to the viewer's latitude and longitude, and reorders the axes.
 */
package vodafone.menion.android.smartmaps.gui.location;

import android.util.FloatMath;

public class GeoMath {

	public static float[] toCartesian(float latitude, float longitude, float radius) {
		return new float[] {
				FloatMath.cos(latitude) * radius * FloatMath.sin(longitude),
				FloatMath.sin(latitude) * radius,
				FloatMath.cos(latitude) * radius * FloatMath.cos(longitude),
		};
	}

	// places a point given relative to the viewer's position into globe coordinates
	public static float[] toViewSpace(float aLatitude, float aLongitude, float radius, float viewLatitude, float viewLongitude) {
		float[] result = rotateAroundZ(viewLongitude, rotateAroundY(-1.0f * viewLatitude, new float[] {
				FloatMath.sin(aLatitude) * radius,
				FloatMath.sin(aLongitude) * radius * FloatMath.cos(aLatitude),
				FloatMath.cos(aLongitude) * radius * FloatMath.cos(aLatitude),
		}));
		// The (y, z, x) order maps into toCartesian's frame: aLatitude pi/2 with view (0, 0) gives
		// (r, 0, 0) before reordering and (0, 0, r) after, the same point toCartesian(0, 0, r)
		// gives.
		return new float[]{result[1], result[2], result[0]};
	}

	public static float[] rotateAroundY(float angle, float[] v) {
		return new float[] {
				FloatMath.cos(angle) * v[0] + FloatMath.sin(angle) * v[2],
				v[1],
				-1.0f * FloatMath.sin(angle) * v[0] + FloatMath.cos(angle) * v[2],
		};
	}

	public static float[] rotateAroundZ(float angle, float[] v) {
		return new float[] {
				FloatMath.cos(angle) * v[0] - FloatMath.sin(angle) * v[1],
				FloatMath.sin(angle) * v[0] + FloatMath.cos(angle) * v[1],
				v[2],
		};
	}
}
