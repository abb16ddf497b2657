/*
 * Draws an array of waypoints either as point markers with a label box above each, or in selection
 * mode as plain icons placed by an anchor offset, and hit-tests them. computeGeometry projects
 * each waypoint to a screen point, records screen and geographic bounds and builds the shortened
 * labels. drawOnMap and collectItemsInRect then use points by index alongside items.
 * computeLabelLayout sizes the box from labelMode and the icon size, so setLabelMode refreshes
 * both the layout and the labels. collectItemsInRect writes highlightState on the waypoints, which
 * drawOnMap reads to choose the red paints; the public static paints are also used by PlanMapItem.
 */
package vodafone.menion.android.smartmaps.maps.mapItems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.maps.FileMapLayer;
import vodafone.menion.android.smartmaps.maps.background.PerspectiveMatrix;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMap;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.AppSettings;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.geo.PointDouble;

public class PoiMapItem extends MapItem {

	private Waypoint[] items;
	private RectF labelRect, hitRect;
	/**
	 * Half the label box width, set by computeLabelLayout.
	 */
	private int labelHalfWidth;
	private int markerRadius;
	/**
	 * Gap between the point and the bottom of the label box, bridged by the stem line.
	 */
	private int labelGap;
	private String[] labels;
	private int iconWidth;
	private int iconHeight;
	private boolean selectionMode;
	/**
	 * 0 icon only, 1 text only, 2 icon and text.
	 */
	private int labelMode;
	private Bitmap icon;
	private PointF[] points;
	/**
	 * Small text size used for labels and for centring them vertically in the box.
	 */
	private static int textPad = StreamUtils.getTextSize(0);
	public static Paint outlinePaint = new Paint();
	private static Paint selectedOutlinePaint;
	public static Paint fillPaint;
	private static Paint selectedFillPaint;
	public static Paint textPaint;
	/**
	 * Offset from the point to the icon's top-left corner in selection mode.
	 */
	private int anchorX, anchorY;
	static {
		outlinePaint.setColor(0xFF000000);
		outlinePaint.setStyle(Paint.Style.STROKE);
		selectedOutlinePaint = new Paint(outlinePaint);
		selectedOutlinePaint.setColor(0xFFFF0000);
		selectedOutlinePaint.setStrokeWidth(2.0f);

		fillPaint = new Paint();
		fillPaint.setColor(0xFF888888);
		fillPaint.setStyle(Paint.Style.FILL);
		selectedFillPaint = new Paint(fillPaint);
		selectedFillPaint.setColor(0xFFFF0000);
		selectedFillPaint.setStrokeWidth(2.0f);

		textPaint = new Paint();
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textPad);
	}

	/**
	 * Creates an item without waypoints whose icon area is a square of the given size.
	 */
	public PoiMapItem(int rectSize, int labels) {
		items = new Waypoint[0];
		labelMode = labels;
		iconWidth = rectSize;
		iconHeight = rectSize;
		resetState();

	}

	public PoiMapItem(Waypoint[] items, Bitmap icon, int labels) {
		this.items = items;
		labelMode = labels;
		this.icon = icon;
		// The icon must be non-null here to read its size.
		iconWidth = icon.getWidth();
		iconHeight = icon.getHeight();
		resetState();
	}

	private void resetState() {
		anchorX = 0;
		anchorY = 0;
		selectionMode = false;
		computeLabelLayout();
		labelRect = new RectF();
		hitRect = new RectF();
	}

	private void computeLabelLayout() {
		markerRadius = 3;
		labelGap = 10;

		// Text modes get a wider box: three times the icon height below 32 px, otherwise twice.
		// For example, height 24 gives a half width of 72 and height 40 gives 80. Icon-only mode
		// keeps the box as wide as the icon.
		if (labelMode != 0) if (iconHeight < 32) labelHalfWidth = iconHeight * 3;
		else
			labelHalfWidth = iconHeight * 2;
		else {
			labelHalfWidth = iconWidth / 2;
		}
	}

	@Override
	public void onPan(float dx, float dy) {
		panPoints(points, dx, dy);
	}

	/** Sets the label mode: 0 icon only, 1 text only, 2 icon and text. */
	public void setLabelMode(int mode) {
		labelMode = mode;
		computeLabelLayout();
		// Labels are rebuilt because their shortening depends on the new half width.
		buildLabels();
	}

	/** Sets the anchor for selection mode. This also enables selection mode. */
	public void setAnchor(int x, int y) {
		anchorX = x;
		anchorY = y;
		selectionMode = true;
	}

	public void setIcon(Bitmap newIcon) {
		icon = newIcon;
	}

	@Override
	protected void drawItem2(Canvas c, int cx, int cy) {
	}

	@Override
	public void drawOnMap(Canvas c, PerspectiveMatrix m) {
		try {
			Rect clip = c.getClipBounds();
			int width = AppSettings.displayWidth;
			int height = AppSettings.displayHeight;
			// Twice the diagonal of displayWidth by displayHeight, truncated before doubling. For example,
			// 3 and 4 give 10.
			int z = (int) Math.sqrt(AppSettings.displayWidth * AppSettings.displayWidth + AppSettings.displayHeight * AppSettings.displayHeight) * 2;

			for (int i = 0; i < items.length; i++) {
				// state 2 marks a hidden item
				if (items[i].highlightState == 2) continue;
				PointF pt0 = points[i];
				// Skips points whose unmapped position lies beyond twice the display width or
				// height, or farther than z plus 50 px from the display's bottom-right corner.
				if (pt0.x - width > AppSettings.displayWidth || pt0.y - height > AppSettings.displayHeight
						|| Math.sqrt((pt0.x - width) * (pt0.x - width) + (pt0.y - height) * (pt0.y - height)) - z > 50) continue;
				PointF pt1 = m.mapPoint(pt0);

				// The box spans labelHalfWidth on each side, ends labelGap above the point and is
				// iconHeight tall; the +1 takes in the last pixel row and column.
				labelRect.set(pt1.x - labelHalfWidth, pt1.y - labelGap - iconHeight, pt1.x + labelHalfWidth + 1, pt1.y - labelGap + 1);

				// Only points whose mapped position falls inside the canvas clip are drawn.
				if (clip.contains((int) pt1.x, (int) pt1.y)) {
					if (!selectionMode) {
						// selection is not visible
						c.drawLine(pt1.x, pt1.y, pt1.x, pt1.y - labelGap, outlinePaint);

						c.drawRect(labelRect, fillPaint);
						// The baseline is raised from the box bottom by half the spare height,
						// e.g. box height 32 and text size 12 put it 10 px above the bottom.
						if (labelMode == 1) c.drawText(labels[i], pt1.x - labelHalfWidth + 2, pt1.y - labelGap - (iconHeight - textPad) / 2,
								textPaint);
						else if (labelMode == 2) {
							// Without a shared bitmap, each waypoint draws its own style at the
							// box corner.
							if (icon != null) c.drawBitmap(icon, pt1.x - labelHalfWidth + 1, pt1.y - labelGap - iconHeight + 1, textPaint);
							else
								items[i].draw(c, pt1.x - labelHalfWidth + 1, pt1.y - labelGap - iconHeight + 1);

							// In mode 2 the text starts after the icon width plus 5 px.
							c.drawText(labels[i], pt1.x - labelHalfWidth + iconWidth + 5, pt1.y - labelGap - (iconHeight - textPad) / 2,
									textPaint);
						} else if (labelMode == 0) {
							if (icon != null) c.drawBitmap(icon, pt1.x - labelHalfWidth + 1, pt1.y - labelGap - iconHeight + 1, null);
							else
								items[i].draw(c, pt1.x - labelHalfWidth + 1, pt1.y - labelGap - iconHeight + 1);
						}
						// State 0 gets grey fill and a black outline; any other visible state is
						// drawn red.
						if (items[i].highlightState == 0) {
							c.drawCircle(pt1.x, pt1.y, markerRadius, fillPaint);
							c.drawRect(labelRect, outlinePaint);
						} else {
							c.drawCircle(pt1.x, pt1.y, markerRadius, selectedFillPaint);
							c.drawRect(labelRect, selectedOutlinePaint);
						}
						c.drawCircle(pt1.x, pt1.y, markerRadius, outlinePaint);
					} else {
						// The icon is placed so its anchor pixel lands on the point, and a red
						// frame marks highlighted items.
						if (icon != null) c.drawBitmap(icon, pt1.x - anchorX, pt1.y - anchorY, null);
						if (items[i].highlightState == 1) {
							labelRect.set(pt1.x - anchorX, pt1.y - anchorY, pt1.x - anchorX + iconWidth, pt1.y - anchorY + iconHeight);
							c.drawRect(labelRect, selectedOutlinePaint);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends drawing of the remaining items for this call and is logged.
			Logger.error("PoiMapItem", "drawItem(" + c + ")", e);
		}
	}

	@Override
	protected void collectItemsInRect(ArrayList list, RectF hitRect) {
		if (points.length != items.length) return;
		for (int i = items.length - 1; i >= 0; i--) {
			Waypoint item = items[i];
			if (item.highlightState == 2) continue;
			PointF pt = points[i];

			// Outside selection mode the hit box is the label box extended down to the point, so
			// the stem and marker count as hits; in selection mode it is the anchored icon.
			if (!selectionMode) this.hitRect.set(pt.x - labelHalfWidth, pt.y
					- labelGap - iconHeight, pt.x + labelHalfWidth, pt.y);
			else
				this.hitRect.set(pt.x - anchorX, pt.y - anchorY, pt.x - anchorX
						+ iconWidth, pt.y - anchorY + iconHeight);

			// Every visible waypoint gets state 1 on a hit and 0 otherwise, while hidden items in
			// state 2 keep their state.
			if (RectF.intersects(hitRect, this.hitRect)) {
				item.highlightState = 1;
				list.add(item);
			} else
				item.highlightState = 0;
		}
	}

	public void setItems(Waypoint[] items) {
		this.items = items;
		invalidate();
	}

	@Override
	protected boolean computeGeometry() {
		try {
			// Fails with no items, with no map source, or when the source is a file map layer with
			// no managers.
			if (items == null) return false;
			if (AppContext.getMapView().getMapSource() == null || (AppContext.getMapView().getMapSource() instanceof FileMapLayer && !((FileMapLayer) AppContext
					.getMapView().getMapSource()).hasManagers())) return false;

			points = new PointF[items.length];

			FileMapLayer ba = AppContext.getMapView().getOfflineMapSource();
			Location loc = new Location("PoiMapItem");

			// Extremes start at the opposite integer limits so the first point replaces them.
			float ymin = Integer.MAX_VALUE, ymax = Integer.MIN_VALUE, xmin = Integer.MAX_VALUE, xmax = Integer.MIN_VALUE;
			double maxLon = Double.NEGATIVE_INFINITY, maxLat = Double.NEGATIVE_INFINITY, minLon = Double.POSITIVE_INFINITY, minLat = Double.POSITIVE_INFINITY;

			for (int i = 0; i < items.length; i++) {
				// Cached coordinates are in the file maps' projection; online catalogue maps have their own.
				if (AppContext.getMapView().isOfflineMapActive() && !(ba.getCurrentManager() instanceof OnlineMap)) {
					loc.setLatitude(items[i].getCachedX());
					loc.setLongitude(items[i].getCachedY());
					points[i] = ba.geoPointToScreen(new PointDouble(loc.getLongitude(), loc.getLatitude()));

				} else {
					loc = items[i].getLocation();

					if (loc == null) return false;
					points[i] = AppContext.getMapView().getMapSource().locationToScreen(loc);

				}
				// A projection landing exactly on (0,0) counts as failure and aborts the whole
				// item.
				if (points[i].x == 0 && points[i].y == 0) return false;

				ymin = Math.min(ymin, points[i].y);
				ymax = Math.max(ymax, points[i].y);
				xmin = Math.min(xmin, points[i].x);
				xmax = Math.max(xmax, points[i].x);
				maxLon = Math.max(maxLon, loc.getLatitude());
				minLon = Math.min(minLon, loc.getLatitude());
				minLat = Math.min(minLat, loc.getLongitude());
				maxLat = Math.max(maxLat, loc.getLongitude());

				// Widens a zero-size box by one pixel, e.g. a single point at (5,7) gives bounds
				// (5,7,6,8).
				if (xmax == xmin) xmax = xmin + 1;
				if (ymax == ymin) ymax = ymin + 1;
			}
			bounds = new RectF(xmin, ymin, xmax, ymax);
			// Left and right hold the smallest and largest longitude, top the largest latitude and
			// bottom the smallest.
			geoBounds = new RectF((float) minLat, (float) maxLon, (float) maxLat, (float) minLon);

			// create labels
			buildLabels();

			return points != null;
		} catch (Exception e) {
			Logger.error("PoiMapItem", "initialize()", e);
		}
		return false;
	}

	/** Returns the number of Waypoints in this item. */
	public int getItemCount() {
		return items.length;
	}

	public void buildLabels() {
		if (labelMode == 0) labels = null;
		else {
			// Mode 2 reserves the icon width, and 15 px are kept free for padding and the
			// ellipsis.
			int collapsePad = (labelMode == 2) ? iconWidth : 0;
			labels = new String[items.length];

			for (int i = 0; i < items.length; i++) {
				String label = items[i].getName();

				// shorten labels that do not fit into the label box
				if (textPaint.measureText(label) > labelHalfWidth * 2 - collapsePad - 15) {
					// breakText counts how many characters fit that width, e.g. if 10 fit, the
					// label becomes those 10 characters plus "...".
					label = label.substring(0, textPaint.breakText(label, true, labelHalfWidth * 2 - collapsePad - 15, null));
					label += "...";
				}
				labels[i] = label;
			}
		}
	}

}
