/*
 * Custom menu button view that paints a background colour, optional edge borders, an icon, a
 * right-aligned corner hint and one line of text onto its own canvas. A static initializer picks
 * shared button sizes from the screen size category and the saved style setting, then loads the
 * shared colours; setColor and setShowStyle can refresh them later. Callers usually fill an
 * instance through setButton, which chooses icon, text or both by style and then applies colours
 * through setButtonPressed. Measuring and drawing share imageType and iconSize: onDraw works out
 * iconSize from the laid-out size, and measureHeight reuses it.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.AppSettings;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class MenuButton extends View {

	/**
	 * Shared by all instances and set by setColor; textColor is chosen to contrast with
	 * defaultBackgroundColor.
	 */
	public static int 	defaultBackgroundColor, textColor;

	private static int pressedBackgroundColor, lightBackgroundColor, lightPressedBackgroundColor, pressedTextColor;
	/**
	 * Converted from dp once at class load, so it uses the density seen at that moment.
	 */
	public static final int padding = (int) StreamUtils.dpToPx(3.0F);
	private static final int iconPadding = (int) StreamUtils.dpToPx(3.0F);

	/**
	 * Holds the style code "0", "1" or "2" from settings; setButton without a style argument uses
	 * it.
	 */
	protected static String buttonStyle;
	/**
	 * Filled by the static initializer; a style other than "0", "1" or "2", or an unlisted screen
	 * category, leaves both at 0.
	 */
	public static int buttonSize, secondarySize;

	private Drawable 	image;
	private Paint 		textPaint;
	private String 		text;
	/**
	 * Captured from the static default when the instance is built; setButtonPressed replaces it.
	 */
	private int backgroundColor = defaultBackgroundColor;

	private boolean 	lightStyle = false;
	/**
	 * Integer.MIN_VALUE means no override, and onDraw then paints backgroundColor.
	 */
	private int 		overrideBackgroundColor = Integer.MIN_VALUE;

	private int 		fixedWidth;					// if set, width is not measured
	private int 		exactHeight;				// Final height
	private int 		widthPercent;				// Relative width
	private int 		heightPercent;				// Relative height
	/**
	 * imageType -1 means no icon, 0 centred, 1 above the text, 2 left of the text; imageResId
	 * remembers the last resource so setImage(int) can skip reloading.
	 */
	private int 		imageType = -1, imageResId;
	private boolean 	pressed = false;
	/**
	 * Stays -1 until onDraw first derives the icon size from the view bounds.
	 */
	private int 		iconSize;

	private Paint 		borderPaint;
	private Paint 		hintPaint;
	private boolean 	borderTop, borderLeft, borderBottom, borderRight;
	private String 		hintText;
	private int 		borderWidth, halfBorderWidth;
	private int buttonType;	// 0 = normal; 1 = button
	public int extra;

	public MenuButton(Context context, int buttonType) {
		super(context);

		this.buttonType = buttonType;
		initialize();
	}

	public MenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		buttonType = 0;
		initialize();
	}

	public MenuButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		buttonType = 0;
		initialize();
	}

	static {
		// prepare constants
		String style = Settings.getString("KEY_S_MAIN_MENU_SHOW_BUTTONS_STYLE", "2");
		Logger.debug("SmButton", "STYLE:" + style + ", SCREEN:" + StreamUtils.getScreenSizeCategory());

		// Sizes for categories 0 to 2 are taken as given, while category 3 converts dp to pixels.
		switch (StreamUtils.getScreenSizeCategory()) {
		case 0: // small size
			if (style.equals("0")) {
				buttonSize = 35;
				secondarySize = 30;
			} else if (style.equals("1")) {
				buttonSize = 30;
				secondarySize = 0;
			} else if (style.equals("2")) {
				buttonSize = 50;
				secondarySize = 30;
			}
			break;

		case 1: // normal size
			if (style.equals("0")) {
				buttonSize = 50;
				secondarySize = 40;
			} else if (style.equals("1")) {
				buttonSize = 40;
				secondarySize = 0;
			} else if (style.equals("2")) {
				buttonSize = 60;
				secondarySize = 40;
			}
			break;

		case 2: // large size
			if (style.equals("0")) {
				buttonSize = 70;
				secondarySize = 50;
			} else if (style.equals("1")) {
				buttonSize = 50;
				secondarySize = 0;
			} else if (style.equals("2")) {
				buttonSize = 90;
				secondarySize = 50;
			}
			break;

		case 3: // xlarge size
			if (style.equals("0")) {
				buttonSize = (int) StreamUtils.dpToPx(50.0F);
				secondarySize = (int) StreamUtils.dpToPx(40.0F);
			} else if (style.equals("1")) {
				buttonSize = (int) StreamUtils.dpToPx(40.0F);
				secondarySize = 0;
			} else if (style.equals("2")) {
				buttonSize = (int) StreamUtils.dpToPx(60.0F);
				secondarySize = (int) StreamUtils.dpToPx(40.0F);
			}
			break;
		}

		// call just once
		setColor();
		setShowStyle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A display-width percentage wins, then a non-zero fixedWidth skips measuring and keeps 0,
		// then the measure spec; e.g. widthPercent 25 on a 1080 px display gives 270.
		int width = 0;
		if (widthPercent != 0)
			width = (int) (((double) widthPercent / (double) 100) * (double) AppSettings.displayWidth);
		else if (fixedWidth == 0)
			width = measureWidth(widthMeasureSpec);

		int height = 0;
		// Same order for height: display-height percentage, then exactHeight, then the spec.
		if (heightPercent != 0)
			height = (int) (((double) heightPercent / (double) 100) * (double) AppSettings.displayHeight);
		else if (exactHeight != 0)
			height = exactHeight;
		else
			height = measureHeight(heightMeasureSpec);

		setMeasuredDimension(width, height);
	}

	/**
	 * Determines the width of this view
	 * 
	 * @param measureSpec A measureSpec packed into an int
	 * @return The width of the view, honoring constraints from measureSpec
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY)
			result = specSize;
		else {
			// Non-exact specs get the text width plus horizontal padding, ignoring any icon;
			// AT_MOST then caps the value.
			result = ((int) textPaint.measureText(text) + getPaddingLeft() + getPaddingRight());

			if (specMode == MeasureSpec.AT_MOST)
				result = Math.min(result, specSize);
		}

		return result;
	}

	/**
	 * Determines the height of this view
	 * 
	 * @param measureSpec A measureSpec packed into an int
	 * @return The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY)
			result = specSize;
		else {
			result = getPaddingTop() + getPaddingBottom();
			if (text != null && text.length() > 0)
				result += (int) (-textPaint.ascent() + textPaint.descent());
			// iconSize is -1 before the first draw, so a first measure adds only iconPadding - 1
			// for the icon; later measures use the size onDraw computed.
			if (imageType == 0 || imageType == 1 || imageType == 3)
				result += iconSize + iconPadding;

			if (specMode == MeasureSpec.AT_MOST)
				result = Math.min(result, specSize);
		}
		return result;
	}

	/**
	 * Shared by all constructors; text starts as the empty string so measureWidth can measure it
	 * before setText is called.
	 */
	private void initialize() {
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(StreamUtils.getTextSize(0));

		setPadding(padding, padding, padding, padding);
		text = "";
		iconSize = -1;
	}

	/**
	 * Load colors of buttons from settings
	 */
	public static void setColor() {
		defaultBackgroundColor = Settings.getMainColor();
		pressedBackgroundColor = Settings.getButtonPressedColor();
		
		lightBackgroundColor = Settings.getButtonLightColor();
		lightPressedBackgroundColor = Settings.getButtonLightPressedColor();
		
		// A channel sum above 382, roughly half of 3 × 255, counts as a light background: (200,
		// 200, 0) sums to 400, giving black text and white pressed text.
		if (Color.red(defaultBackgroundColor)
				+ Color.green(defaultBackgroundColor)
				+ Color.blue(defaultBackgroundColor) > 382) {
			// text black - background color light
			textColor = Color.BLACK;
			pressedTextColor = Color.WHITE;
		}
		else {
			// text white - background color dark
			textColor = Color.WHITE;
			pressedTextColor = Color.BLACK;
		}
	}

	public static void setShowStyle() {
		buttonStyle = Settings.getString("KEY_S_MAIN_MENU_SHOW_BUTTONS_STYLE", "2");
	}

	public String getText() {
		return text;
	}

	/**
	 * Type 0 buttons always take the unpressed colours and are not invalidated; type 1 picks
	 * pressed or normal colours and redraws. The hint and border paints receive colours only here,
	 * so setTextHint and setBorders need to run before this or before refreshPressed.
	 */
	public void setButtonPressed(boolean pressed) {
		this.pressed = pressed;

		if (buttonType == 0) {
			backgroundColor = lightStyle ? lightBackgroundColor : defaultBackgroundColor;
			textPaint.setColor(textColor);
			if (hintPaint != null)
				hintPaint.setColor(textColor);
			if (borderPaint != null)
				borderPaint.setColor(textColor);
		} else {
			if (pressed) {
				backgroundColor = lightStyle ? lightPressedBackgroundColor : pressedBackgroundColor;
				textPaint.setColor(pressedTextColor);
				if (hintPaint != null)
					hintPaint.setColor(pressedTextColor);
				if (borderPaint != null)
					borderPaint.setColor(pressedTextColor);
			} else {
				backgroundColor = lightStyle ? lightBackgroundColor : defaultBackgroundColor;
				textPaint.setColor(textColor);
				if (hintPaint != null)
					hintPaint.setColor(textColor);
				if (borderPaint != null)
					borderPaint.setColor(textColor);
			}

			invalidate();
		}
	}

	/**
	 * This method sets last saved pressed state
	 */
	public void refreshPressed() {
		setButtonPressed(pressed);
	}

	public boolean isButtonPressed() {
		return pressed;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only type 1 buttons track touches; the event still goes to View so click and long-click
		// listeners run.
		if (buttonType == 1) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				setButtonPressed(true);
			else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				setButtonPressed(false);
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Draws in layers: background, borders, icon, hint, then text, so later layers cover earlier
	 * ones.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// background
		if (overrideBackgroundColor != Integer.MIN_VALUE)
			canvas.drawColor(overrideBackgroundColor);
		else
			canvas.drawColor(backgroundColor);

		// border
		if (borderPaint != null) {
			// All lines are moved in by halfBorderWidth so the centred stroke lies inside the
			// clip edge.
			if (borderTop)
				canvas.drawLine(canvas.getClipBounds().left, canvas.getClipBounds().top + halfBorderWidth,
						canvas.getClipBounds().right, canvas.getClipBounds().top + halfBorderWidth, borderPaint);
			if (borderLeft)
				canvas.drawLine(canvas.getClipBounds().left + halfBorderWidth, canvas.getClipBounds().top,
						canvas.getClipBounds().left + halfBorderWidth, canvas.getClipBounds().bottom, borderPaint);
			if (borderBottom)
				canvas.drawLine(canvas.getClipBounds().left, canvas.getClipBounds().bottom - halfBorderWidth,
						canvas.getClipBounds().right, canvas.getClipBounds().bottom - halfBorderWidth,
						borderPaint);
			if (borderRight)
				canvas.drawLine(canvas.getClipBounds().right - halfBorderWidth, canvas.getClipBounds().top,
						canvas.getClipBounds().right - halfBorderWidth, canvas.getClipBounds().bottom,
						borderPaint);
		}

		// image
		if (image != null) {
			// Content area inside the padding; with text present, a top icon loses text size plus
			// iconPadding of height, and a left icon loses text width plus iconPadding of width.
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			int height = getHeight() - getPaddingTop() - getPaddingBottom();

			// correct iconSize
			if ((imageType == 1 || imageType == 3) && text != null && text.length() > 0)
				height -= iconPadding + textPaint.getTextSize();
			else if ((imageType == 2 || imageType == 4) && text != null && text.length() > 0)
				width -= iconPadding + textPaint.measureText(text);

			// A width narrower than one text line and than the height is replaced by the height,
			// and iconSize is the smaller side. E.g. 100×120 view, padding 3, text size 20, top
			// icon: 94 wide, 114 − 23 = 91 high, so iconSize is 91.
			width = width < textPaint.getTextSize() && width < height ? height : width;
			iconSize = (width < height) ? width : height;

			// Type 0 is centred both ways, type 2 sits at the left padding and is vertically
			// centred, type 1 sits at the top padding and is horizontally centred.
			if (imageType == 0)
				image.setBounds((getWidth() - iconSize) / 2, (getHeight() - iconSize) / 2,
						(getWidth() + iconSize) / 2, (getHeight() + iconSize) / 2);
			else if (imageType == 2)
				image.setBounds(getPaddingLeft(), (getHeight() - iconSize) / 2,
						getPaddingLeft() + iconSize, (getHeight() + iconSize) / 2);
			else if (imageType == 1)
				image.setBounds((getWidth() - iconSize) / 2, getPaddingTop(),
						(getWidth() + iconSize) / 2, getPaddingTop() + iconSize);

			image.draw(canvas);
		}

		// hint
		if (hintPaint != null)
			canvas.drawText(hintText, getWidth() - getPaddingRight(), getPaddingTop() - hintPaint.ascent(), hintPaint);

		// text
		if (text != null && text.length() > 0) {
			float left = getPaddingLeft();
			// Vertical space left after one text line and both paddings; it is halved below when
			// there is no hint so the line is centred, and kept whole otherwise so the text sits
			// at the bottom.
			float top = getHeight() - (getPaddingTop() - textPaint.ascent() + textPaint.descent() + getPaddingBottom());

			// A top icon pushes the text below it, a left icon pushes it right.
			if (imageType == 1)
				top += iconSize + iconPadding;
			if (imageType == 2)
				left += iconSize + iconPadding;

			if (hintPaint == null)
				top = top / 2;

			// Text wider than the space after left is cut to what fits in that space minus 15 px
			// and gets "..." appended; the shortened string replaces the field, so later draws and
			// getText see it.
			if (textPaint.measureText(text) > getWidth() - left) {
				text = text.substring(0, textPaint.breakText(text, true, getWidth() - left - 15, null));
				text += "...";
			}

			// x follows the alignment: middle of the span between left and the right padding, the
			// right padding edge, or left; the baseline is top plus top padding minus ascent.
			if (textPaint.getTextAlign() == Paint.Align.CENTER)
				canvas.drawText(text, (left + (getWidth() - left - getPaddingRight()) / 2), top
						+ getPaddingTop() - textPaint.ascent(), textPaint);
			else if (textPaint.getTextAlign() == Paint.Align.RIGHT)
				canvas.drawText(text, getWidth() - getPaddingRight(), top + getPaddingTop()
						- textPaint.ascent(), textPaint);
			else if (textPaint.getTextAlign() == Paint.Align.LEFT)
				canvas.drawText(text, left, top + getPaddingTop() - textPaint.ascent(), textPaint);
		}
	}

	/**
	 * Kept apart from View's own background and takes priority in onDraw.
	 */
	@Override
	public void setBackgroundColor(int color) {
		this.overrideBackgroundColor = color;
	}

	/**
	 * Takes effect on the next setButtonPressed or refreshPressed call.
	 */
	public void setBackgroundLightStyle(boolean lightStyle) {
		this.lightStyle = lightStyle;
	}

	/**
	 * Define border
	 * 
	 * @param width Border width
	 * @param top Show top border
	 * @param left Show left border
	 * @param bottom Show bottom border
	 * @param right Show right border
	 */
	public void setBorders(int width, boolean top, boolean left, boolean bottom, boolean right) {
		// Half width is at least 1: width 5 gives 2, width 1 gives 0 and then 1.
		borderWidth = width;
		halfBorderWidth = borderWidth / 2;
		halfBorderWidth = halfBorderWidth == 0 ? 1 : halfBorderWidth;

		// The paint keeps its default colour until setButtonPressed runs.
		borderPaint = new Paint();
		borderPaint.setStrokeWidth(width);
		borderPaint.setStyle(Paint.Style.STROKE);

		borderTop = top;
		borderLeft = left;
		borderBottom = bottom;
		borderRight = right;
	}

	public void setButton(String text, int imageRes, String hintText) {
		// -1 selects the img_empty drawable so styles "0" and "2" still receive an image.
		setButton(text, imageRes == -1 ? ImageUtils.loadDrawable(R.drawable.img_empty) : ImageUtils.loadDrawable(imageRes),
				hintText);
	}

	public void setButton(String text, Drawable image, String hintText) {
		setButton(text, image, hintText, MenuButton.buttonStyle);
	}

	public void setButton(String text, Drawable image, String hintText, String style) {
		try {
			// Style "0" shows only the image, "1" only text, "2" text with the image on top; other
			// values set neither but still apply colours.
			if (style.equals("0"))
				setImage(image);
			else if (style.equals("1")) {
				if (text != null)
					setText(text);
			} else if (style.equals("2")) {
				if (text != null)
					setText(text);
				setImageTop(image);
			}
			// Applies colours to the text, hint and border paints; afterwards a long-click
			// listener is added only for a non-empty hint.
			setButtonPressed(false);

			// optional parameters
			if (hintText != null && hintText.length() > 0)
				setOnLongClickListener(new MenuButtonLongClickListener(this, image, text, hintText));
		}
		catch (Exception e) {
			// Any exception, such as from a null style, is logged and the button keeps what was
			// set before it.
			Logger.error("SmButton", "setButton(" + text + ", " + image + ", " + hintText + "), e:" + e.toString());
		}
	}

	/**
	 * Set type of this button
	 * 
	 * @param buttonType 0 = normal; 1 = button
	 */
	public void setButtonType(int buttonType) {
		this.buttonType = buttonType;
	}

	public void setImage(int imageRes) {
		// Skips the load when the id equals the last one; imageResId starts at 0.
		if (imageResId != imageRes) {
			imageResId = imageRes;
			setImage(ImageUtils.loadDrawable(imageRes));
		}
	}

	public void setImage(Drawable image) {
		// Resetting iconSize to -1 marks the icon size unknown until the next onDraw recomputes
		// it.
		if (this.image == null || this.image != image) {
			this.image = image;
			iconSize = -1;
			imageType = 0;
		}
	}

	public void setImageLeft(int imageRes) {
		if (imageResId != imageRes) {
			imageResId = imageRes;
			setImageLeft(ImageUtils.loadDrawable(imageRes));
		}
	}

	public void setImageLeft(Drawable image) {
		if (this.image == null || this.image != image) {
			this.image = image;
			iconSize = -1;
			imageType = 2;
		}
	}

	public void setImageTop(Drawable image) {
		if (this.image == null || this.image != image) {
			this.image = image;
			iconSize = -1;
			imageType = 1;
		}
	}

	public void setPadding(int padding) {
		setPadding(padding, padding, padding, padding);
	}

	public void setSizeExactHeight(int size) {
		exactHeight = size;
	}

	public void setSizePercentWidth(int percentual) {
		widthPercent = percentual;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Set hint text to right top corner
	 * 
	 * @param hintText Text to be setted
	 */
	public void setTextHint(String hintText) {
		// Created once, right-aligned for the top-right corner; its colour comes from
		// setButtonPressed.
		if (hintPaint == null) {
			hintPaint = new Paint();
			hintPaint.setAntiAlias(true);
			hintPaint.setTextSize(StreamUtils.getTextSize(0));
			hintPaint.setTextAlign(Paint.Align.RIGHT);
		}

		this.hintText = hintText;
	}

	/**
	 * Set style to be used in this menu button
	 * 
	 * @param size Size to be setted
	 * @param align Horizontal align to be setted
	 */
	public void setTextStyle(int size, Paint.Align align) {
		// Also changes the text width and height that measureWidth and measureHeight use.
		textPaint.setTextSize(size);
		textPaint.setTextAlign(align);
	}

	/**
	 * Set style to be used in this menu button
	 * 
	 * @param size Size to be setted
	 * @param align Horizontal align to be setted
	 * @param typeface Typeface to be used
	 */
	public void setTextStyle(int size, Paint.Align align, Typeface typeface) {
		setTextStyle(size, align);

		textPaint.setTypeface(typeface);
	}

}
