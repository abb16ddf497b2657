/*
 * Renders IconedListItem rows for a ListView, a Spinner or another owner view, using the shared
 * iconed_list_adapter row layout. The constructor picks a view mode from the owner's type, and
 * that mode later drives the icon scale and the on/off check images. getView sends items whose id
 * is Integer.MAX_VALUE to bindHeader and all others to bindItem. getDropDownView builds rows
 * through createRowView, which applies the optional styles. Fields set to Integer.MIN_VALUE mean
 * "not configured" and are skipped when binding. IconedListFilter replaces items with filtered
 * results, keeping the full list in originalItems.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.NavigationLoadScreen;
import vodafone.menion.android.smartmaps.utils.AppSettings;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class IconedListAdapter extends BaseAdapter implements Filterable
{	
	/**
	 * Four dp converted to pixels once, when the class loads, and applied to all four sides of
	 * every normal row.
	 */
	private static final int padding = (int)StreamUtils.dpToPx(4.0f);
	private static String tag = "IconedListAdapter";

	private Context context;

	ArrayList items;

	/**
	 * 0 = ListView owner, 1 = Spinner owner, 2 = any other owner; set only in the constructor.
	 */
	private int viewMode = 0;
	/**
	 * Integer.MIN_VALUE here and in the next few fields is a sentinel: bindItem and createRowView
	 * apply the value only when it has been changed from the sentinel.
	 */
	private int textColor = Integer.MIN_VALUE;
	private int textStyle = Integer.MIN_VALUE;
	private int secondaryTextStyle = Integer.MIN_VALUE;
	private int lines = Integer.MIN_VALUE;
	private int descriptionVisibility = View.VISIBLE;
	private boolean hideEmptyDescription = false;
	private int trailingVisibility = View.VISIBLE;
	private Bitmap defaultTrailingBitmap = null;
	/**
	 * bindHeader sets this to true and the shown code never resets it, so after one header has
	 * been bound every later bindItem call clears the title background.
	 */
	private boolean plainBackground = false;
	private int minRowHeight = Integer.MIN_VALUE;
	/**
	 * Assigned only for a ListView owner; viewMode 0 binding and hasCheckedItems dereference it.
	 */
	private ListView listView;

	private IconedListFilter filter;

	public IconedListAdapter(Context context, ArrayList items, View ownerView, boolean themeDark)
	{
		this.items = items;
		// Night mode forces white text; otherwise a dark theme gets black text and a light theme
		// white text.
		if (StreamUtils.isNightMode())
		{
			textColor = Color.WHITE;
		}
		else
			textColor = (themeDark) ? Color.BLACK: Color.WHITE;
		if (ownerView instanceof ListView)
		{
			listView = (ListView)ownerView;
			// Only a dark-themed ListView in night mode gets the dark gray list background, and
			// its text is set to white again to match.
			if (themeDark && StreamUtils.isNightMode()) 
			{
				listView.setBackgroundColor(Color.rgb(45, 45, 45));
				textColor = Color.WHITE;
			}
			viewMode = 0;
		}
		else if (ownerView instanceof Spinner)
		{
			setTrailingVisibility(View.GONE);
			viewMode = 1;
		}
		else
		{
			// Owners that are neither ListView nor Spinner show title and icon only, with empty
			// descriptions hidden and no trailing icon.
			setDescriptionOptions(View.GONE, true);
			setTrailingVisibility(View.GONE);
			viewMode = 2;
		}
		this.context = context;
	}

	/**
	 * Turns a recycled or new row into a section header: the row is disabled, padding and minimum
	 * height are zeroed, both icons and the description are hidden, and the title is shown bold in
	 * white on gray.
	 */
	private View bindHeader(int position, View view, boolean getDropDownView)
	{
		plainBackground = true;
		IconedListItem item = (IconedListItem) items.get(position);
		LinearLayout layoutMain = (LinearLayout)view.findViewById(R.id.linear_layout_main);
		layoutMain.setEnabled(false);
		layoutMain.setPadding(0, 0, 0, 0);
		layoutMain.setMinimumHeight(0);

		TextView textView01 = (TextView) view.findViewById(R.id.layoutIconedListAdapterTextView01);
		textView01.setVisibility(View.VISIBLE);
		
		TextView textView02 = (TextView) view.findViewById(R.id.layoutIconedListAdapterTextView02);
		textView02.setVisibility(View.GONE);

		ImageView iconView01 = (ImageView) view.findViewById(R.id.layoutIconedListAdapterImageView01);
		iconView01.setVisibility(View.GONE);
		
		ImageView iconView02 = (ImageView) view.findViewById(R.id.layoutIconedListAdapterImageView02);
		iconView02.setVisibility(View.GONE);
				
		textView01.setBackgroundColor(Color.GRAY);
		textView01.setTextAppearance(context, R.style.TextStyle14B);
		textView01.setTextColor(Color.WHITE);
		textView01.setText(item.getTitle());
		return view;
	}
	
	/**
	 * Static and also used by PoiCategoryAdapter; each call overwrites the shared paintFlags.
	 * getView and createRowView inflate through it, so the flags are always set before the first
	 * bindItem.
	 */
	public static LinearLayout inflateRowLayout(Context context)
	{
		// Inflate a row and remember the default paint flags of its title.
		LinearLayout view = (LinearLayout)LinearLayout.inflate(context, R.layout.iconed_list_adapter, null);
		paintFlags = ((TextView) view.findViewById(R.id.layoutIconedListAdapterTextView01)).getPaintFlags();
		return view;
	}
	
	/**
	 * Shared by all adapter instances; holds the title's flags without strike-through, so a
	 * recycled row can be reset.
	 */
	private static int paintFlags;
	
	/**
	 * Fills a normal row from the item at position. Any exception is logged, and the partly bound
	 * view is still returned so the list keeps working.
	 */
	private View bindItem(int position, View view, boolean getDropDownView)
	{
		try
		{
			IconedListItem item = (IconedListItem) items.get(position);
	
			LinearLayout layoutMain = (LinearLayout)view.findViewById(R.id.linear_layout_main);
			// The layout disabled by bindHeader is re-enabled and given padding again, because the
			// same view may have served as a header before.
			layoutMain.setEnabled(true);
			layoutMain.setPadding(padding, padding, padding, padding);
			if (minRowHeight != Integer.MIN_VALUE)
			{
				layoutMain.setMinimumHeight(minRowHeight);
			}
			
			TextView textView01 = (TextView) view.findViewById(R.id.layoutIconedListAdapterTextView01);
			TextView textView02 = (TextView) view.findViewById(R.id.layoutIconedListAdapterTextView02);
			ImageView iconView01 = (ImageView) view.findViewById(R.id.layoutIconedListAdapterImageView01);
			ImageView iconView02 = (ImageView) view.findViewById(R.id.layoutIconedListAdapterImageView02);
	
			String title = item.getTitle();
			if (title == null) {
				textView01.setVisibility(View.GONE);
			} else {
				textView01.setVisibility(View.VISIBLE);
				textView01.setText(Html.fromHtml(title));
				textView01.setTextAppearance(context, R.style.TextStyle18);
				// A title such as "<s>Old</s>" gets strike-through. Every other title is reset to
				// the base flags, so a recycled row does not keep the previous strike.
				if (title.contains("<s>"))
					textView01.setPaintFlags(paintFlags | Paint.STRIKE_THRU_TEXT_FLAG);	
				else
					textView01.setPaintFlags(paintFlags);	
			}
	
			if (textColor != Integer.MIN_VALUE)
			{
				textView01.setTextColor(textColor);
				textView02.setTextColor(textColor);
			}
			if (plainBackground)
			{
				textView01.setBackgroundColor(Color.TRANSPARENT);
			}
			
			
			if (lines != Integer.MIN_VALUE)
			{
				textView02.setLines(lines);
			}
			// Any visibility other than GONE, including INVISIBLE, shows the description. An empty
			// or null display description is hidden when hideEmptyDescription is set and otherwise
			// replaced by the "no description" string.
			if (descriptionVisibility != View.GONE)
			{
				textView02.setVisibility(View.VISIBLE);
				if (item.getDisplayDescription() != null && item.getDisplayDescription().length() > 0) {
					textView02.setText(Html.fromHtml(item.getDisplayDescription()));
				} else {
					if (hideEmptyDescription)
						textView02.setVisibility(View.GONE);
					else
						textView02.setText(R.string.no_description);
				}
			}
			else
			{
				textView02.setVisibility(View.GONE);
			}
	
			// A closed Spinner shows half-size icons. A Spinner drop-down uses 1.15 and fixes the
			// title height to the icon height: with iconSize 48 this gives (int)55.2 = 55 px. All
			// other modes use 1.
			float baseScaleFactor;
			if (viewMode == 1 && !getDropDownView)
			{
				baseScaleFactor = 0.50f;
			}
			else if (viewMode == 1 && getDropDownView)
			{
				baseScaleFactor = 1.15f;
				textView01.setHeight((int)(ImageUtils.iconSize * baseScaleFactor));
			}
			else if (viewMode == 0)
			{
				baseScaleFactor = 1;
			}
			else if (viewMode == 2)
			{
				baseScaleFactor = 1;
			}
			else
				baseScaleFactor = 1;
	
			ViewGroup.LayoutParams params = iconView01.getLayoutParams();
			params.height = (int)(ImageUtils.iconSize * baseScaleFactor); 
			iconView01.setLayoutParams(params);
	
			iconView01.setVisibility(View.VISIBLE);
	
			// Icon sources are checked in order: resource ID (not -1), drawable, bitmap. With none
			// of them, the minimum width drops to 0.
			if (item.getIconResId() != -1) {
				iconView01.setImageResource(item.getIconResId());
				iconView01.setMinimumWidth((int)(ImageUtils.iconSize * baseScaleFactor));
			} else if (item.getIconDrawable() != null) {
				iconView01.setImageDrawable(item.getIconDrawable());
				iconView01.setMinimumWidth((int)(ImageUtils.iconSize * baseScaleFactor));
			} else if (item.getIconBitmap() != null) {
				
				Bitmap bmp = item.getIconBitmap();
				// With displayWidth 720, a 500 px bitmap on a titled item is scaled to 360.
				// Without a title it stays 500, and a 900 px untitled bitmap is scaled to 720.
				if (bmp.getWidth() > AppSettings.displayWidth / 2 && item.getTitle() != null && item.getTitle().length() > 0)
				{
					bmp = ImageUtils.scaleToWidth(bmp, AppSettings.displayWidth / 2);
				}
				else if (bmp.getWidth() > AppSettings.displayWidth)
				{
					bmp = ImageUtils.scaleToWidth(bmp, AppSettings.displayWidth);
				}
				iconView01.setImageBitmap(bmp);
				iconView01.setMinimumWidth((int)(ImageUtils.iconSize * baseScaleFactor));
			} else {
				iconView01.setMinimumWidth(0);
			}
	
			iconView02 = (ImageView) view.findViewById(R.id.layoutIconedListAdapterImageView02);
			iconView02.setVisibility(trailingVisibility);
			// show on/off instead of default drawable and hide it if not needed
			if (viewMode == 0)
			{
				// The on/off image appears only in multiple-choice lists and only for items whose
				// selectable flag is false; otherwise the trailing icon is hidden.
				if (listView.getChoiceMode() == ListView.CHOICE_MODE_NONE || listView.getChoiceMode() == ListView.CHOICE_MODE_SINGLE || item.getSelectable())
				{
					iconView02.setVisibility(View.GONE);
					view.setFocusable(false);
				}
				else
				{
					iconView02.setVisibility(View.VISIBLE);
					if (listView.isItemChecked(position))
					{
						iconView02.setImageBitmap(ImageUtils.loadBitmap(R.drawable.img_on));
					}
					else 
					{
						// When binding an unchecked row in NavigationLoadScreen, the delete
						// button is disabled if no row at all is checked.
						if (context instanceof NavigationLoadScreen && !hasCheckedItems())
							((NavigationLoadScreen)context).deleteButton.setEnabled(false);
						
						iconView02.setImageBitmap(ImageUtils.loadBitmap(R.drawable.img_off));
					}
				}
			}
			// Runs after the check-mark logic, so an item's own trailing drawable, or else the
			// adapter's default bitmap, replaces the on/off image and makes the icon visible.
			if (item.getTrailingDrawable() != null)
			{
				iconView02.setVisibility(View.VISIBLE);
				iconView02.setImageDrawable(item.getTrailingDrawable());
			}
			else if (defaultTrailingBitmap != null)
			{
				iconView02.setVisibility(View.VISIBLE);
				iconView02.setImageBitmap(defaultTrailingBitmap);
			}
		}
		catch (Exception e)
		{
			Logger.error(tag, "getView(" + position + ", " + view + ")", e);
		}
		// Padding, minimum height and icon size may have changed on a recycled view, so a new
		// layout pass is requested even after a failed bind.
		view.forceLayout();
		return view;
	}
	
	/**
	 * Builds drop-down rows with the configured trailing visibility, text styles and description
	 * line count. Rows made by getView skip these settings.
	 */
	private LinearLayout createRowView()
	{
		LinearLayout newView = IconedListAdapter.inflateRowLayout(context);
		ImageView iconView2 = (ImageView) newView.findViewById(R.id.layoutIconedListAdapterImageView02);
		iconView2.setVisibility(trailingVisibility);
		TextView textView1 = (TextView) newView.findViewById(R.id.layoutIconedListAdapterTextView01);
		if (textStyle != Integer.MIN_VALUE)
		{
			textView1.setTextAppearance(context, textStyle);
		}
		TextView textView2 = (TextView) newView.findViewById(R.id.layoutIconedListAdapterTextView02);
		if (secondaryTextStyle != Integer.MIN_VALUE)
		{
			textView2.setTextAppearance(context, secondaryTextStyle);
		}
		if (lines != Integer.MIN_VALUE) {
			textView2.setLines(lines);
		}
		return newView;
	}
		
	/**
	 * Affects only rows created after the call, since the style is applied in createRowView.
	 */
	public void setTextStyle(int textStyle)
	{
		this.textStyle = textStyle;
	}

	public void setDescriptionOptions(int visibility, boolean hideEmpty) {
		descriptionVisibility = visibility;
		hideEmptyDescription = hideEmpty;
	}
	
	public void setDefaultTrailingBitmap(Bitmap bmp)
	{
		defaultTrailingBitmap = bmp;
	}

	/**
	 * Linear scan asking the ListView about each position; needs a ListView owner.
	 */
	public boolean hasCheckedItems()
	{
		for (int i = 0; i < getCount(); i++)
		{
			if (listView.isItemChecked(i))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Determines how many lines are displayed for the description
	 * @param lines The number of lines, use Integer.MIN_VALUE for default.
	 */
	public void setLines(int lines) {
		// Applied both when a drop-down row is created and on every bind.
		this.lines = lines;
	}

	/**
	 * Default is View.VISIBLE
	 * @param visibility Visibility of the trailing icon
	 */
	public void setTrailingVisibility(int visibility) {
		trailingVisibility = visibility;
	}

	@Override
	public int getCount() 
	{
		return items.size();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		
		// A drop-down row is created only when no recycled view is given. Headers are not
		// special-cased here, so every drop-down row goes through bindItem.
		if (convertView == null)
		{
			convertView = createRowView();
		}
		return bindItem(position, convertView, true);
	}

	@Override
	public Filter getFilter()
	{
		// Created lazily on first use and reused afterwards, so the saved original list survives
		// across filter calls.
		if (filter == null) {
			filter = new IconedListFilter(this);
		}

		return filter;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		IconedListItem item = (IconedListItem) items.get(position);
		
		if (convertView == null)
		{
			convertView = inflateRowLayout(context);
		}

		// An id of Integer.MAX_VALUE marks a header row.
		if (item.getId() == Integer.MAX_VALUE)
			return bindHeader(position, convertView, false);
		
		return bindItem(position, convertView, false);
	}

	/**
	 * Full unfiltered list, copied by the filter on its first run; null until then.
	 */
	ArrayList originalItems;

	/**
	 * Guards the copies made to and from originalItems inside IconedListFilter.
	 */
	Object lock = new Object();
}
