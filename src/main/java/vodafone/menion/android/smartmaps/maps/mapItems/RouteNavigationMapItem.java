/*
 * Draws live navigation state on the map: the remaining route to the destination, drawn white on a
 * black outline and ending in a small arrow head, plus a heading arrow at the current or guided
 * position. drawItem2 does all of the drawing, reading the navigator again and projecting points
 * to screen on every call. computeGeometry only refreshes a two-point line between the last known
 * location and the navigation position, and sets arrowScale for drawItem2 to read. The paints are
 * static and so shared by all instances.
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

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.maps.background.PerspectiveMatrix;
import vodafone.menion.android.smartmaps.navigation.RouteGuide;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.geo.GpsPoint;

public class RouteNavigationMapItem extends MapItem {

	private static String tag = "RouteNavigationMapItem";

	private static Paint arrowFillPaint;
	private static Paint arrowOutlinePaint;

	private static Paint routeInnerPaint = new Paint();
	private static Paint routeOuterPaint;

	private static Paint arrowInnerPaint;
	private static Paint arrowOuterPaint;

	private static Paint routeHighlightPaint;
	/**
	 * Set only in computeGeometry and 0.0 until it runs; drawItem2 passes it to getPathPoints and
	 * halves it for the size of the arrow head.
	 */
	private double arrowScale;

	private Path routePath;

	/**
	 * Holds two entries from the constructor on: index 0 is a Waypoint moved to the last known
	 * location, and index 1 is replaced by the navigation position.
	 */
	protected Vector points;

	static {
		// The inner width is the KEY_S_ROUTE_PATH_WIDTH setting plus 4, and the outer black paint
		// is 4 wider again: if parseLineWidth yields 10, inner is 14 and outer 18, leaving 2 px of
		// black on each side.
		routeInnerPaint.setARGB(255, 255, 255, 255);
		routeInnerPaint.setStrokeWidth(StreamUtils.parseLineWidth(Settings.getString(
				"KEY_S_ROUTE_PATH_WIDTH",
				"10")) + 4);
		routeInnerPaint.setStyle(Paint.Style.STROKE);
		routeInnerPaint.setStrokeCap(Paint.Cap.ROUND);

		routeOuterPaint = new Paint(routeInnerPaint);
		routeOuterPaint.setARGB(255, 0, 0, 0);
		routeOuterPaint.setStrokeWidth(routeInnerPaint.getStrokeWidth() + 4);

		// The arrow paints are copied before the corner effects below are set, so they get no
		// CornerPathEffect; the arrow outer width equals the route outer width.
		arrowInnerPaint = new Paint(routeInnerPaint);
		arrowOuterPaint = new Paint(routeOuterPaint);
		arrowOuterPaint.setStrokeWidth(arrowInnerPaint.getStrokeWidth() + 4);

		routeInnerPaint.setAntiAlias(true);
		routeOuterPaint.setAntiAlias(true);
		arrowInnerPaint.setAntiAlias(true);
		arrowOuterPaint.setAntiAlias(true);

		routeInnerPaint.setPathEffect(new CornerPathEffect(routeInnerPaint
				.getStrokeWidth() / 2.0f));
		routeOuterPaint.setPathEffect(new CornerPathEffect(routeOuterPaint
				.getStrokeWidth() / 2.0f));
	}

	/**
	 * Assigns new objects to the static arrow and highlight paints, so each new instance replaces
	 * the paints used by every instance.
	 */
	public RouteNavigationMapItem() {
		routePath = new Path();
		points = new Vector();
		points.addElement(new Waypoint(""));
		points.addElement(new Waypoint(""));

		// ARROW PAINTS
		arrowOutlinePaint = new Paint();
		arrowOutlinePaint.setAntiAlias(true);
		arrowOutlinePaint.setColor(Color.BLACK);
		arrowOutlinePaint.setStyle(Paint.Style.STROKE);

		arrowFillPaint = new Paint();
		arrowFillPaint.setAntiAlias(true);
		arrowFillPaint.setColor(Color.RED);
		arrowFillPaint.setStyle(Paint.Style.FILL);
		arrowFillPaint.setShadowLayer(3, 3, 3, Color.BLACK);

		// ROUTE HIGHLIGHT PAINT
		routeHighlightPaint = new Paint();
		routeHighlightPaint.setStyle(Paint.Style.STROKE);
		routeHighlightPaint.setColor(Color.rgb(254, 5, 0));
		routeHighlightPaint.setStrokeWidth(StreamUtils.dpToPx(15.0f));
		routeHighlightPaint.setAlpha(150);
		routeHighlightPaint.setAntiAlias(true);

		routeHighlightPaint.setPathEffect(new CornerPathEffect(1));
	}

	/**
	 * Returns one screen point per GpsPoint, in list order. Returns null when the list or the
	 * projection is null, or when any projection throws.
	 */
	private PointF[] projectPoints(ArrayList gpList) {
		try {

			if ((gpList == null) || (AppContext.getMapView().getMapSource() == null)) {
				return null;
			}

			PointF retPP[] = new PointF[gpList.size()];
			for (int i = 0; i < gpList.size(); i++) {
				retPP[i] = AppContext.getMapView().getMapSource().locationToScreen(
						((GpsPoint) gpList.get(i)).getLocation());
			}

			return retPP;

		} catch (Exception e) {
			Logger.error(tag,
					"initializePointsLoc()", e);
		}

		return null;
	}

	@Override
	protected void onPan(float dx, float dy) {
	}

	@Override
	protected void drawItem2(Canvas canvas, int mapWidth, int mapHeight) {

		try {

			RouteGuide rn = AppContext
					.getNavigationListener().getNavigator();
			if (rn != null) {
				// MAIN PATH
				if ((rn.destination != null)
						) {
					ArrayList remainingPath = rn.destination
							.getPathPoints(arrowScale);

					if ((remainingPath != null) && (remainingPath.size() >= 2)) {

						// If projection fails, projectPoints returns null and the indexing below
						// throws; the final catch logs it and skips the rest of this frame,
						// heading arrow included.
						PointF[] rPath = projectPoints(remainingPath);

						Path route = new Path();
						route.moveTo(rPath[rPath.length - 1].x,
								rPath[rPath.length - 1].y);
						for (int i = rPath.length - 2; i >= 0; i--) {
							route.lineTo(rPath[i].x, rPath[i].y);
						}

						// ARROW
						GpsPoint endPoint = (GpsPoint) remainingPath
								.get(remainingPath.size() - 1);
						GpsPoint lastSegment = (GpsPoint) remainingPath
								.get(remainingPath.size() - 2);
						// The angles are about π and ±π/6 (30°); pole and near1 use mirrored
						// angles from the base at half of arrowScale, so with the base they give
						// three corners of the head.
						GpsPoint arrowBase = endPoint.projectAlongLine(
								lastSegment, StreamUtils.dpToPx(5.0f),
								3.1415926169185964);
						GpsPoint pole = arrowBase.projectAlongLine(lastSegment,
								arrowScale / 2.0, 0.5235987901687622);
						GpsPoint near1 = arrowBase.projectAlongLine(lastSegment,
								arrowScale / 2.0, -0.5235987901687622);

						// The list from getPathPoints is cleared and reused for the three head
						// points, so projectPoints returns them in the order base, pole, near1.
						remainingPath.clear();
						remainingPath.add(arrowBase);
						remainingPath.add(pole);
						remainingPath.add(near1);

						PointF[] arrowPP = projectPoints(remainingPath);

						Path arrow = new Path();
						arrow.moveTo(arrowPP[0].x, arrowPP[0].y);
						arrow.lineTo(arrowPP[1].x, arrowPP[1].y);
						arrow.lineTo(arrowPP[2].x, arrowPP[2].y);
						arrow.lineTo(arrowPP[0].x, arrowPP[0].y);

						// Both black outlines are drawn before either white fill, so the arrow's
						// outline cannot cover the white route where the two meet.
						canvas.drawPath(route, routeOuterPaint);
						canvas.drawPath(arrow, arrowOuterPaint);
						canvas.drawPath(route, routeInnerPaint);
						canvas.drawPath(arrow, arrowInnerPaint);
					}
				}

				// NAVIGATION ARROW
				boolean onroute = rn.isOnRoute();
				Location loc;
				if (onroute) {
					loc = rn.getGuideLocation();
				} else {
					loc = AppContext.getLocationState().getLastLocation();
				}

				if (loc != null) {
					PointF locPP = AppContext.getMapView().getMapSource().locationToScreen(loc);
					if (onroute) {
						arrowFillPaint.setColor(Color.RED);
					} else {
						arrowFillPaint.setColor(Color.BLUE);
					}
					// The arrow is built around the origin from the bearing in degrees (57.29578
					// is degrees per radian), then offset to the location. y is negated because
					// screen y grows downward. With 40 px and bearing 0: tip (0,-28), tail (0,4),
					// wings (±27.7,16).
					double arrowSize = StreamUtils.dpToPx(40.0f);

					float angle = loc.getBearing();
					PointF[] navigationArrow = new PointF[4];
					navigationArrow[0] = new PointF(
							(float) (0 + arrowSize
									* Math.sin((0 + angle) / 57.29578f) * 0.7),
							(float) (0 + arrowSize
									* Math.cos((0 + angle) / 57.29578f) * 0.7)
									* -1);
					navigationArrow[1] = new PointF(
							(float) (0 + arrowSize
									* Math.sin((180 + angle) / 57.29578f) * 0.1),
							(float) (0 + arrowSize
									* Math.cos((180 + angle) / 57.29578f) * 0.1)
									* -1);
					navigationArrow[2] = new PointF(
							(float) (0 + arrowSize
									* Math.sin((120 + angle) / 57.29578f) * 0.8),
							(float) (0 + arrowSize
									* Math.cos((120 + angle) / 57.29578f) * 0.8)
									* -1);
					navigationArrow[3] = new PointF(
							(float) (0 + arrowSize
									* Math.sin((-120 + angle) / 57.29578f) * 0.8),
							(float) (0 + arrowSize
									* Math.cos((-120 + angle) / 57.29578f) * 0.8)
									* -1);

					// tail -> right wing -> tip -> left wing -> tail
					Path polyArrowPath = new Path();
					polyArrowPath.moveTo(navigationArrow[1].x,
							navigationArrow[1].y);
					polyArrowPath.lineTo(navigationArrow[2].x,
							navigationArrow[2].y);
					polyArrowPath.lineTo(navigationArrow[0].x,
							navigationArrow[0].y);
					polyArrowPath.lineTo(navigationArrow[3].x,
							navigationArrow[3].y);
					polyArrowPath.lineTo(navigationArrow[1].x,
							navigationArrow[1].y);
					polyArrowPath.close();
					polyArrowPath.offset(locPP.x, locPP.y);
					canvas.drawPath(polyArrowPath, arrowFillPaint);
					canvas.drawPath(polyArrowPath, arrowOutlinePaint);
				}
			}

		} catch (Exception e) {
			Logger.error(tag, "drawItem()",
					e);
		}
	}

	@Override
	protected void drawOnMap(Canvas canvas, PerspectiveMatrix matrix) {
	}

	@Override
	protected void collectItemsInRect(ArrayList list, RectF rect) {
	}

	@Override
	protected boolean computeGeometry() {
		if (AppContext.getNavigationListener().getNavigator() == null) {
			return false;
		}
		Waypoint navigation = (Waypoint) points
				.get(0);
		navigation.setLocation(AppContext
				.getLocationState().getLastLocation(), false);
		// projectItemsList gives one screen point per entry, and routePath becomes the single
		// segment between them.
		points.set(1, AppContext.getNavigationListener()
				.getPosition());
		PointF[] screenPoints = projectItemsList(points);
		routePath.reset();
		routePath.moveTo(screenPoints[0].x, screenPoints[0].y);
		routePath.lineTo(screenPoints[1].x, screenPoints[1].y);

		double angle = Math.atan2(screenPoints[1].x - screenPoints[0].x,
				screenPoints[1].y - screenPoints[0].y);
		if (angle < 0) {
			angle += 2.0 * Math.PI;
		}

		// arrowScale is 40 dp divided by getScale(), so doubling the scale halves the route-end
		// arrow and the value passed to getPathPoints.
		arrowScale = StreamUtils.dpToPx(40.0f)
				/ getScale();

		return routePath != null;
	}
}
