package vodafone.menion.android.smartmaps.settings;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import vodafone.menion.android.smartmaps.R;

/**
 * Color wheel drawable. The wheel bitmap is tinted with the filter color in a buffer,
 * and the buffer is drawn horizontally centered within the bounds. The filter color is
 * painted to the buffer canvas only in {@link #draw(Canvas)}.
 */
class HueWheelDrawable extends Drawable {

	private Bitmap wheelBitmap, bufferBitmap;
	private Canvas bufferCanvas;
	private int filterColor;

	public HueWheelDrawable(Resources resources, int bitmapResource) {
		// A resource id of zero or less, or one that fails to decode, falls back to the built-in
		// wheel.
		Bitmap bitmap = BitmapFactory.decodeResource(resources, bitmapResource <= 0 ?
				R.drawable.color_picker_wheel : bitmapResource);
		wheelBitmap = bitmap == null ? BitmapFactory.decodeResource(resources,
				R.drawable.color_picker_wheel) : bitmap;
		// The buffer has the wheel's size and is reused on every draw.
		bufferBitmap = Bitmap.createBitmap(wheelBitmap.getWidth(),
				wheelBitmap.getHeight(), Bitmap.Config.ARGB_4444);
		bufferCanvas = new Canvas(bufferBitmap);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// Center horizontally and center vertically at 3/4 of the height.
		float left = (bounds.width() - wheelBitmap.getWidth()) / 2f;
		// For example, a bounds height of 200 and a wheel height of 100 put the top at 100.
		float top = bounds.height() * 0.75f - wheelBitmap.getHeight() / 2f;
		// To get proper results:
		// 1. clear
		// 2. draw
		// 3. color
		bufferCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		bufferCanvas.drawBitmap(wheelBitmap, 0f, 0f, null);
		// SRC_ATOP colors only the wheel's own pixels and leaves transparent areas clear. Clearing
		// first stops the previous tint from remaining.
		bufferCanvas.drawColor(filterColor, PorterDuff.Mode.SRC_ATOP);
		canvas.drawBitmap(bufferBitmap, left, top, null);
	}

	@Override public void setAlpha(int alpha) { }
	@Override public void setColorFilter(ColorFilter cf) { }
	@Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
	/**
	 * Only the color is stored. The mode argument is ignored, and draw always uses SRC_ATOP.
	 */
	@Override public void setColorFilter(int color, PorterDuff.Mode mode) { filterColor = color; }

}
