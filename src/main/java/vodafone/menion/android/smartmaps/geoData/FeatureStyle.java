/*
 * Holds how one map feature is drawn: its line colour and width, its fill settings, and either an
 * icon bitmap or a fallback 12-pixel dot. The icon is resolved lazily by getIcon, which loads it
 * by key, resizes it and caches it. computeBounds, draw and copyScaled all call getIcon before
 * they read the icon field. The anchor decides whether the icon sits above the point, centred
 * horizontally, or hangs down and to the right of it.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

public class FeatureStyle {
	
	private static String tag = "GeoFileStyle";
	
	public static int ANCHOR_CENTER = 0, ANCHOR_TOP_LEFT = 1;
	public static int DEFAULT_COLOR = Color.BLUE, DEFAULT_SIZE = 5;
	
	public int styleType;

	// line style
	public int lineColor;
	public float lineWidth;

	// fill style
	private int fillColor;
	private boolean filled, visible;

	// icon style
	private int color, iconSize;
	private float scale;
	private String iconKey; 
	private Bitmap icon;
	private int anchor;

	/**
	 * Every computeBounds call reuses this rectangle, so a returned rectangle changes on the next
	 * call.
	 */
	private RectF bounds;
	private String name;

	public FeatureStyle(String name) {		
		if (name == null) this.name = "";
		else this.name = name;
		color = Color.BLUE;
		scale = 1f;
		iconKey = null;
		iconSize = -1;
		anchor = 0;
		lineColor = DEFAULT_COLOR;
		lineWidth = DEFAULT_SIZE;
		styleType = ANCHOR_CENTER;
		fillColor = Color.RED;
		filled = false;
		visible = true;
		bounds = new RectF();
	}

	public FeatureStyle(String name, int anchor) {
		this(name);
		this.anchor = anchor;
	}

	/**
	 * Gives a 12 by 12 square centred on the point, the same area that draw paints as a dot when
	 * there is no icon.
	 */
	public static RectF pointBounds(RectF bounds, float x, float y) {
		bounds.set(x-6, y-6, x+6, y+6);
		return bounds;
	}

	/**
	 * With a 32 by 20 icon at (100, 50) and anchor 0, the result is (84, 30, 116, 50); an anchor
	 * other than 0 or 1 leaves the previous bounds untouched.
	 */
	public RectF computeBounds(float x, float y) {
		if (getIcon() != null) {
			// 0 = bottom centre anchor, 1 = top left anchor
			if (anchor==0) {
				bounds.set(
						x - icon.getWidth()/2, 
						y - icon.getHeight(), 
						x + icon.getWidth()/2, 
						y);
			} else if (anchor==1) {
				bounds.set(
						x, 
						y, 
						x + icon.getWidth(), 
						y + icon.getHeight());
			}
		}
		else pointBounds(bounds, x, y);
		return bounds;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Only the icon is carried over, so the copy keeps constructor defaults for line and fill; if
	 * loading or scaling throws, the error is logged and the copy is returned as far as it got.
	 */
	public FeatureStyle copyScaled(float scale) {
		FeatureStyle scaledCopy = new FeatureStyle(name);
		try {
			if (getIcon() != null) {
				scaledCopy.setBitmap(icon, scale);
			} else {
				// No icon could be loaded, so the key and size are handed over for the copy to
				// load lazily at the new scale.
				scaledCopy.setIconResource(color, iconKey, scale, iconSize);
			}
		} catch (Exception e) {
			Logger.error(tag, "getScaledCopy(" + scale + ")", e);
		}
		return scaledCopy;		
	}	

	// line style
	public void setLineStyle(int color, float width) {
		lineColor = color;
		lineWidth = width;
		// Widths below 1, such as 0.5, become 5.
		if (lineWidth < 1) lineWidth = 5;
	}

	// icon style
	public void setIconResource(int color, String name, float scale, int size) {
		this.color = color;
		this.iconKey = name;
		this.scale = scale;
		this.iconSize = size;
		
		// The loaded bitmap is not kept here; getIcon fetches it again on first use.
		AppContext.getImageUtils().loadIcon(iconKey);
	}

	// fill style
	public void setFillStyle(int fillColor, boolean filled, boolean visible) {
		this.visible = visible;
		this.filled = filled;
		this.fillColor = fillColor;
	}

	public void setBitmap(Bitmap bitmap, float scale) {
		if (bitmap != null) {
			this.icon = bitmap;
			
			// kontroluju velikost ikony
			if (bitmap.getWidth() > ImageUtils.MAX_SIZE) {
				icon = ImageUtils.scaleBitmap(bitmap, ImageUtils.MAX_SIZE);
			} else if (bitmap.getHeight() > ImageUtils.MAX_SIZE) {
				icon = ImageUtils.scaleBitmap(bitmap, ImageUtils.MAX_SIZE * bitmap.getWidth() / bitmap.getHeight());
			}
			
			this.scale = scale;
			// Target width is scale times the size-checked icon's width, e.g. 0.5 × 40 px gives 20 px.
			if (scale > 0 && scale != 1 && bitmap != null) {				
				icon = ImageUtils.scaleBitmap(icon, (int)(this.scale * icon.getWidth()));
			}
		}
	}
	
	/**
	 * With an anchor other than 0 or 1, an icon is not drawn at all.
	 */
	public void draw(Canvas canvas, float x, float y) {
		if (getIcon() != null) {
			if (anchor==0) {
				canvas.drawBitmap(
						icon, 
						x - icon.getWidth()/2, 
						y - icon.getHeight(), null);
			} else if (anchor==1) {
				canvas.drawBitmap(icon, x, y, null);
			}
		} else {
			Paint paint = new Paint();
			paint.setColor(color);
			// Paints a full circle of radius 6 in the style colour, matching pointBounds.
			canvas.drawArc(new RectF(x-6, y-6, x+6, y+6), 0, 360, true, paint);
		}
	}
	
	public Bitmap getIcon() {
		// Runs only until a bitmap is cached; if loading returns null, the next call tries again.
		if (icon == null && iconKey != null) {
			Bitmap temp = AppContext.getImageUtils().loadIcon(iconKey);
			if (temp != null) {
				// A positive iconSize resizes the bitmap first, and setBitmap then applies scale
				// on top of that.
				if (iconSize > 0) {
					Bitmap temp2 = ImageUtils.scaleBitmap(temp, iconSize);
					setBitmap(temp2, scale);
				} else{
					setBitmap(temp, scale);
				}
			}
		}
		return icon;
	}

}
