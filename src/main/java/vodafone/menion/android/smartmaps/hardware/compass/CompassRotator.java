/*
 * Turns sensor readings, or the GPS course when the hardware compass setting is off, into a
 * bearing, pitch and roll in degrees, and pushes them to registered RotationListeners. Each
 * listener addition or removal reruns updateSensors, which rebuilds the sensor and location
 * registrations from the listener count and that setting. onSensorChanged remaps the orientation
 * sensor's azimuth for phone or tablet and for display shape. Until an orientation reading has
 * arrived, it instead derives the azimuth from accelerometer and magnetic data and smooths it over
 * a ten-slot history. Every path ends in dispatchOrientation, which picks the bearing source and
 * decides whether listeners are called.
 */
package vodafone.menion.android.smartmaps.hardware.compass;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.view.Surface;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.hardware.location.LocationChangeListener;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.AppSettings;
import vodafone.menion.android.smartmaps.utils.Logger;

public class CompassRotator implements SensorEventListener, LocationChangeListener {

	/**
	 * Converts the radians returned by SensorManager.getOrientation into degrees.
	 */
	private static final double RADIANS2_DEGREES = 180.0 / Math.PI;

	/**
	 * When set, dispatchOrientation takes every bearing it is given even while a GPS bearing is
	 * active, and updateSensors leaves an existing sensor registration in place.
	 */
	public static boolean ignoreSensors;

	/**
	 * When set, GPS fixes no longer move the bearing, and listeners are notified on every
	 * dispatch.
	 */
	public static boolean lockOrientation;

	/**
	 * Last bearing handed to listeners, from either a GPS fix or the sensors.
	 */
	public float bearing;

	private SensorManager sensorManager;

	/**
	 * Latest accelerometer copy; the fallback needs it together with magnetic.
	 */
	private float[] gravity;

	private float[] magnetic;

	/**
	 * Set only by orientation-sensor events and never cleared, so once one arrives, the
	 * accelerometer/magnetic fallback is not used again by this instance.
	 */
	private float[] orientationValues;

	/**
	 * True when the bearing comes from a GPS fix. Every sensor event clears it, and updateSensors
	 * sets it to the inverse of the hardware compass setting.
	 */
	private boolean hasGpsBearing;

	private boolean compassReady;

	private boolean orientationReady;

	/**
	 * Last ten fallback azimuths, newest at index 0. A value of -999 marks an empty slot, and all
	 * slots are reset to -999 whenever sensors are freshly registered.
	 */
	private float history[] = new float[10];

	/**
	 * Bearing at the last dispatch that moved more than one degree from the one before.
	 */
	private float lastBearing = 0.0f;

	private float pitch;

	private float roll;

	/**
	 * Holds RotationListener objects; addListener2 refuses duplicates.
	 */
	private Vector listeners = new Vector();

	/**
	 * Shifts the history one slot toward the end, dropping the oldest value, stores the new
	 * azimuth at index 0 and returns the smoothed bearing.
	 */
	private double pushBearing(final float newBearing) {
		history[9] = history[8];
		history[8] = history[7];
		history[7] = history[6];
		history[6] = history[5];
		history[5] = history[4];
		history[4] = history[3];
		history[3] = history[2];
		history[2] = history[1];
		history[1] = history[0];
		history[0] = newBearing;
		return computeBearing();
	}

	private void dispatchOrientation(final float bearing, final float pitch, final float roll) {
		// bearing moved by more than a degree: reset the tracked location
		if (Math.abs(lastBearing - bearing) > 1) {
			// Without the main screen or its action bar the whole dispatch is skipped, so bearing,
			// pitch, roll and lastBearing keep their old values.
			if (AppContext.getMainSmartMaps() == null || AppContext.getMainSmartMaps().actionBarHelper == null) {
				return;
			}
			AppContext.getMainSmartMaps().actionBarHelper.setCurrentLocation((Location) null);
			lastBearing = bearing;
		}

		// A GPS bearing keeps priority: sensor values replace this.bearing only while none is
		// active, unless ignoreSensors is set. Pitch and roll are taken in every case.
		if (hasGpsBearing == false || ignoreSensors) {
			this.bearing = bearing;
		}
		this.pitch = pitch;
		this.roll = roll;

		// Listeners hear only while orientation is locked, navigation is active or the bearing
		// comes from GPS; otherwise the state is updated silently.
		if (lockOrientation || AppContext.getNavigationListener().isActive() || (hasGpsBearing && !lockOrientation)) {
			for (final Iterator i = listeners.iterator(); i.hasNext();) {
				((RotationListener) i.next()).onOrientationChanged(this.bearing, this.pitch, this.roll);
			}
		}
	}

	/**
	 * Reports whether two neighbouring history values differ by more than limit degrees, stopping
	 * at the first such pair.
	 */
	private boolean hasJump(final double limit) {
		for (int i = 0; i < history.length - 1; i++) {
			if (history[i] != -999 && history[i + 1] != -999 && Math.abs(history[i] - history[i + 1]) > limit) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Averages angles through the arcsine of the mean sine, then uses the plain mean to choose the
	 * half circle. For example, with history 100 and 110, the mean sine is about 0.962, asin gives
	 * 74.2, and the mean of 105 lies in 90..270, so the result is 180 - 74.2 = 105.8.
	 */
	private double computeBearing() {
		double bearing = 0;
		double sumCompass = 0;
		double sumVoze = 0;
		int sumCount = 0;
		// sum of sines and of raw values over the filled history slots
		for (int i = 0; i < history.length; i++) {
			if (history[i] == -999) {
				continue;
			}
			sumCompass += Math.sin(history[i] * Math.PI / 180);
			sumVoze += history[i];
			sumCount++;
		}
		// count azimuth average
		double avgAzimuth = sumVoze / sumCount;
		// jumps across north (e.g. 358 vs 1) are not averaged
		if (hasJump(358)) {
			// Pairs with an empty slot are not compared.
			bearing = 1;
		} else {
			// A gap over 340 but not over 358, such as 350 next to 5, makes the newest value win
			// with no averaging.
			if (hasJump(340)) {
				bearing = history[0];
			} else {
				// depending on where avgAzimuth is, adjust arc sin
				bearing = Math.asin(sumCompass / sumCount) * 180 / Math.PI;
				// in quadrant 1, adjust azimuth by 180 degrees if in 2nd
				// quadrant
				if (avgAzimuth > 30 && avgAzimuth < 330) {
					// Asin only yields -90..90. A mean in 90..270 mirrors it to 180 minus the
					// value, and a mean above 270 adds 360 to its negative result; for example,
					// all slots at 300 give asin -60, which becomes 300.
					if (avgAzimuth > 90 && avgAzimuth < 270) {
						bearing = 180 - bearing;
					}
					if (avgAzimuth > 270) {
						bearing += 360;
					}
				} else { // ak sa dostane do problem zony
					// When the mean is at or below 30 or at or above 330, the newest reading
					// chooses the same adjustment instead.
					if (history[0] > 90 && history[0] < 270) { // adjusts
						bearing = 180 - bearing;
					}
					if (history[0] > 270) {
						bearing += 360;
					}
				}
			}
		}
		return bearing;
	}

	@Override
	public int getPriority() {
		return 2;
	}

	/**
	 * With no listeners left, updateSensors drops the location listener and, unless ignoreSensors
	 * is set, the sensor registration.
	 */
	public void removeAllListeners() {
		listeners.clear();
		updateSensors();
	}

	@Override
	public void onSatellitesChanged(final int satellites, final ArrayList satellitesInfo) {
	}

	@Override
	public void onProviderStatus(final String provider, final int status, final Bundle extras) {
	}

	/**
	 * Each real addition reruns updateSensors, which may re-register the sensors and empty the
	 * smoothing history.
	 */
	public void addListener2(final RotationListener listener) {
		if (listeners.contains(listener) == false) {
			listeners.add(listener);
			Logger.debug("Rotator", "addListener(" + listener + "), listeners.size():" + listeners.size());
			updateSensors();
		}
	}

	public void updateSensors() {
		// An existing registration is torn down first, with a zero orientation dispatched, so the
		// registration below starts from a new SensorManager unless ignoreSensors is set.
		if (sensorManager != null && ignoreSensors == false) {
			dispatchOrientation(0, 0, 0);
			sensorManager.unregisterListener(this);
			sensorManager = null;
			AppContext.getLocationState().removeLocationListener(this);
		}
		if (listeners.size() == 0) {
			AppContext.getLocationState().removeLocationListener(this);
		}

		// With the hardware compass setting off, the GPS course counts as the bearing source from
		// the start.
		hasGpsBearing = !Settings.getBoolean("KEY_B_HARDWARE_COMPASS_SENSOR", true);

		if (listeners.size() > 0) {
			if (Settings.getBoolean("KEY_B_HARDWARE_COMPASS_SENSOR", true)) {
				AppContext.getLocationState().addLocationListener(this);

				// The orientation sensor is registered at the faster game rate and the other two
				// at UI rate.
				if (sensorManager == null) {
					sensorManager = (SensorManager) AppContext.getMainSmartMaps().getSystemService(Context.SENSOR_SERVICE);
					final Sensor compass = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
					final Sensor compassVoze = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
					final Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
					compassReady = false;
					orientationReady = false;
					sensorManager.registerListener(this, compassVoze, SensorManager.SENSOR_DELAY_GAME);
					sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
					sensorManager.registerListener(this, compass, SensorManager.SENSOR_DELAY_UI);
					history[0] = -999;
					history[1] = -999;
					history[2] = -999;
					history[3] = -999;
					history[4] = -999;
					history[5] = -999;
					history[6] = -999;
					history[7] = -999;
					history[8] = -999;
					history[9] = -999;
				}
			} else { // use given GPS sensor
				// GPS mode zeroes the bearing directly, because dispatchOrientation leaves it
				// alone while hasGpsBearing is true; afterwards only onLocationChanged2 moves it.
				AppContext.getLocationState().addLocationListener(this);
				this.bearing = 0;
				dispatchOrientation(0, 0, 0);
				if (sensorManager != null) {
					sensorManager.unregisterListener(this);
				}
				sensorManager = null;
			}
		}
	}

	@Override
	public void onLocationChanged2(final Location location) {
		// Only fixes carrying both bearing and speed count. They make GPS the bearing source until
		// the next sensor event clears the flag.
		if (location.hasBearing() && location.hasSpeed()) {
			if (lockOrientation) {
				return;
			}
			hasGpsBearing = true;
			bearing = location.getBearing();
			dispatchOrientation(bearing, pitch, roll);
		}
	}

	public void removeListener2(final RotationListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
			Logger.debug("Rotator", "removeListener(" + listener + "), listeners.size():" + listeners.size());
			updateSensors();
		}
	}

	@Override
	public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
	}

	/**
	 * Infers the device's natural orientation: a landscape configuration at rotation 0 or 180, or
	 * a portrait one at 90 or 270, means natural landscape; everything else is reported as
	 * portrait.
	 */
	public int getScreenOrientation() {
		final WindowManager wm = (WindowManager) AppContext.getMainSmartMaps().getSystemService(Context.WINDOW_SERVICE);
		final Configuration config = AppContext.getMainSmartMaps().getResources().getConfiguration();

		final int rotation = wm.getDefaultDisplay().getRotation();

		// Search for the natural position of the device
		if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && config.orientation == Configuration.ORIENTATION_LANDSCAPE)
				|| ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
			// Natural position is Landscape
			return Configuration.ORIENTATION_LANDSCAPE;
		} else {
			// Natural position is Portrait
			return Configuration.ORIENTATION_PORTRAIT;
		}
	}

	@Override
	public void onSensorChanged(final SensorEvent event) {
		// sensor reader
		hasGpsBearing = false;
		// A missing isTablet resource ends handling of this event without a dispatch.
		try {
			switch (event.sensor.getType()) {
			case Sensor.TYPE_MAGNETIC_FIELD:
				magnetic = event.values.clone();
				break;
			case Sensor.TYPE_ACCELEROMETER:
				gravity = event.values.clone();
				break;
			case Sensor.TYPE_ORIENTATION:
				orientationValues = event.values.clone();
				if (AppContext.getApplication() == null) {
					return;
				}

				// On a phone taller than wide, the azimuth passes through unchanged; otherwise it
				// turns by 90 degrees, so 300 becomes 30 and 100 becomes 190.
				if (AppContext.getApplication().getResources().getBoolean(R.bool.isTablet) == false) {
					if (AppSettings.displayHeight > AppSettings.displayWidth) {
						dispatchOrientation(event.values[0], event.values[1], event.values[2]);
					} else {
						dispatchOrientation((event.values[0] - 270) < 0 ? event.values[0] + 90 : event.values[0] - 270, event.values[1],
								event.values[2]);
					}
				} else {
					// The azimuth turns by 90 as in the phone case, then in natural portrait turns
					// back by 90; for example, 120 becomes 210 and then 120 again.
					if (AppSettings.displayHeight >= AppSettings.displayWidth) {
						final float azimuth2 = 270;
						float orientation = 0;
						if ((event.values[0] - azimuth2) < 0) {
							orientation = event.values[0] + 90;
						} else {
							orientation = event.values[0] - azimuth2;
						}

						if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
							orientation = (orientation - (90)) < 0 ? orientation + 270 : orientation - 90;
							dispatchOrientation(orientation, event.values[1], event.values[2]);
						} else {
							dispatchOrientation(orientation, event.values[1], event.values[2]);
						}
					} else {
						// In natural portrait the azimuth shifts back by 90 degrees inside
						// event.values itself, so 50 becomes 320.
						if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
							final float azimuth = 90;
							event.values[0] = (event.values[0] - azimuth) < 0 ? event.values[0] + 270 : event.values[0] - azimuth;

							dispatchOrientation(event.values[0], event.values[1], event.values[2]);
						} else {
							dispatchOrientation(event.values[0], event.values[1], event.values[2]);
						}
					}
				}

				break;
			}
			final float[] rotation = new float[9];
			final float[] inclination = new float[9];
			// fall back to accelerometer + magnetic field when no orientation sensor reports
			if ((magnetic != null) && (gravity != null) && (orientationValues == null)) {
				// When getRotationMatrix returns false, nothing is dispatched for this event.
				if (SensorManager.getRotationMatrix(rotation, inclination, gravity, magnetic)) {
					final float[] orientation = new float[3];
					SensorManager.getOrientation(rotation, orientation);
					float azimuth = (float) (orientation[0] * RADIANS2_DEGREES);
					float pitch = (float) (orientation[1] * RADIANS2_DEGREES);
					float roll = (float) (orientation[2] * RADIANS2_DEGREES);

					if (AppContext.getApplication().getResources().getBoolean(R.bool.isTablet) == false) {
						// On a wide phone, pitch and roll swap axes with sign flips, and the
						// -180..180 azimuth turns into 0..360; -30 becomes 240, 120 becomes 30 and
						// 45 becomes 315.
						if (AppSettings.displayHeight < AppSettings.displayWidth) {
							final float azimuth2 = roll;
							roll = -pitch;
							pitch = -azimuth2;

							if (azimuth < 0) {
								azimuth += 270;
							} else {
								if (azimuth > 90) {
									azimuth = azimuth - 90;
								} else {
									azimuth = azimuth + 270;
								}
							}
						} else {
							// Portrait phone: pitch is offset by 90, and a negative azimuth wraps,
							// so -30 becomes 330.
							pitch = -pitch - 90;
							if (azimuth < 0) {
								azimuth = 360 + azimuth;
							}
						}
					} else {
						// Tall tablet: -120 becomes 30 and then 330, while 60 becomes 210 and then
						// 150.
						if (AppSettings.displayHeight > AppSettings.displayWidth) {
							final float azimuth2 = roll;
							roll = -pitch;
							pitch = -azimuth2;
							if (azimuth < -90) {
								azimuth = -azimuth - 90;
							} else {
								azimuth = 270 - azimuth;
							}
							azimuth = 360 - azimuth;
						} else {
							// Wide tablet: -40 becomes 40, and 40 becomes 320.
							pitch = -pitch - 90;
							if (azimuth < 0) {
								azimuth = -azimuth;
							} else {
								azimuth = 360 - azimuth;
							}
						}
					}

					// Only this fallback path feeds the history, so smoothing applies to derived
					// azimuths but not to orientation-sensor values.
					final float orientationNew = (float) pushBearing(azimuth);

					dispatchOrientation(orientationNew, pitch, roll);
					return;
				}
			}

		} catch (final Resources.NotFoundException e) {
		}
	}
}
