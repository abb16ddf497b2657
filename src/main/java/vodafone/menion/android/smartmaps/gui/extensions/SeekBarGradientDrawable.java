package vodafone.menion.android.smartmaps.gui.extensions;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Track of a seek bar: a grey bar with its label written in it, at the right end when labelRight
 * (the thumb is then in the left half) and at the left end otherwise.
 */
public class SeekBarGradientDrawable extends Drawable {

	private final String label;
	private final boolean labelRight;
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SeekBarGradientDrawable(String label, boolean labelRight) {
		this.label = label;
		this.labelRight = labelRight;
		barPaint.setColor(Color.GRAY);
		textPaint.setColor(Color.WHITE);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float r = b.height() / 2f;
		canvas.drawRoundRect(new RectF(b), r, r, barPaint);
		textPaint.setTextSize(b.height() * 0.6f);
		textPaint.setTextAlign(labelRight ? Paint.Align.RIGHT : Paint.Align.LEFT);
		float x = labelRight ? b.right - r : b.left + r;
		float y = b.exactCenterY() - (textPaint.ascent() + textPaint.descent()) / 2f;
		canvas.drawText(label, x, y, textPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		barPaint.setAlpha(alpha);
		textPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		barPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
