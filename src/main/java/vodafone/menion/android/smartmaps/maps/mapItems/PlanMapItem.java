/*
 * Draws a GpsTrack, either its waypoints or its recorded locations, as a connected path with point
 * markers, and remembers which point indexes the last tap hit. computeGeometry projects the chosen
 * source into points and builds path from them. drawItem2 strokes the path. drawOnMap draws
 * markers, numbers, selection frames and distance labels, using the selectedIndexes that
 * collectItemsInRect fills. The paints are static and shared by every instance; they are set in
 * the static block and again on each applyPreferences call. onPan moves points and path together
 * so they stay matched without reprojection.
 */
package vodafone.menion.android.smartmaps.maps.mapItems;

import android.graphics.Canvas;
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

/**
 * Draws a plan as a path through its points, with numbered waypoints and optional distance
 * labels between them.
 */
public class PlanMapItem extends MapItem {

	private static boolean showDistances;

	/**
	 * Gates markers and hit testing in location mode; applyPreferences resets it to false.
	 */
	private static boolean selectionVisible;
	/**
	 * Half the side of the square hit box around each point, 6 dp in pixels.
	 */
	private static final int hitRadius = (int) StreamUtils.dpToPx(6f);

	/**
	 * The text size, reused as the label text size and to size waypoint circles.
	 */
	private static int lineWidth = StreamUtils.getTextSize(1);
	private static Paint linePaint = new Paint();
	private static Paint fillPaint;
	private static Paint highlightPaint;
	private static Paint highlightStrokePaint;
	private static Paint labelPaint;

	private GpsTrack dataSource;
	private Path path;
	private PointF[] points;
	private boolean useWaypoints;

	/** Indexes of the points currently selected. */
	private ArrayList<Integer> selectedIndexes;

	/**
	 * Scratch rectangle reused for hit boxes and selection frames, so it holds only the last box
	 * computed.
	 */
	private RectF hitBounds;

	static {
		// Plan lines
		linePaint.setStyle(Paint.Style.STROKE);

		// Point fill
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);

		// Selected points
		highlightPaint = new Paint();
		highlightPaint.setColor(0xFFFF0000);
		highlightPaint.setStrokeWidth(2.0f);
		highlightPaint.setStyle(Paint.Style.FILL);

		highlightStrokePaint = new Paint(highlightPaint);
		highlightStrokePaint.setStyle(Paint.Style.STROKE);

		// Labels
		labelPaint = new Paint();
		labelPaint.setColor(0xFFFFFFFF);
		labelPaint.setAntiAlias(true);
		labelPaint.setTextSize(lineWidth);
		labelPaint.setTextAlign(Paint.Align.CENTER);

		// Runs after the paints are created because it sets colour and width on linePaint and
		// fillPaint.
		applyPreferences();
	}

	/**
	 * Create a new plan map item that draws a track instance on a map.
	 */
	public PlanMapItem(GpsTrack source, boolean iUset) {
		dataSource = source;
		hitBounds = new RectF();
		selectedIndexes = new ArrayList<Integer>();
		// true takes points from getItems() waypoints; false takes them from getPoints()
		// locations.
		useWaypoints = iUset;
	}

	public static void applyPreferences() {
		showDistances = Settings.getBoolean("KEY_B_MAP_SHOW_PLANNING_DISTANCES", true);

		selectionVisible = false;
		// Line and point fill share the plan colour; the width defaults to "5" and corners are
		// rounded with a 10 px radius.
		linePaint.setColor(Settings.getInt("KEY_I_PLAN_SHOW_PLAN_COLOR",
				Settings.defaultPlanColor));
		fillPaint.setColor(Settings.getInt("KEY_I_PLAN_SHOW_PLAN_COLOR",
				Settings.defaultPlanColor));
		linePaint.setStrokeWidth(StreamUtils.parseLineWidth(Settings.getString(
				"KEY_S_PLAN_SHOW_PLAN_WIDTH", "5")));
		linePaint.setAntiAlias(true);
		linePaint.setPathEffect(new CornerPathEffect(10));
	}

	@Override
	protected void onPan(float dx, float dy) {
		panPoints(points, dx, dy);
		path.offset(dx, dy);
	}

	/**
	 * Waypoint plans stroke their connecting line only in route mode; location plans always do.
	 */
	@Override
	/**
	 * Draws the plan lines of that track.
	 */
	protected void drawItem2(Canvas c, int cx, int cy) {
		if (!useWaypoints || MainSmartMaps.isRouteMode()) c.drawPath(path,
				linePaint);
	}

	@Override
	/**
	 * Draws circles for the plan points, numbers in waypoint mode, frames around selected
	 * points and distance labels between waypoints.
	 */
	protected void drawOnMap(Canvas c, PerspectiveMatrix m) {
		RectF ll = new RectF();
		int ctRadius = (int) StreamUtils.dpToPx(30f);
		// Waypoint circle radius is half the text size plus 3 dp, e.g. 20 px text at density 1
		// gives 13 px.
		int radius = (int) (lineWidth / 2 + StreamUtils.dpToPx(3f));

		// Indexed by the same i as points when computing distances, so in waypoint mode it must
		// match points one to one.
		Vector<Waypoint> wpts = dataSource.getItems();
		// no selection point if never selection was started
		if (selectionVisible || useWaypoints) {
			PointF pt1 = null;
			for (int i = 0; i < points.length; i++) {
				PointF pt0 = m.mapPoint(points[i]);
				// contains compares Integer values, so it matches the indexes added in
				// collectItemsInRect.
				boolean isSelected = (selectedIndexes.contains(new Integer(i)));

				if (isSelected) {
					if (useWaypoints) {
						c.drawCircle(pt0.x, pt0.y, radius, highlightPaint);
						// Numbers are 1-based and lowered by half the text size so they sit
						// roughly centred in the circle.
						c.drawText(String.valueOf(i + 1), pt0.x, pt0.y
								+ labelPaint.getTextSize() / 2 - 1, labelPaint);
						hitBounds.set(pt0.x - hitRadius, pt0.y - hitRadius,
								pt0.x + hitRadius, pt0.y + hitRadius);
						c.drawRect(hitBounds, highlightStrokePaint);
					} else {
						c.drawCircle(pt0.x, pt0.y, linePaint.getStrokeWidth()
								* 1.5f, highlightPaint);
						hitBounds.set(pt0.x - hitRadius, pt0.y - hitRadius,
								pt0.x + hitRadius, pt0.y + hitRadius);
						c.drawRect(hitBounds, highlightStrokePaint);
					}
				} else {
					if (useWaypoints) {
						c.drawCircle(pt0.x, pt0.y, radius, fillPaint);
						c.drawText(String.valueOf(i + 1), pt0.x, pt0.y
								+ labelPaint.getTextSize() / 2 - 1, labelPaint);
					} else {
						c.drawCircle(pt0.x, pt0.y, linePaint.getStrokeWidth()
								* 1.5f, fillPaint);
					}
				}

				// Segment labels appear only in waypoint mode with route mode on, and only from
				// the second point, since pt1 holds the previous projected point.
				if (!useWaypoints || MainSmartMaps.isRouteMode()) if (useWaypoints && pt1 != null) {
					// draw distance labels if enabled
					if (showDistances) {
						// label position between the points
						float xx = ((pt0.x + pt1.x) / 2);
						float yy = ((pt0.y + pt1.y) / 2);
						PointF pt2 = new PointF(xx, yy);

						// get distance between points
						double distance = GeoUtils.distance(
								wpts.get(i - 1).getLocation(), wpts.get(i)
										.getLocation());
						// bearingTo gives -180 to 180 degrees; adding 360 to negatives maps it to
						// 0 to 360, e.g. -90 becomes 270.
						float bearing = wpts.get(i - 1).getLocation()
								.bearingTo(wpts.get(i).getLocation());
						if (bearing < 0) bearing += 360;

						// Zero-length segments get no label. When both the azimuth and aero
						// settings are on, the box grows by 15 px above and below to hold the
						// distance and bearing on two lines.
						if (distance > 0) if (Settings.getBoolean(
								"VALUE_AERO_AZIMUTH", true)
								&& Settings.getBoolean("VALUE_AERO_MODE", false)) {
							ll.set(pt2.x - ctRadius, pt2.y - (radius + 15),
									pt2.x + ctRadius + 1, pt2.y + radius + 1
											+ 15);
							// The box is filled and outlined with PoiMapItem's public paints, with
							// the text drawn in between so it stays visible.
							c.drawRect(ll, PoiMapItem.fillPaint);
							c.drawText(StreamUtils.formatDistance(distance, false),
									pt2.x,
									pt2.y + labelPaint.getTextSize() / 2 - 10,
									labelPaint);
							c.drawText(
									Integer.toString((int) bearing) + "\u00B0",
									pt2.x,
									pt2.y + labelPaint.getTextSize() / 2 + 15,
									labelPaint);
							c.drawRect(ll, PoiMapItem.outlinePaint);
						} else {
							ll.set(pt2.x - ctRadius, pt2.y - radius, pt2.x
									+ ctRadius + 1, pt2.y + radius + 1);
							c.drawRect(ll, PoiMapItem.fillPaint);
							c.drawText(StreamUtils.formatDistance(distance, false),
									pt2.x,
									pt2.y + labelPaint.getTextSize() / 2,
									labelPaint);
							c.drawRect(ll, PoiMapItem.outlinePaint);
						}
					}
				}
				pt1 = pt0;
			}
		}
	}

	@Override
	protected void collectItemsInRect(ArrayList list, RectF hitRect) {
		if (useWaypoints) {
			Vector<Waypoint> temp = dataSource.getItems();
			if (points.length == temp.size()) {
				// Each tap replaces the selection, and points are scanned from last to first, so
				// list and selectedIndexes hold hits in descending index order.
				selectedIndexes.clear();
				for (int i = temp.size() - 1; i >= 0; i--) {
					Waypoint item = temp.get(i);
					PointF pt = points[i];

					hitBounds.set(pt.x - hitRadius, pt.y - hitRadius, pt.x
							+ hitRadius, pt.y + hitRadius);
					if (RectF.intersects(hitRect, hitBounds)) {
						list.add(item);
						selectedIndexes.add(i);
					}
				}
			}
		} else if (selectionVisible) {
			Vector<Location> temp = dataSource.getPoints();
			if (points.length == temp.size()) {
				selectedIndexes.clear();
				for (int i = temp.size() - 1; i >= 0; i--) {
					Location item = temp.get(i);
					PointF pt = points[i];
					hitBounds.set(pt.x - hitRadius, pt.y - hitRadius, pt.x
							+ hitRadius, pt.y + hitRadius);
					if (RectF.intersects(hitRect, hitBounds)) {
						// Each hit location is wrapped in a new waypoint named after the track
						// with its index in parentheses, and the index is also stored in
						// timestamp.
						Waypoint waypnt = new Waypoint(dataSource.getName()
								+ " (" + i + ")");
						waypnt.timestamp = i;
						waypnt.setLocation(item, false);
						list.add(waypnt);
						selectedIndexes.add(i);
					}
				}
			}
		}
	}

	/** Assigns a new plan data source to the map item. */
	public void setDataSource(GpsTrack dataSource) {
		// The swap and invalidate run under the inherited lock, so other code holding that lock
		// never sees one without the other.
		synchronized (lock) {
			this.dataSource = dataSource;
			invalidate();
		}
	}

	@Override
	protected boolean computeGeometry() {
		if (useWaypoints) points = projectItemsList(dataSource.getItems());
		else points = projectLocationsList(dataSource.getPoints());

		// A fresh path is made before the checks, so drawItem2 always has a path even when this
		// returns false.
		path = new Path();
		if (points == null || points.length == 0 || points[0] == null) return false;

		path.moveTo(points[0].x, points[0].y);
		for (int i = 1; i < points.length; i++)
			path.lineTo(points[i].x, points[i].y);

		return points != null;
	}
}
