/*
 * Draws a line from the current position, point 0, to a destination waypoint, point 1, with
 * repeated distance and bearing labels. computeGeometry projects both points, builds the line path
 * and a left-to-right label path, measures the pixel length and formats the texts. drawItem2
 * strokes the line with moving arrow dashes when it is short. updatePositions swaps the points and
 * invalidates the item, so the next draw recomputes. onPan only shifts the paths; it does not
 * reproject.
 */
package vodafone.menion.android.smartmaps.maps.mapItems;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;

import java.util.ArrayList;
import java.util.Vector;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.maps.background.PerspectiveMatrix;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.GeoUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class NavigationItem extends MapItem {
	/**
	 * Index 0 is the current position and index 1 is the destination. The constructor seeds both
	 * with empty waypoints.
	 */
	protected Vector points;
	
	private Paint paint;
	private Path linePath;
	private Path labelPath;
	private String distanceText;
	private String bearingText;
	private Path arrowHead;
	
	private boolean showDistance = false;
	private boolean showBearing = false;
	
	private int distance;
	
	private static String logTag2 = "NavigationItem";
	
	public static int STYLE_RED = 0;
	public static int STYLE_BLUE = 1;
	
	public NavigationItem(int style, boolean showDistance, boolean showBearing) {
		this.showDistance = showDistance;
		this.showBearing = showBearing;
		
		points = new Vector();
		points.addElement(new Waypoint(""));
		points.addElement(new Waypoint(""));
		
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setTextSize(26);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setStrokeWidth(2);
		paint.setAlpha(200);
		
		linePath = new Path();
		labelPath = new Path();
		
		// Red arrows have a notched back at (6,0); blue arrows are plain triangles. Both are 15 px
		// long and are stamped every 17 px in drawItem2.
		if (style == STYLE_RED) {
			arrowHead = new Path();
	        arrowHead.moveTo(6, 0);
	        arrowHead.lineTo(0, -6);
	        arrowHead.lineTo(15, 0);
	        arrowHead.lineTo(0, 6);
	        paint.setColor(Color.RED);
		} else if (style == STYLE_BLUE) {
			arrowHead = new Path();
	        arrowHead.moveTo(0, -5);
	        arrowHead.lineTo(15, 0);
	        arrowHead.lineTo(0, 5);
	        paint.setColor(Color.BLUE);
		}
	}

	@Override
	protected void collectItemsInRect(ArrayList rv, RectF rect) {
		
	}

	@Override
	protected boolean computeGeometry() {
		
		// Without a target this returns false, so the item stays uninitialized and draw skips it.
		if (!AppContext.getGuidingHelper().hasTarget())
			return false;
		
		PointF[] projPoints = projectItemsList(points);
		
		linePath.reset();
		linePath.moveTo(projPoints[0].x, projPoints[0].y);
		linePath.lineTo(projPoints[1].x, projPoints[1].y);
		
		labelPath.reset();
		// The label path always runs left to right. For example, from (300,100) to (100,200) it
		// goes from (100,200) to (300,100), so the text along it reads upright.
		if (projPoints[0].x > projPoints[1].x) {
			labelPath.moveTo(projPoints[1].x, projPoints[1].y);
			labelPath.lineTo(projPoints[0].x, projPoints[0].y);
		} else {
			labelPath.set(linePath);
		}
		
		double angle = Math.atan2(projPoints[1].x - projPoints[0].x, projPoints[1].y - projPoints[0].y);
		if (angle < 0.0) {
			angle = angle + Math.PI * 2.0;
		}

		// Pixel length of the line. For example, (0,0) to (3000,4000) gives 5000, which is not
		// over 5000, so it is drawn with arrow dashes.
		distance = (int) Math.sqrt(Math.pow(projPoints[0].x - projPoints[1].x, 2) + Math.pow(projPoints[0].y - projPoints[1].y, 2));
		distanceText = StreamUtils.formatDistance(GeoUtils.distance(((Waypoint) points.get(0)).getLocation(), ((Waypoint) points.get(1)).getLocation()),false);
		// A bearing of 0 or below gets 360 added, so -90 becomes 270 and 0 becomes 360.
		if (((Waypoint) points.get(0)).getLocation().bearingTo(((Waypoint) points.get(1)).getLocation()) > 0) {
			bearingText = StreamUtils.formatAngle(((Waypoint) points.get(0)).getLocation().bearingTo(((Waypoint) points.get(1)).getLocation()));
		} else {
			bearingText = StreamUtils.formatAngle(((Waypoint) points.get(0)).getLocation().bearingTo(((Waypoint) points.get(1)).getLocation()) + 360);
		}
		
		// linePath is never null, so this returns true whenever a target exists.
		return linePath != null ? true : false;
	}

	@Override
	protected void drawOnMap(Canvas canvas, PerspectiveMatrix pm) {
	
	}
	
	/**
	 * Lowered by one on each short-line frame, which moves the arrow stamps along the line and
	 * animates it.
	 */
	private int dashOffset;
	
	@Override
	protected void onPan(float dx, float dy) {
		// Shifts both paths by the pan delta; the distance and bearing texts stay as they are.
		linePath.offset(dx, dy);
		labelPath.offset(dx, dy);
	}
	
	@Override
	protected void drawItem2(Canvas canvas, int offX, int offY) {
		try {
			// Invalidating here makes the next draw call computeGeometry again, which keeps
			// failing until a target exists.
			if (!AppContext.getGuidingHelper().hasTarget()) {
				invalidate();
			} else {
				// Lines longer than 5000 px are plain. Shorter ones get arrow stamps rotated along
				// the path.
				if (distance > 5000) {
					paint.setPathEffect(null);
				} else {
					PathDashPathEffect pathEffect = new PathDashPathEffect(arrowHead, 17, dashOffset, PathDashPathEffect.Style.ROTATE);
					paint.setPathEffect(pathEffect);
					
					dashOffset -= 1;
				}
				
				canvas.drawPath(linePath, paint);
				if (showDistance && showBearing) {
					// Clears the dash effect so the labels are plain text. The next frame sets the
					// effect again at the check above.
					paint.setPathEffect(null);
					if (distance > 5000) {
						// Labels start at i + 25 along the path and sit 9 px above it, repeated
						// every 1000 px on long lines or every 200 px otherwise. For a length of
						// 450 they start at 25, 225 and 425.
						for (int i = 0; i < distance; i+=1000) {
							canvas.drawTextOnPath("     " + distanceText + " , " + bearingText, labelPath, i + 25, -9, paint);
						}
					} else {
						for (int i = 0; i < distance; i+=200) {
							canvas.drawTextOnPath("     " + distanceText + " , " + bearingText, labelPath, i + 25, -9, paint);
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.error(logTag2, "drawItem()");
		}
	}

	
	/**
	 * Recomputes the geometry if it is stale. Returns "---" when it can't be computed, for example
	 * when there is no target.
	 */
	public String getDistanceText() {
		if (!getInitialized()) {
			refresh();
		}
		
		return getInitialized() ? distanceText :  "---";
	}
	
	
	/**
	 * A null actual keeps the old start point. A non-null destination object is stored as point 1
	 * itself. A null destination removes point 1.
	 */
	public void updatePositions(Location actual, Waypoint destination) {
		if (actual != null) {
			((Waypoint) points.get(0)).setLocation(actual, false);
		}
		if (destination != null) {
			if (points.size() > 1)
				points.set(1, destination);
			else
				points.addElement(destination);
		} else {
			if (points.size() > 1)
				points.remove(1);
		}
		
		invalidate();
	}
}
