/*
 * Renders one GpsTrack either as a planning route of waypoints or as a recorded list of locations,
 * chosen by the planning flag. computeGeometry projects the chosen list into screenPoints and
 * builds trackPath. onPan shifts both, drawItem2 strokes the path, and drawOnMap draws markers,
 * numbers and distance labels through the perspective matrix. collectItemsInRect hit-tests
 * screenPoints and records matches in selectedIndices, which drawOnMap highlights. Paints and
 * display flags are static and shared, and loadSettings refreshes them.
 */
package vodafone.menion.android.smartmaps.maps.mapItems;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;

import java.util.ArrayList;
import java.util.Vector;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.maps.background.PerspectiveMatrix;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.GeoUtils;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class TrackMapItem extends MapItem {
	
	private static boolean showPlanningDistances;
	

	private static int labelTextSize = StreamUtils.getTextSize(1);

	private static Paint trackPaint = new Paint();
	private static Paint pointPaint;
	private static Paint selectedPointPaint ;
	private static Paint selectedPointRingPaint ;
	private static Paint labelPaint ;

	private GpsTrack track;
	private PointF[] screenPoints;

	/**
	 * This is half the side of each point's hit box: 6 dp gives a 12 dp square, used both for
	 * selection and for the drawn selection ring.
	 */
	private static final int touchHalfSize = (int) StreamUtils.dpToPx(6.0f);
	private RectF touchRect;
	/**
	 * Holds Integer indexes into screenPoints for the points hit by the last collectItemsInRect
	 * pass.
	 */
	private ArrayList selectedIndices;
	private Path trackPath;
	private boolean planning;
	private static boolean showPoints;

	static {
		trackPaint.setStyle(Paint.Style.STROKE);

		pointPaint = new Paint();
		pointPaint.setStyle(Paint.Style.FILL);

		selectedPointPaint = new Paint();
		selectedPointPaint.setColor(Color.RED);
		selectedPointPaint.setStrokeWidth(2);
		selectedPointPaint.setStyle(Paint.Style.FILL);

		selectedPointRingPaint = new Paint(selectedPointPaint);
		selectedPointRingPaint.setStyle(Paint.Style.STROKE);		

		labelPaint = new Paint();
		labelPaint.setColor(Color.WHITE);
		labelPaint.setAntiAlias(true);
		labelPaint.setTextSize(labelTextSize);
		labelPaint.setTextAlign(Paint.Align.CENTER);	

		loadSettings();
	}

	public TrackMapItem(GpsTrack track, boolean planning) {
		this.track = track;
		touchRect = new RectF();
		selectedIndices = new ArrayList();
		this.planning = planning;
	}

	/**
	 * Rewrites the shared static paints and flags, so calling it again applies changed settings to
	 * every instance.
	 */
	public static void loadSettings() {
		showPlanningDistances = Settings.getBoolean("KEY_B_MAP_SHOW_PLANNING_DISTANCES",
				true);

		showPoints = Settings.getBoolean("KEY_B_TRACK_SHOW_SHOW_POINTS",
				false);

		trackPaint.setColor(Settings.getInt("KEY_I_TRACK_SHOW_TRACK_COLOR",
				Settings.defaultTrackColor));

		pointPaint.setColor(Settings.getInt("KEY_I_TRACK_SHOW_TRACK_COLOR",
				Settings.defaultTrackColor));

		trackPaint.setStrokeWidth(StreamUtils.parseLineWidth(Settings.getString(
				"KEY_S_TRACK_SHOW_TRACK_WIDTH",
				Settings.defaultTrackWidth)));

		// With KEY_B_TRACK_SHOW_TRACK_EXTIRPATE on (the default), corners are rounded with radius
		// 10 and anti-aliased; otherwise both are off.
		if (Settings.getBoolean("KEY_B_TRACK_SHOW_TRACK_EXTIRPATE",
				true)) {
			trackPaint.setAntiAlias(true);
			trackPaint.setPathEffect(new CornerPathEffect(10));
		} else {
			trackPaint.setAntiAlias(false);
			trackPaint.setPathEffect(null);
		}
	}

	@Override
	protected void onPan(float dx, float dy) {
		// Needs computeGeometry to have run, since screenPoints and trackPath are set only there.
		panPoints(screenPoints, dx, dy);
		trackPath.offset(dx, dy);
	}

	@Override
	protected void drawItem2(Canvas canvas, int mapWidth, int mapHeight) {
		// Planning tracks are stroked only in route mode; other tracks always are.
		if(!planning || MainSmartMaps.isRouteMode())
			canvas.drawPath(trackPath, trackPaint);
	}

	@Override
	protected void drawOnMap(Canvas canvas, PerspectiveMatrix matrix) {
		RectF temp = new RectF();

		// panelW2 and h2 are the half-width and half-height of the distance box; h2 is half the
		// text size plus 3 dp and is also the radius of the numbered planning markers.
		int panelW2 = (int) StreamUtils.dpToPx(30.0f);
		int h2 = (int) (labelTextSize / 2 + StreamUtils.dpToPx(3.0f));

		Vector points = track.getItems();
		
		if (showPoints || planning) {			
			PointF lastPoint = null;
	
			for (int i = 0; i < screenPoints.length; i++) {			
				PointF sp1 = matrix.mapPoint(screenPoints[i]);				
				
				if (selectedIndices.contains(new Integer(i))) {
					if (planning) {
						canvas.drawCircle(sp1.x, sp1.y, h2,
								selectedPointPaint);					
						// Labels are one-based, so index 0 shows "1".
						canvas.drawText(String.valueOf(i + 1), sp1.x, sp1.y
								+ labelPaint.getTextSize() / 2 - 1, labelPaint);					
						touchRect.set(sp1.x - touchHalfSize,
								sp1.y - touchHalfSize, sp1.x + touchHalfSize,
								sp1.y + touchHalfSize);					
						canvas.drawRect(touchRect, selectedPointRingPaint);
					} else {					
						canvas.drawCircle(sp1.x, sp1.y, trackPaint.getStrokeWidth()
								* 1.5f, selectedPointPaint);					
						touchRect.set(sp1.x - touchHalfSize,
								sp1.y - touchHalfSize, sp1.x + touchHalfSize,
								sp1.y + touchHalfSize);
						canvas.drawRect(touchRect, selectedPointRingPaint);					
					}
				} else {
					if (planning) {
						canvas.drawCircle(sp1.x, sp1.y, h2, pointPaint);
						canvas.drawText(String.valueOf(i + 1), sp1.x, sp1.y
								+ labelPaint.getTextSize() / 2 - 1, labelPaint);
					} else {
						canvas.drawCircle(sp1.x, sp1.y, trackPaint.getStrokeWidth()
								* 1.5f, pointPaint);				
						
					}
				} 

				// This reduces to planning && isRouteMode(). Distance labels start at the second
				// point, once lastPoint is set.
				if ((!planning || MainSmartMaps.isRouteMode()) && planning) {
					if ((lastPoint != null) && showPlanningDistances) {
						PointF center = new PointF((sp1.x + lastPoint.x) / 2,
													(sp1.y + lastPoint.y) / 2);						
						// Reads the items by index, so it relies on screenPoints matching
						// track.getItems() in order and length.
						double distance = GeoUtils.distance(((Waypoint) points.get(i - 1)).getLocation(),
								((Waypoint) points.get(i)).getLocation());
						float angle = ((Waypoint) points.get(i - 1)).getLocation().bearingTo(
								((Waypoint) points.get(i)).getLocation());
						// A negative bearing is mapped into 0..360, so -90 becomes 270.
						if (angle < 0)
							angle = angle + 360;
						if (distance > 0) {						
							// With both aero settings on, the box is 15 px taller at top and
							// bottom and shows the distance above the bearing. The bearing is cut
							// to an int and printed through Float.toString, so 270 shows as
							// "270.0°".
							if (Settings.getBoolean("VALUE_AERO_AZIMUTH", true) && Settings.getBoolean("VALUE_AERO_MODE", false)) {
								temp.set(center.x - panelW2, center.y - h2 - 15, center.x
									+ panelW2 + 1, center.y + h2 + 1 + 15);
								
								canvas.drawRect(temp, PoiMapItem.fillPaint);
								canvas.drawText(StreamUtils.formatDistance(distance, false), center.x, center.y
										+ labelPaint.getTextSize() / 2 - 10, labelPaint);
									
								String angle1 = String.valueOf(Float.toString((int)angle));	
								canvas.drawText(angle1 + "\u00B0", center.x, center.y
										+ labelPaint.getTextSize() / 2 + 15 , labelPaint);
								canvas.drawRect(temp, PoiMapItem.outlinePaint);						
							} else {
								temp.set(center.x - panelW2, center.y - h2, center.x + panelW2
										+ 1, center.y + h2 + 1);								
								canvas.drawRect(temp, PoiMapItem.fillPaint);
								canvas.drawText(StreamUtils.formatDistance(distance, false), center.x, center.y
										+ labelPaint.getTextSize() / 2, labelPaint);
								canvas.drawRect(temp, PoiMapItem.outlinePaint);
							}
						}					
					
					}
				}
				
				lastPoint = sp1;
			}
		}
	}

	@Override
	protected void collectItemsInRect(ArrayList list, RectF rect) {		
		if (planning) {
			Vector points = track.getItems();
			// A length mismatch means screenPoints describe an older list; the method then returns
			// and keeps the previous selection.
			if (screenPoints.length != points
					.size()) {
				return;
			}

			selectedIndices.clear();
			// Walks from last to first, so points drawn later, on top, are added to the list
			// first.
			for (int i = points.size() - 1; i >= 0; i--) {			
			
				Waypoint waypoint = (Waypoint) points.get(i);
				PointF point = screenPoints[i];
				touchRect.set(point.x - touchHalfSize, point.y - touchHalfSize,
						point.x + touchHalfSize, point.y + touchHalfSize);			
				
				if (RectF.intersects(rect, touchRect)) {
					list.add(waypoint);
					selectedIndices.add(new Integer(i));
				}
			}		
		} else {			
			// Recorded tracks are hit-tested only while points are shown; otherwise
			// selectedIndices keeps its old content.
			if (showPoints){
				Vector points = track.getPoints();
				if (screenPoints.length != points.size()) {
					return;
				}			
				selectedIndices.clear();
				for (int i = points.size() - 1; i >= 0; i--) {				
					
					Location loc = (Location) points.get(i);
					PointF point = screenPoints[i];
					touchRect.set(point.x - touchHalfSize, point.y - touchHalfSize,
							point.x + touchHalfSize, point.y + touchHalfSize);
					if (RectF.intersects(rect, touchRect)) {
						// Each hit gets a new Waypoint named after the track with the point index
						// in brackets, and its timestamp holds that index rather than a time.
						Waypoint waypoint = new Waypoint(
								track.getName() + " (" + i + ")");
						waypoint.timestamp = i;
						waypoint.setLocation(loc, false);
						
						list.add(waypoint);
						selectedIndices.add(new Integer(i));			
					}
				}
			}
		}
	}

	public void setTrack(GpsTrack track) {
		// screenPoints and trackPath keep describing the old track until computeGeometry runs
		// again.
		synchronized (lock) {
			this.track = track;
			invalidate();
		}
	}

	@Override
	protected boolean computeGeometry() {
		if (planning) {
			screenPoints = projectItemsList(track.getItems());
		} else {					
			screenPoints = projectLocationsList(track.getPoints());

		}
		// A new Path is made on each call; if the projection is null, empty or starts with null,
		// the path stays empty and false is returned.
		trackPath = new Path();
		if((screenPoints == null) || (screenPoints.length == 0) || (screenPoints[0] == null)){
			return false;
		}
		trackPath.moveTo(screenPoints[0].x, screenPoints[0].y);
		for (int i = 1; i < screenPoints.length; i++) {
			trackPath.lineTo(screenPoints[i].x, screenPoints[i].y);
		}
		return (screenPoints != null);
	}

	/**
	 * Counts from the same list that computeGeometry projects in this mode, or returns 0 when
	 * there is no track.
	 */
	public int getPointCount() {
		if (track != null) {
			if (planning) {
				return track.getItems().size();
			} else {
				return track.getPoints().size();
			}
		}

		return 0;
	}

}
