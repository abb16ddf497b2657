package vodafone.menion.android.smartmaps.geoData.route;

import android.graphics.drawable.Drawable;

import org.xmlpull.v1.XmlPullParser;

import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;

public abstract class RouteItem {

	private String nameCache;
	private String descriptionCache;
	protected Route route;

	/**
	 * parseAttributes runs before the subclass constructor body and its field initializers, so it
	 * must not rely on subclass state set there.
	 */
	public RouteItem(Route route, XmlPullParser p) {
		this.route = route;
		this.parseAttributes(p);
	}
	protected abstract void parseAttributes(XmlPullParser p);
	
	protected abstract String buildName();
	protected abstract String buildDescription();
	protected abstract int getCrossIconRes();
	protected abstract int getTurnIconRes();
	public abstract int getId();
	
	public String getName() {
		// Built once; a null result is stored as "" so the build is not retried. Nothing here
		// clears the cache, so a name built before updateIcons sets destIndex keeps that value.
		if (this.nameCache == null) {
			this.nameCache = this.buildName();
			if (this.nameCache == null) {
				this.nameCache = "";
			}
		}
		return this.nameCache;
	}
	
	/**
	 * get a descriptive text about this to be used in the nav list
	 */
	public String getDescription() {
		if (this.descriptionCache == null) {
			this.descriptionCache = this.buildDescription();
			if (this.descriptionCache == null) {
				this.descriptionCache = "";
			}
		}
		return this.descriptionCache;

	}

	/**
	 * get the icon to be shown/drawn on top of the path where the cross is for the nav list and map 
	 */
	public Drawable getCrossIcon() {
		return this.route.getIcon(this.getCrossIconRes());
	}

	public Drawable getTurnIcon() {
		return this.route.getIcon(this.getTurnIconRes());
	}
	public IconedListItem toListItem() {
		IconedListItem item = new IconedListItem(this.getName(), this.getDescription(), this.getCrossIcon());
		Drawable turn = this.getTurnIcon();
		if (turn != null) {
			item.setTrailingDrawable(turn);
		}
		// The tag holds the id as a string.
		item.tag = String.valueOf(this.getId());
		return item;
	}
}
