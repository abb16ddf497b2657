/*
 * Abstract base for POI display styles. It holds the backing AbstractFile, a state, an index and
 * per-language text values, and shares four preloaded style drawables with all subclasses.
 * Subclasses supply isAvailable and apply.
 */
package vodafone.menion.android.smartmaps.poi;

import android.graphics.drawable.Drawable;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.utils.ImageUtils;

public abstract class PoiStyle {
	
	protected static final Drawable styleIconOnly = ImageUtils.loadDrawable(R.drawable.img_poi_style_icon_only);
	protected static final Drawable styleTextOnly = ImageUtils.loadDrawable(R.drawable.img_poi_style_text_only);
	protected static final Drawable styleIconText = ImageUtils.loadDrawable(R.drawable.img_poi_style_icon_text);
	protected static final Drawable styleChaos = ImageUtils.loadDrawable(R.drawable.img_poi_style_chaoss);

	protected AbstractFile config;
	protected int state;
	protected int index;
	protected String[] values;
	
	public String styleName;
	
	/**
	 * styleName takes the config path, so it stays null when config is null. values gets
	 * nrOfValues slots, all null at first.
	 */
	public PoiStyle(AbstractFile config, int nrOfValues) {
		this.config = config;
		if(config != null) 
			styleName = config.path;
		values = new String[nrOfValues];
	}
	
	public void setValue(String value) {
		values[0] = value;
	}
	
	/**
	 * Returns the current language's slot when the array is long enough, and otherwise slot 0, the
	 * only slot setValue writes.
	 */
	public String getValue() {
		if(values.length > AbstractFile.languageIndex)
			return values[AbstractFile.languageIndex];
		return values[0];
	}
	
	public abstract boolean isAvailable();
	public abstract void apply(boolean apply);
	
}
