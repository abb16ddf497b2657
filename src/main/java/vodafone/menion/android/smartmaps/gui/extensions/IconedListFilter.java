/*
 * Filters the adapter's items by title, case-insensitively, for Android's Filter, which runs
 * performFiltering off the UI thread and publishResults on it. The first run saves the full list
 * in the adapter, and later runs always filter that saved list. An empty or null prefix returns a
 * copy of the full list. Otherwise an item matches when its title, or any space-separated word of
 * it, starts with the prefix: "ma" matches "Main Street" and "Old Market" but not "Roma".
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.widget.Filter;

import java.util.ArrayList;

class IconedListFilter extends Filter 
{
	final IconedListAdapter adapter;
	
	IconedListFilter(IconedListAdapter list) 
	{
		adapter = list;
	}

	@Override
	protected FilterResults performFiltering(CharSequence prefix) 
	{
		FilterResults results = new FilterResults();

		if (adapter.originalItems == null) {
			// Save the complete list
			synchronized (adapter.lock) {
				adapter.originalItems = new ArrayList(adapter.items);
			}   
		}

		if (prefix == null || prefix.length() == 0) {

			// Return not filtered list
			synchronized (adapter.lock) {
				ArrayList listAux = new ArrayList(adapter.originalItems);
				results.values = listAux;
				results.count = listAux.size();
			}
		} else {
			String prefixString = prefix.toString().toLowerCase();
			ArrayList valuesAux = adapter.originalItems;
			int count = valuesAux.size();
			ArrayList newValues = new ArrayList(count);            

			// Look for values which starts with prefix
			for (int i = 0; i < count; i++) {
				String valueAux = ((IconedListItem) valuesAux.get(i)).getTitle().toString().toLowerCase();
				if (valueAux.startsWith(prefixString))
						newValues.add((IconedListItem) valuesAux.get(i));
				else
				{
					// Splitting on single spaces means words after other separators, such as "-",
					// are matched only as part of the preceding word.
					final String[] words = valueAux.split(" ");
					for (String word : words) {
						if (word.startsWith(prefixString)) {
							newValues.add((IconedListItem) valuesAux.get(i));
							break;
						}
					}
				}
			}

			results.values = newValues;
			results.count = newValues.size();
		}

		return results;

	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) 
	{
		//Add the filtered results to the adapter
		adapter.items = (ArrayList) results.values;

		// An empty result invalidates the data set instead of only reporting a change.
		if (results.count > 0) 
		{
			adapter.notifyDataSetChanged();
		} 
		else 
			adapter.notifyDataSetInvalidated();
	}
}
