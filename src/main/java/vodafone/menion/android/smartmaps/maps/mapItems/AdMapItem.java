/*
 * Draws a table of waypoints as icons with optional name labels and hit-tests them against a tap
 * rectangle. computeGeometry fills points from items through projectItemsMap. drawOnMap and
 * collectItemsInRect then walk points alongside items.elements(), pairing them by position, so
 * both depend on points having been built from the same items. onPan shifts the projected points
 * instead of reprojecting them.
 */
package vodafone.menion.android.smartmaps.maps.mapItems;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import vodafone.menion.android.smartmaps.geoData.FeatureStyle;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.maps.background.PerspectiveMatrix;
import vodafone.menion.android.smartmaps.settings.MapDisplaySettings;
import vodafone.menion.android.smartmaps.utils.AppSettings;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class AdMapItem extends MapItem {

	/**
	 * Only the values are used, read through elements() in enumeration order.
	 */
	private Hashtable items;
	/**
	 * Screen positions read in step with items.elements(), so index n belongs to the n-th
	 * enumerated waypoint.
	 */
	private PointF[] points;
	private static int textSize = StreamUtils.getTextSize(1);
	private static Paint textPaint = new Paint();
	private static Paint highlightTextPaint;
	/**
	 * Style given at draw time to waypoints that have none yet; selectedIcon becomes their
	 * highlight style.
	 */
	private FeatureStyle defaultIcon;
	private FeatureStyle selectedIcon;

	static {
		textPaint.setColor(0xFF000000);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		// The white shadow blurs by a quarter of the text size, while the highlight copy uses a
		// red shadow blurred by a third, e.g. 24 px text gives 6 and 8.
		textPaint.setShadowLayer(textSize / 4, 2f, 2f, 0xFFFFFFFF);
		highlightTextPaint = new Paint(textPaint);
		highlightTextPaint.setShadowLayer(textSize / 3, 2f, 2f, 0xFFFF0000);
	}

	@Override
	protected void onPan(float dx, float dy) {
		panPoints(points, dx, dy);
	}

	@Override
	protected void drawItem2(Canvas c, int cx, int cy) {
	}

	@Override
	protected void drawOnMap(Canvas c, PerspectiveMatrix m) {
		Enumeration i = items.elements();

		for (PointF pt0 : points) {
			PointF pt1 = m.mapPoint(pt0);
			// The waypoint is taken before the off-screen check, so skipped points still consume
			// theirs and later pairs stay aligned.
			Waypoint wpt = (Waypoint) i.nextElement();

			// Skips points more than 100 px outside the displayWidth by displayHeight area.
			if (pt1.x < -100 || pt1.x > AppSettings.displayWidth + 100
					|| pt1.y < -100 || pt1.y > AppSettings.displayHeight + 100) continue;

			// Defaults are stored on the waypoint, so a later change to defaultIcon does not reach
			// waypoints already styled.
			if (defaultIcon != null && wpt.normalStyle == null) {
				wpt.normalStyle = defaultIcon;
				wpt.highlightStyle = selectedIcon;
			}

			if (MapDisplaySettings.itemShowLabel) {
				// getting offset
				int dx = 10;
				int dy = 5;
				if (wpt.normalStyle != null) {
					dx = wpt.normalStyle.getIcon().getWidth();
					dy = (wpt.normalStyle.getIcon().getHeight() - textSize) / 2;
				}

				// get string
				String text = wpt.getName();
				// Names of 15 or more characters become their first 12 plus "...", so a
				// 20-character name ends up 15 long.
				if (text == null) text = "";
				else if (text.length() >= 15)
					text = text.substring(0, 12) + "...";

				// draw string, highlighted for selected items
				if (wpt.highlightState == 1) c.drawText(
						text, pt1.x + dx / 2, pt1.y - dy, highlightTextPaint);
				else
					c.drawText(text, pt1.x + dx / 2, pt1.y - dy, textPaint);
			}
			wpt.draw(c, pt1.x, pt1.y);
		}
	}

	@Override
	protected void collectItemsInRect(ArrayList list, RectF hitRect) {
		if (points.length == items.size()) {
			// Starts at -1 so the increment at the top of each pass gives 0 for the first element
			// and keeps the index in step for skipped hidden items.
			int n = -1;
			for (Enumeration i = items.elements(); i.hasMoreElements();) {
				Waypoint item = (Waypoint) i.nextElement();
				n++;
				// state 2 marks a hidden item
				if (item.highlightState == 2) continue;
				PointF pt = points[n];
				if (item.isTapped(hitRect, pt.x, pt.y)) list.add(item);
			}
			
		}
	}

	public int getItemCount() {
		return items.size();
	}

	@Override
	protected boolean computeGeometry() {
		points = projectItemsMap(items);
		return points != null;
	}
}
