/*
 * Lists the POIs of the category open in a PoiCategoryBrowser, reusing IconedListAdapter's row
 * layout. Count comes from the category, while each row reads browser.pois at the same position,
 * so that array must hold at least getItemCount() entries. Each row shows the category icon, the
 * HTML-formatted name, an optional distance line, and an on/off image taken from the ListView's
 * checked state. Failures while binding are logged, and the view is returned anyway.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.PoiCategoryBrowser;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class PoiCategoryAdapter extends BaseAdapter
{
	private PoiCategoryBrowser browser;
	private ListView listView;
	
	private static String tag = "PoiCategoryListAdapter";

	public PoiCategoryAdapter(PoiCategoryBrowser browser, ListView listView)
	{
		this.browser = browser;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return browser.category.getItemCount();
	}

	@Override
	public Object getItem(int position) {
		return browser.pois[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports ID 0, so positions must be used to tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Only creates the row; unlike IconedListAdapter, no padding, minimum height or
			// visibility defaults are applied.
			convertView = IconedListAdapter.inflateRowLayout(browser);
		}
		try
		{
			Waypoint item = browser.pois[position]; 
	
	
			TextView textView01 = (TextView) convertView.findViewById(R.id.layoutIconedListAdapterTextView01);
			TextView textView02 = (TextView) convertView.findViewById(R.id.layoutIconedListAdapterTextView02);
			ImageView iconView01 = (ImageView) convertView.findViewById(R.id.layoutIconedListAdapterImageView01);
			ImageView iconView02 = (ImageView) convertView.findViewById(R.id.layoutIconedListAdapterImageView02);
	
			// Every row shows the same category icon, whatever the individual POI.
			iconView01.setImageBitmap(browser.category.getIcon());
			
			textView01.setTextAppearance(browser, R.style.TextStyle14B);
			textView01.setText(Html.fromHtml(item.getName()));
			textView02.setTextAppearance(browser, R.style.TextStyle12);
			// A sortDistance of -1 means no distance is known and the second line is hidden. For
			// any other value the line reads like "Distance: " followed by the formatted distance.
			if (item.sortDistance == -1)
				textView02.setVisibility(View.GONE);
			else 
			{
				textView02.setVisibility(View.VISIBLE);
				textView02.setText(ResourceStrings.getString2(R.string.distance) + ": " + StreamUtils.formatDistance(item.sortDistance, false));
			}
			
			// The check image is set on every bind, so recycled rows always show the current
			// checked state of this position.
			if (listView.isItemChecked(position))
			{
				iconView02.setImageResource(R.drawable.img_on);
			}
			else 
			{
				iconView02.setImageResource(R.drawable.img_off);
			}
		}
		catch (Exception e)
		{
			Logger.error(tag, "getView(" + position + ", " + convertView + ", " + parent + ")", e);
		}
		return convertView;
	}
}
