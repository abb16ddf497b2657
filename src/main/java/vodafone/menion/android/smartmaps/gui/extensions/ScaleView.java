/*
 * Draws a map scale: labels for zero, half and full view width as a ground distance above a
 * four-segment black and white bar. onDraw recomputes the labels, text paint and bar bitmap only
 * when the map scale differs from lastZoom or resetScale was called, and otherwise repaints the
 * cached values. The distance comes from projecting two points one degree of longitude apart onto
 * the screen and comparing that pixel span with the metres one degree covers at the current
 * latitude.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import vodafone.menion.android.smartmaps.maps.FileMapLayer;
import vodafone.menion.android.smartmaps.maps.MapZoom;
import vodafone.menion.android.smartmaps.settings.MapDisplaySettings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class ScaleView extends View {

	private float 	lastZoom;				// Last zoom
	private String 	leftLabel = "0", 
					centerLabel = "", 
					rightLabel = "";
	private boolean scaleValid;				// True if scale is valid
	private Paint 	textPaint; 				// Paint effect for text
	private Bitmap 	scaleBarBitmap;			// Scale bar bitmap

	public ScaleView(Context context) {
		super(context);
	}

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Crete new bitmap for paint the scale
	 */
	private void buildScaleBar() {
		// Bitmap is full width and half height, filled black, then quarters 1 and 3 are painted
		// white inset by 1 px; for width 200 the white spans run from x 51 to 99 and 151 to 199.
		scaleBarBitmap = Bitmap.createBitmap(getWidth(), getHeight() / 2, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(scaleBarBitmap);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		canvas.drawRect(canvas.getClipBounds(), paint);

		paint.setColor(Color.WHITE);
		for (int i = 0; i < 4; i++)
			if (i % 2 != 0)
				canvas.drawRect(new RectF(getWidth() / 4 * i + 1, 1, (i + 1) * (getWidth() / 4) - 1, getHeight() / 2 - 1), paint);
	}

	/**
	 * Mark scale as invalid
	 */
	public void resetScale() {
		scaleValid = false;
	}

	@Override
	public void onDraw(Canvas canvas) {
		try {
			// Nothing is drawn when the map is hidden, the scale is switched off, or there is no
			// map view or map source.
			if (!AppContext.getMainSmartMaps().isMapShown() || !MapDisplaySettings.showScale || AppContext.getMapView() == null
					|| AppContext.getMapView().getMapSource() == null)
				return;

			if (MapZoom.currentScale != lastZoom)
				scaleValid = false;

			// If scale is invalid recalculate it.
			if (!scaleValid) {
				// Retrieve current pixel width and latitude
				Location loc = new Location("ScaleView");

				// Scale factor: meters per degree of longitude at current latitude.
				double pixel_width = 0;
				// File map layers use latitude 0 and the equatorial value; other sources use the
				// last known location.
				if (AppContext.getMapView().getMapSource() instanceof FileMapLayer) {
					loc.setLatitude(0);
					pixel_width = 111319.4908;	// meters per degree of longitude at the equator
				} else {
					loc.setLatitude(AppContext.getLocationState().getLastLocation().getLatitude());
					// 6378137 m is the WGS84 equatorial radius; dividing by 57.2957795 turns
					// degrees into radians and 2π/360 gives metres per degree, about 55,660 m at
					// latitude 60 where the cosine is 0.5.
					pixel_width = 6378137.0 * Math.cos(AppContext.getLocationState().getLastLocation().getLatitude() / 57.2957795f) * 2 * Math.PI / 360; 
				}

				// Obtain two points of same latitude (pixel)
				loc.setLongitude(14);
				// Both points share the latitude and differ by one degree of longitude; a missing
				// projection aborts this frame with the scale still invalid.
				PointF a = AppContext.getMapView().getMapSource().locationToScreen(loc);
				loc.setLongitude(15);
				PointF b = AppContext.getMapView().getMapSource().locationToScreen(loc);
				if (a == null || b == null)
					return;

				// Measure pixel width
				float pixels_per_dgree  = Math.abs(a.x - b.x);
				pixels_per_dgree += Math.abs(a.y - b.y);					// Add vertical movement if map is tilted

				// Extrapolate scale bar width/string using max pixel width
				double max_width = pixel_width / pixels_per_dgree * getWidth();
				// max_width is metres across the view: 55,660 m per degree over 1000 px per degree
				// on a 200 px view gives about 11,132 m, with about 5,566 m in the centre. Zero
				// pixels per degree yields infinity, which, like any value ≤ 0 or ≥ 2,000,000,
				// shows only "-".
				if (max_width > 0 && max_width < 2000000) {
					leftLabel = "0";
					centerLabel = StreamUtils.formatDistance(max_width / 2, true);
					rightLabel = StreamUtils.formatDistance(max_width, false);
				} else {
					leftLabel = "";
					centerLabel = "";
					rightLabel = "-";
				}

				// Built on every recalculation; the drawing below needs it, so it exists only
				// after one recalculation has got this far.
				textPaint = new Paint();
				textPaint.setColor(Color.BLACK);
				textPaint.setTextSize(StreamUtils.getTextSize(0));
				textPaint.setAntiAlias(true);
				textPaint.setTypeface(Typeface.DEFAULT_BOLD);
				textPaint.setShadowLayer(1, 1, 1, Color.WHITE);

				buildScaleBar();
				scaleValid = true;
			}

			// All labels share a baseline 10 dp above the bottom: the left one starts half its
			// width in, the centre one is centred, the right one ends at the right edge.
			float y = getHeight() - StreamUtils.dpToPx(10.0F);
			float x = textPaint.measureText(leftLabel) / 2;
			canvas.drawText(leftLabel, x, y, textPaint);
			x = (getWidth() - textPaint.measureText(centerLabel)) / 2;
			canvas.drawText(centerLabel, x, y, textPaint);
			x = getWidth() - textPaint.measureText(rightLabel);
			canvas.drawText(rightLabel, x, y, textPaint);
			// The bar is drawn 7 dp above the bottom, below the label baseline.
			if (scaleBarBitmap != null)
				canvas.drawBitmap(scaleBarBitmap, 0, getHeight() - StreamUtils.dpToPx(7.0F), null);
		}
		catch (Exception e) {
			// Any exception is logged and the rest of the frame stays undrawn.
			Logger.error("ScaleView", "onDraw(" + canvas + ")", e);
		}
	}

}
