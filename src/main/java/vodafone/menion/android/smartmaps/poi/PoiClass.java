/*
 * Groups POI categories under one class-level style so they can be listed, switched and summarized
 * together. The public categories list is filled from outside, and its order matters: index
 * lookups and the combined state both read from it, and the first category sets the state that
 * cycleState moves on from. apply and isAvailable pass through to each category. In state2, 0
 * shows icon only, 1 shows name only and 2 shows both, matching how PoiManager writes showicon and
 * showname.
 */
package vodafone.menion.android.smartmaps.poi;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

public class PoiClass extends PoiStyle {

	public ArrayList<PoiCategory> categories;

	public PoiClass(AbstractFile file, int indexOffset) {
		super(file, indexOffset);

		categories = new ArrayList();
	}

	/**
	 * Returns one list item per category, in list order, with the category value as its title, an
	 * empty second line and the category icon.
	 */
	public ArrayList getListItems() {
		ArrayList items = new ArrayList();
		for (int i = 0; i < categories.size(); i++)
			items.add(new IconedListItem(categories.get(i)
					.getValue(), "", categories.get(i)
					.getIcon()));

		return items;
	}

	public PoiCategory getCategory(int index) {
		return (index < categories.size()? categories.get(index): null);
	}
	
	/**
	 * Compares values exactly, with case counted. The first match wins, and null is returned when
	 * nothing matches.
	 */
	public PoiCategory findCategory(String value) {
		Logger.debug("PoiClass", "getPoiCategory(" + value + "), categories:" + categories.size());
		
		for (int i = 0; i < categories.size(); i++) {
			Logger.debug("PoiClass", "  category:" + categories.get(i).getValue() + ", equal:" + categories.get(i).getValue().equals(value));
			
			if (categories.get(i).getValue().equals(value))
				return categories.get(i);
		}
		
		return null;
	}
	
	/**
	 * Matches styleName against path ignoring case. The category is switched off with apply(false)
	 * before it is dropped. When deleteFile is set, the stored styleName is used as the disk path.
	 * Only the first match is handled.
	 */
	public void removeFile(String path, boolean deleteFile) {
		for (int i = 0; i < categories.size(); i++) {
			PoiCategory category = categories.get(i);
			if (category.styleName.equalsIgnoreCase(path)) {
				categories.get(i).apply(false);
				categories.remove(i);
				
				if (deleteFile) {
					boolean res = new File(category.styleName).delete();
					Logger.debug("PoiClass", "Deleted file:" + category.styleName + ", succ:" + res);
				}

				return;
			}
		}
	}

	@Override
	public void apply(boolean state) {
		for (int i = 0; i < categories.size(); i++)
			categories.get(i).apply(state);
	}

	@Override
	public boolean isAvailable() {
		// Returns true as soon as one category is available, so an empty list gives false.
		boolean ret = false;
		for (int i = 0; i < categories.size(); i++) {
			if (categories.get(i).isAvailable()) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	/**
	 * Returns the shared drawable when every category has the same state2. Mixed states such as 2,
	 * 2, 0 give styleChaos.
	 */
	public Drawable getCombinedStateDrawable() {
		if (categories.size() == 0)
			return ImageUtils.loadDrawable(R.drawable.img_empty);

		int iconState = categories.get(0).state2;
		for (int i = 1; i < categories.size(); i++)
			if (categories.get(i).state2 != iconState)
				return PoiCategory.styleChaos;
		return categories.get(0).getStateDrawable();
	}

	public void cycleState() {
		// moves all categories to the next state: 0 -> 1 -> 2 -> 0
		int iconState = categories.get(0).state2;
		if (iconState == 0) {
			for (Iterator i = categories.iterator(); i.hasNext();)
				((PoiCategory) i.next()).setState(1);
		} else if (iconState == 1) {
			for (Iterator i = categories.iterator(); i.hasNext();)
				((PoiCategory) i.next()).setState(2);
		} else if (iconState == 2) {
			for (Iterator i = categories.iterator(); i.hasNext();)
				((PoiCategory) i.next()).setState(0);
		}
	}
	
	/**
	 * Counts available categories, so three categories with two available give img_on_off. An
	 * empty list has a count of 0 and gives img_off.
	 */
	public int getStateIcon() {
		int countActive = 0;
		for (int i = 0; i < categories.size(); i++)
			if (categories.get(i).isAvailable())
				countActive++;

		int pom;

		if (countActive == 0)
			pom = R.drawable.img_off;

		else if (countActive == categories.size()) 
			pom = R.drawable.img_on;
		
		else
			pom = R.drawable.img_on_off;
		
		return pom;
	}

	@Override
	public String toString() {
		String ret = "POI CLASS" + "\n";
		// Any exception is logged, and the text built up to that point is still returned.
		try {
			for (int i = 0; i < values.length; i++)
				ret += "name: " + values[i] + "\n";
			ret += "filePath: " + styleName + "\n";
			ret += "indexOffset: " + index + "\n";
			ret += "positionBasedOffset: " + state + "\n";
			for (int i = 0; i < categories.size(); i++)
				ret += "categories: "
						+ categories.get(i).toString() + "\n";
		} catch (Exception e) {
			Logger.error("PoiClass", "toString(), e: " + e.toString());
		}

		return ret;
	}
}
