/*
 * Supplies a grid of fixed-size thumbnail images, one per entry of a bitmap array. Positions
 * double as item IDs. Recycled ImageViews keep the scale type and square layout set when they were
 * first created, and only their image changes.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import vodafone.menion.android.smartmaps.utils.ImageUtils;

public class BitmapGridAdapter extends BaseAdapter
{
	private Context context;
	private int[] resourceIds;
	private Bitmap[] bitmaps;
	
	public BitmapGridAdapter(Context context, Bitmap[] bitmaps)
	{
		this.context = context;
		this.bitmaps = bitmaps;
	}

	@Override
	public int getCount() 
	{
		// When resourceIds is non-null it takes precedence over bitmaps for count, items and
		// images, so both arrays must never be read by mixed positions.
		return resourceIds != null ? resourceIds.length: bitmaps.length;
	}

	@Override
	public Object getItem(int position) {
		return resourceIds != null ? resourceIds[position] : bitmaps[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView view;
		if (convertView == null)
		{
			// Create a new view if no recycled view was handed over
			view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Every cell is a square of ImageUtils.thumbnailSize pixels, and FIT_CENTER keeps the
			// whole bitmap inside it.
			view.setLayoutParams(new AbsListView.LayoutParams(ImageUtils.thumbnailSize, ImageUtils.thumbnailSize));
		}
		else
		{
			view = (ImageView)convertView;
		}
		if (resourceIds != null)
			view.setImageResource(resourceIds[position]);
		else 
			view.setImageBitmap(bitmaps[position]);
		return view;
	}
}
