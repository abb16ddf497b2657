/*
 * Callback through which CompassRotator delivers bearing, pitch and roll in degrees.
 */
package vodafone.menion.android.smartmaps.hardware.compass;

public interface RotationListener {

	public void onOrientationChanged(float bearing, float pitch, float roll);
}
