/*
 * Custom view that paints a sky plot: a dial with spokes every 45 degrees and two inner rings, an
 * icon per satellite placed by azimuth and elevation, and a row of signal bars above the dial.
 * setSatellites copies a new list under a lock. onDraw recomputes the layout only when the canvas
 * width changes, then draws everything from the copied list. A drawing flag skips any draw that
 * starts while another is running, and an exception inside onDraw is logged and ends that frame.
 */
package vodafone.menion.android.smartmaps.gui.location;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.hardware.location.GpsSatellite2;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class Satellite2DView extends View {

	
	/**
	 * Drawing flag
	 */
	private boolean drawing;

	/**
	 * Three icons for rising signal bands, chosen in pickIcon.
	 */
	private Drawable[] satelliteIcons;
	private ArrayList satellites;
	private float padding;
	/**
	 * Horizontal space for one bar; twelve slots span the width inside the padding.
	 */
	private float barSlot;
	private float barTopOffset;
	private float barWidth;
	private float barHeight;
	private Paint textPaint, outlinePaint, barPaint, dialPaint, borderPaint,
			gridPaint, backgroundPaint;
	/**
	 * Width used by the last layout. It starts at 0, so the first draw always computes the layout.
	 */
	private int lastWidth;
	private float headerHeight;
	private float centerX;
	private float centerY;
	private float radius;
	private float ring1Radius;
	private float ring2Radius;
	private float iconSize = StreamUtils.dpToPx(20.0F);

	/**
	 * SNR below 25 picks the first icon, 25 up to just under 50 the second, and 50 or more the
	 * third; e.g. 30 gives satelliteIcons[1].
	 */
	private Drawable pickIcon(float snr) {
		
		return snr < 25 ? satelliteIcons[0] : snr >= 25
				&& snr < 50 ? satelliteIcons[1] : satelliteIcons[2];
	}

	@SuppressWarnings("unchecked")
	private void initialize() {
		// This list instance is kept for the view's whole life because setSatellites locks on it.
		this.satellites = new ArrayList();
		this.drawing = false;
		this.padding = 10;
		this.satelliteIcons = new Drawable[3];
		this.satelliteIcons[0] = ImageUtils.loadDrawable(R.drawable.img_sat_01);
		this.satelliteIcons[1] = ImageUtils.loadDrawable(R.drawable.img_sat_02);
		this.satelliteIcons[2] = ImageUtils.loadDrawable(R.drawable.img_sat_03);
		this.backgroundPaint = new Paint();
		this.backgroundPaint.setColor(Color.BLACK);
		this.backgroundPaint.setStyle(Paint.Style.FILL);
		this.textPaint = new Paint();
		this.textPaint.setAntiAlias(true);
		this.textPaint.setTextAlign(Paint.Align.CENTER);
		this.outlinePaint = new Paint();
		this.outlinePaint.setColor(Color.WHITE);
		this.outlinePaint.setAntiAlias(true);
		this.outlinePaint.setStyle(Paint.Style.STROKE);
		// Copies the white anti-aliased outline settings, then switches to fill for the bar
		// contents.
		this.barPaint = new Paint(this.outlinePaint);
		this.barPaint.setStyle(Paint.Style.FILL);
		this.dialPaint = new Paint();
		this.dialPaint.setAntiAlias(true);
		this.dialPaint.setColor(Color.WHITE);
		this.dialPaint.setStyle(Paint.Style.FILL);
		this.borderPaint = new Paint();
		this.borderPaint.setAntiAlias(true);
		this.borderPaint.setColor(Color.DKGRAY);
		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setStrokeWidth(3);
		this.gridPaint = new Paint();
		this.gridPaint.setAntiAlias(true);
		this.gridPaint.setColor(Color.LTGRAY);
		this.gridPaint.setStyle(Paint.Style.STROKE);
	}

	public Satellite2DView(Context context) {
		super(context);
		initialize();
	}

	public Satellite2DView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void updateLayout(Canvas canvas) {
		
		// The layout depends only on width, so a change in height alone keeps the old values.
		if (this.lastWidth != canvas.getWidth()) {
			this.lastWidth = canvas.getWidth();
			this.headerHeight = StreamUtils.dpToPx(2) * 3;
			// With width 500 and padding 10, barSlot is 480 / 12 = 40 and barWidth is 34.
			this.barSlot = ((canvas.getClipBounds().width() - this.padding * 2.0F) / 12.0F);
			this.barTopOffset = 15.0F;
			this.barWidth = (this.barSlot - 6.0F);
			this.barHeight = (this.headerHeight - this.barTopOffset - this.padding);
			// centerX and centerY first hold half of the free width and height, so radius becomes
			// the smaller of the two. Both are then replaced by the real dial centre below the
			// header.
			this.centerX = ((canvas.getClipBounds().width() - this.padding * 2.0F) / 2.0F);
			this.centerY = ((canvas.getClipBounds().height() - this.headerHeight - this.padding) / 2.0F);
			this.radius = (Math.min(this.centerX, this.centerY));
			this.centerX = (canvas.getClipBounds().width() / 2);
			this.centerY = (this.headerHeight + this.padding + this.radius);
			// Shrinks the dial 10 px inside its box.
			this.radius -= 10;
			// Each ring radius is the dial radius times a cosine. The first angle is smaller, so
			// ring1 is the outer ring; radius 100 gives about 86.6 and 50.
			this.ring1Radius = ((float) (this.radius * Math.cos(0.5235987901687622D)));
			this.ring2Radius = ((float) (this.radius * Math.cos(1.0471975803375244D)));
			// Radial gradient from colour -1 at the dial centre to -16777216 at twice the radius,
			// clamped beyond that. drawPaint in onDraw fills the whole canvas with it.
			RadialGradient gradient = new RadialGradient(this.centerX,
					this.centerY, this.radius * 2.0F, -1, -16777216,
					Shader.TileMode.CLAMP);
			this.backgroundPaint.setShader(gradient);
		}
	}

	/**
	 * Copies each element, cast to GpsSatellite2, into the view's own list while holding a lock on
	 * that list, so the caller's list may change afterwards. A null argument clears the plot.
	 * Returns the new count.
	 */
	public int setSatellites(ArrayList satellites) {
		synchronized (this.satellites) {
			this.satellites.clear();
			if (satellites != null && this.satellites != null) {
				for (int i = 0; i < satellites.size(); i++) {
					this.satellites.add((GpsSatellite2) satellites.get(i));
				}
			}
		}
		return this.satellites.size();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Re-entry guard: a draw that arrives while one is running is dropped.
		if (this.drawing) {
			return;
		}

		try {
			this.drawing = true;
			updateLayout(canvas);
			canvas.drawPaint(this.backgroundPaint);
			canvas.drawCircle(this.centerX, this.centerY, this.radius,
					this.dialPaint);
			canvas.drawCircle(this.centerX, this.centerY, this.radius,
					this.borderPaint);

			int degrees = 0;
			// Eight spokes at 0, 45, ..., 315 degrees; dividing by 57.29578 turns degrees into
			// radians.
			while (degrees < 360) {
				int x = (int) (this.centerX + this.radius
						* Math.sin(degrees / 57.29578F));
				int y = (int) (this.centerY + this.radius
						* Math.cos(degrees / 57.29578F));
				canvas.drawLine(this.centerX, this.centerY, x, y,
						this.gridPaint);
				degrees += 45;
			}

			canvas.drawCircle(this.centerX, this.centerY, this.ring1Radius,
					this.gridPaint);
			canvas.drawCircle(this.centerX, this.centerY, this.ring2Radius,
					this.gridPaint);
			this.textPaint.setColor(Color.BLACK);

			// With nothing to show, the message is drawn and the flag is reset here, because this
			// return skips the reset at the end.
			if ((satellites == null) || (satellites.size() == 0)) {
				textPaint.setTextSize(StreamUtils.dpToPx(2));
				canvas.drawText(ResourceStrings.getString2(R.string.no_satellites), centerX, centerY + 15, textPaint);
				drawing = false;					
				return;
			}

			this.textPaint.setTextSize(15.0F);

			int index = 0;

			Iterator iterator = this.satellites.iterator();

			while (iterator.hasNext()) {

				GpsSatellite2 satellite = (GpsSatellite2) iterator.next();

				this.textPaint.setColor(Color.WHITE);

				String prnPrefix = "";
				// PRNs below 10 get a leading zero, so PRN 7 is labelled 07 above its bar.
				if (satellite.getPrn().intValue() < 10) {
					prnPrefix = "0";
				}

				canvas.drawText(new StringBuilder(String.valueOf(prnPrefix))
						.append(satellite.getPrn()).toString(), index
						* this.barSlot + this.padding + this.barWidth / 2.0F,
						2f * this.padding, this.textPaint);
				// The bar outline starts at index * barSlot + padding; e.g. index 2, barSlot 40
				// and padding 10 give 90.
				canvas.drawRoundRect(new RectF(index * this.barSlot
						+ this.padding, this.barTopOffset + this.padding,
						index * this.barSlot + this.padding + this.barWidth,
						this.barTopOffset + this.padding + this.barHeight),
						5.0F, 5.0F, this.outlinePaint);

				// The fill is the SNR as a percentage of barHeight, drawn up from the bottom; SNR
				// 50 with barHeight 40 fills 20 px.
				int barFill = (int) (satellite.getSnr() / 100.0D * this.barHeight);

				canvas.drawRoundRect(new RectF(index * this.barSlot
						+ this.padding, this.barTopOffset + this.padding
						+ (this.barHeight - barFill), index * this.barSlot
						+ this.padding + this.barWidth, this.barTopOffset
						+ this.padding + (this.barHeight - barFill) + barFill),
						5.0F, 5.0F, this.barPaint);

				int degrees2 = (int) satellite.getAzimuth();

				// Elevation 90 maps to the centre and 0 to the rim; with radius 100, elevation 45
				// gives 50.
				int radius2 = (int) (this.radius - satellite.getElevation()
						* this.radius / 90.0D);
				// Same sin/cos angles as the spokes, with y subtracted so north is at the top.
				int x2 = (int) (this.centerX + radius2 * Math.sin(degrees2 / 57.29578F));
				int y2 = (int) (this.centerY - radius2 * Math.cos(degrees2 / 57.29578F));

				this.textPaint.setColor(-16777216);
				canvas.drawText(new StringBuilder(String.valueOf(
						satellite.getPrn())).toString(), x2 + this.iconSize / 2.0F,
						y2 - 5, this.textPaint);

				Drawable icon = pickIcon(satellite.getSnr());

				// The icon's top-left corner sits on the computed point, so the icon reaches
				// iconSize to the right of and below it.
				icon.setBounds(x2, y2, (int) (x2 + this.iconSize),
						(int) (y2 + this.iconSize));
				icon.draw(canvas);
				// One bar slot per satellite, in list order.
				index++;
			}
		} catch (Exception e) {
			// The error is only logged, and the flag reset below still runs.
			Logger.error("Satellite2DView", "onDraw(), e:" + e.toString());
		}
		this.drawing = false;
	}	
}
