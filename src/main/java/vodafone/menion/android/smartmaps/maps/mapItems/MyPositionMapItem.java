/*
 * Draws the current-location marker for the last known fix, through the perspective matrix, on the
 * map layer. The icon depends on the fix provider and on speed: a still GPS icon, a rotated moving
 * icon, or a network icon, plus an optional accuracy circle, a centre cross and a heading arrow.
 * computeGeometry always returns true, and the screen-draw, pan and hit-test hooks do nothing, so
 * drawOnMap is the only method that paints. The icons and display flags are static and set once
 * when the class loads, so every instance shares them.
 */
package vodafone.menion.android.smartmaps.maps.mapItems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.maps.MapState;
import vodafone.menion.android.smartmaps.maps.background.AbstractMapScreenBackground;
import vodafone.menion.android.smartmaps.maps.background.PerspectiveMatrix;
import vodafone.menion.android.smartmaps.settings.MapDisplaySettings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class MyPositionMapItem extends MapItem {
	/**
	 * The static setters change these flags for all instances; the static block gives them their
	 * starting values.
	 */
	private static boolean showLocation = false;
	private static boolean showCenterCross = false;
	
	private Paint circleFillPaint = new Paint();
	private Paint accuracyPaint;
	private Paint fillPaint;
	private Paint crossPaint;
	
	private static int iconSize = (int) StreamUtils.dpToPx(48);
	
	/**
	 * The icons are loaded and scaled to iconSize when the class initializes, so resources must be
	 * available on first use of this class.
	 */
	private static Bitmap gpsIcon = ImageUtils.scaleBitmap(ImageUtils.loadBitmap(R.drawable.img_map_location_gps), iconSize);
	private static Bitmap networkIcon = ImageUtils.scaleBitmap(ImageUtils.loadBitmap(R.drawable.img_map_location_network), iconSize);
	private static Bitmap crossIcon = ImageUtils.scaleBitmap(ImageUtils.loadBitmap(R.drawable.img_map_location_cross_red), iconSize);
	private static Bitmap moveIcon = ImageUtils.scaleBitmap(ImageUtils.loadBitmap(R.drawable.img_map_location_move), iconSize);
	private static Bitmap arrowIcon = ImageUtils.scaleBitmap(ImageUtils.loadBitmap(R.drawable.img_map_location_arrow), iconSize);
	
	
	/**
	 * circleFillPaint, with alpha 25, tints the inside of the accuracy circle; accuracyPaint, with
	 * alpha 100, outlines it.
	 */
	public MyPositionMapItem() {
		circleFillPaint.setColor(Color.BLUE);
		circleFillPaint.setAlpha(25);
		circleFillPaint.setStyle(Paint.Style.FILL);
		circleFillPaint.setAntiAlias(true);
    	
		accuracyPaint = new Paint();
		accuracyPaint.setColor(Color.BLUE);
		accuracyPaint.setAlpha(100);
		accuracyPaint.setStyle(Paint.Style.STROKE);
		accuracyPaint.setStrokeWidth(2);
		accuracyPaint.setAntiAlias(true);
		
		fillPaint = new Paint();
		fillPaint.setColor(Color.CYAN);
		fillPaint.setStyle(Paint.Style.FILL);
		
		crossPaint = new Paint();
		crossPaint.setColor(Color.BLACK);
		crossPaint.setStyle(Paint.Style.STROKE);
		crossPaint.setStrokeWidth(2);
		crossPaint.setAntiAlias(true);
	}
	
	
	/**
	 * Returns heading - location bearing or compass azimuth
	 */
	private float getHeading(Location loc) {
		// When the map is locked and the hardware compass setting is on (default true),
		// MapState.getRotationAngle() replaces the fix bearing. While interacting,
		// MapState.getRotationAngle() is also subtracted.
		return (((MapState.isLocked() && Settings.getBoolean("KEY_B_HARDWARE_COMPASS_SENSOR", true)) ? MapState.getRotationAngle() : loc.getBearing())
    			- (MapState.isInteracting() ? MapState.getRotationAngle() : 0));
	}
	
	
	/**
	 * Rotates about the bitmap centre. For angles that are not multiples of 90° the new bitmap is
	 * larger; for example, a 48 px icon at 45° gives about 68 px. Centring therefore uses the
	 * rotated size, here point minus 34. A new bitmap is created on every call.
	 */
	private void drawRotatedBitmap(Bitmap bitmapIn, float rotationAngleDegrees, Canvas canvas, PointF point) {
        Matrix matrix = new Matrix();
        matrix.setRotate(rotationAngleDegrees, (bitmapIn.getWidth() / 2), (bitmapIn.getHeight() / 2));
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmapIn,0, 0, bitmapIn.getWidth(), bitmapIn.getHeight(), matrix, true);
        canvas.drawBitmap(rotatedBitmap, point.x - rotatedBitmap.getWidth()/2, point.y - rotatedBitmap.getHeight()/2, null);
	}
	
	
	
	/**
	 * With the flag off, a stroked circle of radius 5 px is drawn at the view centre instead of
	 * the cross icon. Both positions use integer halves of the view size.
	 */
	private void drawCenterCross(Canvas canvas) {
		if (showCenterCross) {
			canvas.drawBitmap(crossIcon, (AbstractMapScreenBackground.viewWidth - crossIcon.getWidth())/2, (AbstractMapScreenBackground.viewHeight - crossIcon.getHeight())/2, null);
		} else {
			canvas.drawCircle(AbstractMapScreenBackground.viewWidth/2, AbstractMapScreenBackground.viewHeight/2, 5, crossPaint);
		}
	}
	
	
	/**
	 * When accuracy is positive, the fix's latitude is moved north by accuracy divided by the
	 * constant. That point is projected and mapped, and the vertical pixel gap from the centre
	 * becomes the radius. A fix with zero or no accuracy draws no circle.
	 */
	private void drawAccuracyCircle(Location actLocaton, Canvas canvas, PointF center, PerspectiveMatrix pm) {
		float accuracy = actLocaton.getAccuracy();
		if (accuracy > 0) {
			actLocaton.setLatitude(actLocaton.getLatitude() + accuracy / 111352.00627723822);
			float ctrX = center.x;
			float ctrY = center.y;
			PointF accPoint = pm.mapPoint(AppContext.getMapView().getMapSource().locationToScreen(actLocaton));
			float distance = (center.y - accPoint.y);
			
			// draw circle with blue stroke to mark accuracy
			canvas.drawCircle(ctrX, ctrY, distance, circleFillPaint);
			canvas.drawCircle(ctrX, ctrY, distance, accuracyPaint);
		}
	}
	
	
	/**
	 * Falls back to 25 dp when the cross icon failed to load; getCrossHeight does the same.
	 */
	public static int getCrossWidth(){
		return (crossIcon != null) ? crossIcon.getWidth() : (int) StreamUtils.dpToPx(25);
	}
	
	
	public static void setShowCenterCross(boolean show) {
		showCenterCross = show;
	}
	
	
	public static void setShowLocation(boolean show) {
		showLocation = show;
	}
	
	
	public static int getCrossHeight(){
		return (crossIcon != null) ? crossIcon.getHeight() : (int) StreamUtils.dpToPx(25);
	}

	
	static {
		// The centre cross setting defaults to true, and showLocation is always switched on here.
		setShowCenterCross(Settings.getBoolean("KEY_B_MAP_SHOW_CENTER_CROSS", true));
		setShowLocation(true);
	}

	
	/**
	 * Draw this item on screen canvas
	 */
	@Override
	public void drawOnMap(Canvas canvas, PerspectiveMatrix pm) {
		// The fix is projected to the screen and then mapped by pm, so all markers land on the
		// perspective view. A fix with a null provider throws at the equals call, and the catch
		// below only logs it.
		try {
			if (AppContext.getMapView().getMapSource() == null) return;
			
			Location actLocation = AppContext.getLocationState().getLastLocation();
			PointF ctrPoint = AppContext.getMapView().getMapSource().locationToScreen(actLocation);
			
			// True for GPS or network fixes. It decides whether the heading arrow sits on the fix
			// or at the view centre.
			boolean pinFixed = actLocation.getProvider().equals(LocationManager.GPS_PROVIDER) || actLocation.getProvider().equals(LocationManager.NETWORK_PROVIDER);

			// If the fix can't be projected, nothing at all is drawn, not even the centre cross.
			if (ctrPoint != null){
				PointF pt = pm.mapPoint(ctrPoint);
				float bearing = getHeading(actLocation);
				
				if (AppContext.getLocationState().usesGpsProvider() || AppContext.getLocationState().usesNetworkProvider()) {
					if (actLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
						if (showLocation) {
							// Speed of exactly 0 shows the fixed GPS icon. Any other speed shows
							// the moving icon rotated by the heading.
							if (actLocation.getSpeed() == 0) {
								canvas.drawBitmap(gpsIcon, pt.x - gpsIcon.getWidth()/2, pt.y - gpsIcon.getHeight()/2, null);
							} else {
								drawRotatedBitmap(moveIcon, bearing, canvas, pt);
							}
							
							// draw accuracy circle
							if (MapDisplaySettings.showAccuracyCircle) {
								drawAccuracyCircle(actLocation, canvas, pt, pm);
							}
						}
						
					} else if (actLocation.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
						if (showLocation) {
							canvas.drawBitmap(networkIcon, pt.x - networkIcon.getWidth()/2, pt.y - networkIcon.getHeight()/2, null);
							
							// draw accuracy circle
							if (MapDisplaySettings.showAccuracyCircle) {
								drawAccuracyCircle(actLocation, canvas, pt, pm);
							}
						}
					}
					
					// The empty branch is deliberate: while following a GPS or network fix, the
					// marker is the centre, so no cross is drawn. In every other case the cross is
					// drawn.
					if (AppContext.getMapView().isFollowingLocation() && pinFixed) {
						
					} else {
						drawCenterCross(canvas);
					}
					
				} else {
					// With neither provider in use, the cross is hidden only when the fix is from
					// GPS and the map is following it.
					if (!actLocation.getProvider().equals(LocationManager.GPS_PROVIDER) || !AppContext.getMapView().isFollowingLocation()) {
						drawCenterCross(canvas);
					}
				}
				
				// Draw heading arrow
				if (showLocation && (actLocation.getSpeed() == 0) && (bearing != 0) && MapState.isLocked()) {
					if (pinFixed) {
						drawRotatedBitmap(arrowIcon, bearing, canvas, pt);
					} else {
						PointF crossCtr = new PointF(AbstractMapScreenBackground.viewWidth / 2, AbstractMapScreenBackground.viewHeight / 2);
						drawRotatedBitmap(arrowIcon, bearing, canvas, crossCtr);
					}
				}
			}
		} catch (Exception e) {
			Logger.error("MyPositionMapItem", "drawItem()", e);
		}
	}
	
	/**
	 * The marker offers no hit-test targets, so findItemsNear never returns it.
	 */
	@Override
	protected void collectItemsInRect(ArrayList rv, RectF rect) {
	}


	@Override
	protected void drawItem2(Canvas canvas, int offX, int offY) {
	}


	/**
	 * Always true, so refresh marks this item initialized whenever a map view and map source
	 * exist.
	 */
	@Override
	protected boolean computeGeometry() {
		return true;
	}


	@Override
	public void onPan(float offX, float offY) {
	}
}
