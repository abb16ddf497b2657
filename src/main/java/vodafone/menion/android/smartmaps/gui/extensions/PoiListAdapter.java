package vodafone.menion.android.smartmaps.gui.extensions;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vodafone.menion.android.smartmaps.gui.PoiCategoryBrowser;
import vodafone.menion.android.smartmaps.poi.AbstractFile;
import vodafone.menion.android.smartmaps.poi.PoiCategory;
import vodafone.menion.android.smartmaps.poi.PoiClass;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

/**
 * The expandable list of PoiBrowser: one group per PoiClass of the database, one child per
 * PoiCategory. Each row shows the on/off state (a tap shows or hides it on the map), the name and
 * the display style (a tap cycles it); a tap on a category's name opens PoiCategoryBrowser.
 */
public class PoiListAdapter extends BaseExpandableListAdapter {

	private final Activity activity;
	private final AbstractFile database;

	public PoiListAdapter(Activity activity, AbstractFile database) {
		this.activity = activity;
		this.database = database;
	}

	/**
	 * True when at least one class of the database has a category shown on the map.
	 */
	public boolean isAvailable() {
		for (int i = 0; i < getGroupCount(); i++)
			if (((PoiClass) getGroup(i)).isAvailable())
				return true;
		return false;
	}

	public int getGroupCount() {
		return database.structs.size();
	}

	public int getChildrenCount(int groupPosition) {
		return ((PoiClass) getGroup(groupPosition)).categories.size();
	}

	public Object getGroup(int groupPosition) {
		return database.structs.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return ((PoiClass) getGroup(groupPosition)).getCategory(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final PoiClass cls = (PoiClass) getGroup(groupPosition);
		LinearLayout row = newRow(cls.getValue(), 0);
		ImageView state = (ImageView) row.getChildAt(0);
		state.setImageResource(cls.getStateIcon());
		state.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cls.apply(!cls.isAvailable());
				notifyDataSetChanged();
			}
		});
		ImageView style = (ImageView) row.getChildAt(2);
		style.setImageDrawable(cls.getCombinedStateDrawable());
		style.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (cls.categories.size() > 0)
					cls.cycleState();
				notifyDataSetChanged();
			}
		});
		return row;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final PoiClass cls = (PoiClass) getGroup(groupPosition);
		final PoiCategory category = (PoiCategory) getChild(groupPosition, childPosition);
		LinearLayout row = newRow(category.getValue(), (int) StreamUtils.dpToPx(24.0f));
		ImageView state = (ImageView) row.getChildAt(0);
		state.setImageResource(category.getIconResource());
		state.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				category.apply(!category.isAvailable());
				notifyDataSetChanged();
			}
		});
		ImageView style = (ImageView) row.getChildAt(2);
		style.setImageDrawable(category.getStateDrawable());
		style.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				category.cycleState();
				notifyDataSetChanged();
			}
		});
		row.getChildAt(1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// PoiCategoryBrowser finds the category by name in the class handed over here; its
				// result (request 0) comes back to PoiBrowser.
				PoiCategoryBrowser.poiCategories = cls;
				Intent intent = new Intent(activity, PoiCategoryBrowser.class);
				intent.putExtra("category", category.getValue());
				activity.startActivityForResult(intent, 0);
			}
		});
		return row;
	}

	/**
	 * A row of state icon, name and style icon, indented by the given padding.
	 */
	private LinearLayout newRow(String name, int indent) {
		int size = (int) StreamUtils.dpToPx(40.0f);
		LinearLayout row = new LinearLayout(activity);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(indent, 0, 0, 0);
		row.addView(new ImageView(activity), new LinearLayout.LayoutParams(size, size));
		TextView text = new TextView(activity);
		text.setText(name);
		text.setMinHeight(size);
		text.setGravity(Gravity.CENTER_VERTICAL);
		row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		row.addView(new ImageView(activity), new LinearLayout.LayoutParams(size, size));
		return row;
	}
}
