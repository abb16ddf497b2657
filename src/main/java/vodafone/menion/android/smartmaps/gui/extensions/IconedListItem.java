package vodafone.menion.android.smartmaps.gui.extensions;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import vodafone.menion.android.smartmaps.utils.StreamUtils;

/**
 * A list entry with a title, a description, an optional hint and at most one icon. Items sort by
 * title only, so two items with equal titles compare as equal whatever their ids.
 */
public class IconedListItem implements java.lang.Comparable
{
	// id for the item
	private int id;
	// store the title and description
	private String title;
	private String description;
	private String hint;
	private boolean selectable;
	// store the resource ID, a drawable, or a bitmap
	// the constructors set at most one of them (-1 or null when unset)
	private int iconResId;
	private Drawable iconDrawable;
	private Bitmap iconBitmap;
	private Drawable trailingDrawable;

	public double latitude;
	public double longitude;
	/**
	 * A negative distance means the distance is unknown, and getDisplayDescription then leaves out
	 * the distance prefix. Zero counts as known and is shown.
	 */
	public Double distance = -1.0;

	public Object tag;

	/**
	 * Constructor when you just have a String
	 * 
	 * @param text Text to display
	 */
	public IconedListItem(String text) {
		// An id of -1 and an icon resource of -1 mark an item with no id and no icon.
		this(-1, text, "", -1);
	}

	/**
	 * Constructor for an icon with a title
	 */
	public IconedListItem(Drawable icon, String title) {
		this(-1, title, "", icon);
	}

	/**
	 * Constructor for textual items
	 * 
	 * @param title Title
	 * @param description Description
	 */
	public IconedListItem(String title, String description) {
		this(-1, title, description, -1);
	}

	/**
	 * Constructor for drawable item
	 * 
	 * @param title Title
	 * @param description Description
	 * @param icon Icon
	 */
	public IconedListItem(String title, String description, Drawable icon) {
		this(-1, title, description, icon);
	}

	/**
	 * Constructor for bitmap item
	 * 
	 * @param title Title
	 * @param description Description
	 * @param icon Icon
	 */
	public IconedListItem(String title, String description, Bitmap icon) {
		this(-1, title, description, icon);
	}

	/**
	 * Constructor for icon from resources
	 * 
	 * @param title Title
	 * @param description Description
	 * @param iconResId Icon resource
	 */
	public IconedListItem(String title, String description, int iconResId) {
		this(-1, title, description, iconResId);
	}

	/**
	 * Constructor for drawable item
	 * 
	 * @param id Item ID
	 * @param title Title
	 * @param description Description
	 * @param icon Icon
	 */
	public IconedListItem(int id, String title, String description, Drawable icon) {
		init(id, title, description);
		iconDrawable = icon;
	}

	/**
	 * Constructor for bitmap item
	 * 
	 * @param id Item ID
	 * @param title Title
	 * @param description Description
	 * @param icon Icon
	 */
	public IconedListItem(int id, String title, String description, Bitmap icon) {
		init(id, title, description);
		iconBitmap = icon;
	}

	/**
	 * Constructor for icon from resources
	 * 
	 * @param id Item ID
	 * @param title Title
	 * @param description Description
	 * @param iconResId Icon resource
	 */
	public IconedListItem(int id, String title, String description, int iconResId) {
		init(id, title, description);
		this.iconResId = iconResId;
	}

	/**
	 * Constructor for a textual item with an ID and an empty description
	 * 		
	 * @param id Item ID
	 * @param title Title
	 */
	public IconedListItem(int id, String title) {
		this(id, title, "", -1);
	}

	/**
	 * Constructor for an item with a hint
	 * @param title Title
	 * @param selectable When true, no check mark is shown in multiple-choice lists
	 * @param hint Hint text
	 */
	public IconedListItem(String title, boolean selectable, String hint) {
		// The description is an empty string, not null, so the first appendDescription replaces it
		// instead of adding a leading comma.
		this(-1, title, "", -1);

		this.selectable = selectable;
		this.hint = hint;
	}

	/**
	 * Copies field by field. The drawables, bitmap and tag are references shared with the source
	 * item, not duplicates.
	 */
	public IconedListItem(IconedListItem item)
	{
		id = item.id;
		title = item.title;
		description = item.description;
		iconResId = item.iconResId;
		iconDrawable = item.iconDrawable;
		iconBitmap = item.iconBitmap;
		trailingDrawable = item.trailingDrawable;
		latitude = item.latitude;
		longitude = item.longitude;
		distance = item.distance;
		tag = item.tag;
		selectable = item.selectable;
		hint = item.hint;
	}

	/**
	 * Clears every icon slot so that each constructor leaves only the one icon it sets. bindItem
	 * reads the slots in the order resource id, drawable, bitmap.
	 */
	private void init(int id, String title, String description) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.iconResId = -1;
		this.iconDrawable = null;
		this.iconBitmap = null;
		this.trailingDrawable = null;
	}

	public int getId() {
		return id;
	}

	/**
	 * Uses case-sensitive String order. A null title on either side throws NullPointerException.
	 */
	public int compareByTitle(IconedListItem element) {
		return title.compareTo(element.getTitle());
	}

	public void setLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public void setIconBitmap(Bitmap icon) {
		iconBitmap = icon;
	}
	
	public void setTrailingDrawable(Drawable drawable) {
		trailingDrawable = drawable;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getHint() {
		return hint;
	}
	
	/**
	 * Joins with a comma and a space: "a" followed by "b" gives "a, b". A null or empty current
	 * description is replaced outright.
	 */
	public void appendDescription(String description) {
		if (this.description != null && this.description.length() != 0) {
			this.description += ", " + description;
		} else {
			this.description = description;
		}
	}

	@Override
	public int compareTo(Object another) {
		// Throws ClassCastException if another is not an IconedListItem.
		return compareByTitle((IconedListItem) another);
	}

	public String getDisplayDescription() {
		if (distance < 0) {
			return description;
		} else {
			return "(" + StreamUtils.formatDistance(distance, false) + ") " + description;
		}
	}

	public String getDescription() {
		return description;
	}
	
	public boolean getSelectable() {
		return selectable;
	}

	public int getIconResId() {
		return iconResId;
	}

	public Drawable getIconDrawable() {
		return iconDrawable;
	}

	public Bitmap getIconBitmap() {
		return iconBitmap;
	}

	public Drawable getTrailingDrawable() {
		return trailingDrawable;
	}

	@Override
	public String toString() {
		return getTitle();
	}
}
