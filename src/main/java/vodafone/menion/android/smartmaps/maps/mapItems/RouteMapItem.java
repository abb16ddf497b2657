/*
 * Draws a Route as one stroked path on the map. computeGeometry projects each GpsPoint through the
 * current map source into screen points and joins them into path in order. drawItem2 strokes that
 * path with the static routePaint, and onPan shifts it without reprojection. drawOnMap draws
 * nothing and collectItemsInRect reports no hits. applyPreferences sets colour, width and corner
 * style from settings, and because the paint is static the change reaches every route item.
 */
package vodafone.menion.android.smartmaps.maps.mapItems;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.geoData.route.Route;
import vodafone.menion.android.smartmaps.maps.background.PerspectiveMatrix;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.geo.GpsPoint;

/**
 * The map item that draws a route as a path.
 */
public class RouteMapItem extends MapItem {

   private Route route;
   private Path path;
   private static Paint routePaint = new Paint();
   static {
      routePaint.setStyle(Paint.Style.STROKE);
      routePaint.setAntiAlias(true);
      // Replaced at once by applyPreferences below.
      routePaint.setPathEffect(new CornerPathEffect(1f));
      applyPreferences();
   }

   /** Creates a new route map item for the given route. */
   public RouteMapItem(Route item) {
      this.route = item;
   }

   public static void applyPreferences() {
      routePaint.setColor(Settings.getInt("KEY_I_ROUTE_PATH_COLOR",
            Settings.defaultRouteColor));
      // The width setting defaults to "10".
      routePaint.setStrokeWidth(StreamUtils.parseLineWidth(Settings.getString(
            "KEY_S_ROUTE_PATH_WIDTH", "10")));
      // When on, corners are rounded with a 10 px radius and antialiased; when off, lines are
      // aliased with sharp corners.
      if (Settings.getBoolean("KEY_B_TRACK_SHOW_TRACK_EXTIRPATE", true)) {
         routePaint.setAntiAlias(true);
         routePaint.setPathEffect(new CornerPathEffect(10));
      } else {
         routePaint.setAntiAlias(false);
         routePaint.setPathEffect(null);
      }
   }

   /**
    * Returns null when the list or the map source is missing, or when any projection or the cast
    * to GpsPoint throws; the exception is logged.
    */
   private PointF[] buildPoints(ArrayList points) {
      try {
         if (points == null || AppContext.getMapView().getMapSource() == null) return null;

         PointF vectors[] = new PointF[points.size()];

         for (int i = 0; i < points.size(); i++)
            vectors[i] = 
                  AppContext.getMapView().getMapSource().locationToScreen(((GpsPoint) points.get(i)).getLocation());

         return vectors;
      } catch (Exception e) {
         Logger.error("RouteMapItem", "initializeVectors()", e);
      }
      return null;
   }

   @Override
   public void onPan(float dx, float dy) {
      // Only the path moves because the projected points are not kept.
      path.offset(dx, dy);
   }

   @Override
   /**
    * Draws the route lines.
    */
   protected void drawItem2(Canvas c, int cx, int cy) {
      c.drawPath(path, routePaint);
   }

   @Override
   protected void drawOnMap(Canvas c, PerspectiveMatrix m) {
   }

   @Override
   protected void collectItemsInRect(ArrayList list, RectF hitRect) {
   }

   @Override
   protected boolean computeGeometry() {
      PointF[] points = buildPoints(route.getPoints());
      path = new Path();

      // Returns false for a missing or empty point list or a null first point, leaving the empty
      // path in place.
      if (points == null || points.length == 0 || points[0] == null) return false;

      path.moveTo(points[0].x, points[0].y);
      for (int i = 1; i < points.length; i++)
         path.lineTo(points[i].x, points[i].y);

      return true;
   }
}
