/*
 * Lists map sources grouped by category in a spinner, opens the tapped map in the main map view
 * and deletes checked entries. onCreate binds the views and restores the last category, then
 * initializeData4 builds a table from category name to entries out of the downloaded map files,
 * the online providers' caches and the OnlineMapManager maps. The spinner listener fills the list
 * from that table and records its position in lastCategory, which the item click listener then
 * uses to find the tapped entry. The list's check states drive the delete button, and a confirmed
 * delete runs on a worker thread before the data is rebuilt and the screen closes.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.maps.VelsatiaMapContentZoom;
import vodafone.menion.android.smartmaps.maps.online.OnlineMapProvider;
import vodafone.menion.android.smartmaps.maps.definitions.MapEntry;
import vodafone.menion.android.smartmaps.maps.definitions.MapFileManager;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMap;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMapManager;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

/**
 * OFFLINE Map manage screen
 */
public class MapSelect extends CustomActivity {

	private Spinner topSpinner;
	private ArrayAdapter adapter;
	ListView listView;
	Button deleteButton;
	private Button selectAllButton, invertButton;
	
	/**
	 * Category names in spinner order: the sorted file categories, then the others category, then
	 * the online manager category when it has entries. The spinner and the item click listener
	 * both index into it.
	 */
	String[] itemNames;
	/**
	 * Spinner position of the shown category. It is restored from settings in onCreate and reset
	 * to 0 in initializeData4 when it is out of range.
	 */
	int lastCategory;

	boolean dataLoaded;
	boolean openOnItemClick; // the last tap lifted away from the check box (MapSelectTouchListener)
	
	/**
	 * Every row in this file is built unchecked, so each row gets the off icon.
	 */
	Drawable iconFor(Boolean selected) {
		if (!selected)
			return ImageUtils.loadDrawable(R.drawable.img_off);
		else
			return ImageUtils.loadDrawable(R.drawable.img_on);
	}
	
	public ProgressDialog progressDialog;
	
	/**
	 * Data initialization from manager
	 */
	private void initializeData4() {
		try {
			// getting downloaded files list
			MapEntry[] entries = MapFileManager.getMapsForType(-1, false);
			
			// obtain categories
			Hashtable categoryList = new Hashtable(); // category name -> vector of MapEntries
			// Entries are grouped in a hashtable, so the spinner order comes from sorting its keys
			// below, not from file order.
			for (int i = 0; i < entries.length; i++) {
				// The category is the trimmed text between the first "(" and the next ")". For
				// example, "Town (North)" gives "North". A description with no ")" after the "("
				// is its own category.
				int bracket = entries[i].description.indexOf("(");
				// With no "(", bracket is -1, so the search for ")" starts at 0 and the text
				// before the first ")" becomes the category; for example "Town)" gives "Town".
				int close = entries[i].description.indexOf(")", bracket);
				String s = close < 0 ? entries[i].description : entries[i].description.substring(bracket + 1, close).trim();
				Vector category = (Vector) categoryList.get(s);
				if (category == null) {
					category = new Vector();
					categoryList.put(s, category);
				}
				// Within one category an id is kept once and a repeated id is dropped, while the
				// same id under two categories appears in both.
				boolean mapExists = false;
				for (int j = 0; j < category.size(); j++) {
					if (((MapEntry) category.get(j)).id.equals(entries[i].id)) {
						mapExists = true;
						break;
					}
				}
				if (!mapExists) {
					category.add(entries[i]);
				}
			}
			// The key list is sorted here, before the two fixed categories are appended, so others
			// and the online manager category stay at the end.
			ArrayList list = new ArrayList(categoryList.keySet());
			Collections.sort(list);

			// add cached maps into others category
			Vector others = new Vector();
			Enumeration e = AppContext.getOnlineManager().getProviders();
			while (e.hasMoreElements()) {
				OnlineMapProvider om = (OnlineMapProvider) e.nextElement();
				// These entries go into the table after grouping, so their brackets never form
				// categories. For example, a provider with max zoom 18 and min zoom 0 shows zoom
				// text ending in ": 18".
				String description = "Offline - " + om.getName() + " (" + om.getTitle() + ")";
				String zoom = getString(R.string.zooms) + ": " + (om.getMaxZoom() - om.getZoomMin());
				// Cached tiles of every provider share one folder, which is the entry's path.
				others.add(new MapEntry("online", zoom, description, om.getProviderId(), 0, FileUtils.rootDirectory + "cache/map/online/"));
			}

			categoryList.put(getString(R.string.others), others);
			list.add(getString(R.string.others));

			// OnlineMapManager stuff
			Vector OMsEntries = new Vector();
			OnlineMapManager manager = OnlineMapManager.getInstance();
			int count = manager.getMapCount();
			// Walks the manager from the last index down and skips maps without a configuration.
			// The first configuration's base path becomes the entry's path.
			for (int i = count - 1;  i >= 0; i--) {
				OnlineMap OM = manager.getMap(i);
				String zoom = getString(R.string.zooms) + ": " +
					OM.getZoomInfo();
				if (OM != null && OM.configurations != null && OM.configurations.length > 0)
					OMsEntries.add(
						new MapEntry("onlinePs", zoom, OM.getName(), i, 0, OM.configurations[0].basePath));
			}
			// The online category is added only when at least one manager map qualified.
			if (OMsEntries.size() > 0) {
				categoryList.put("SmartMaps - online", OMsEntries);
				list.add("SmartMaps - online");
			}

			itemNames = new String[list.size()];
			list.toArray(itemNames);

			// loading of data
			adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, itemNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			topSpinner.setAdapter(adapter);
			// Each selection replaces the list adapter with fresh, unchecked rows, so check marks
			// from the previous category are lost. The position is kept in lastCategory for the
			// item click listener.
			topSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
					String cat = (String) arg0.getItemAtPosition(position);
					Vector entries = (Vector) categoryList.get(cat);
					String[] names = new String[entries.size()];
					Boolean[] enabled = new Boolean[entries.size()];
					for (int i = 0; i < enabled.length; i++) {
						enabled[i] = new Boolean(false);
						MapEntry entry = (MapEntry) entries.get(i);
						names[i] = entry.title;
					}
					ArrayList items = new ArrayList();
					for (int i = 0; i < enabled.length; i++) {
						IconedListItem item = new IconedListItem(iconFor(enabled[i]), names[i]);
						// The row carries its entry, so commitChanges can delete the checked rows.
						item.tag = entries.get(i);
						items.add(item);
					}
					IconedListAdapter adapter = new IconedListAdapter(MapSelect.this, items, listView, false);
					listView.setAdapter(adapter);
					lastCategory = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					// intentionally empty
				}
			});
			// Returning false leaves the touch to the list, so clicks and check changes still
			// happen. The delete button state is refreshed on each touch event.
			listView.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					deleteButton.setEnabled(hasCheckedItem());
					return false;
				}
			});
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// position indexes the vector of the category last chosen in the spinner,
					// whose order matches the rows built in onItemSelected.
					String category = itemNames[lastCategory];
					Vector maps = (Vector) categoryList.get(category);
					
					MapEntry map = (MapEntry) maps.get(position);
					if (category.equals("SmartMaps - online")) {
						// online maps were added from the last index down
						selectLayer(OnlineMapManager.getInstance().getMapCount() - 1 - position);
					} else {
						//regular map
						useMap(map, null);
					}
				}
			});
			// itemNames always holds at least the others category, so position 0 exists. The reset
			// covers a saved position from a longer list.
			if (lastCategory >= itemNames.length) lastCategory = 0;
			topSpinner.setSelection(lastCategory);
			// Nothing is checked in a fresh list, so deleting starts disabled.
			deleteButton.setEnabled(false);
			deleteButton.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					GuiDialogs.showDeleteConfirm(MapSelect.this,
							ResourceStrings.getString2(R.string.delete_selected_elements),
							new Button.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The file work runs off the UI thread. The rebuild and finish are
							// posted back with runOnUiThread because they touch views.
							new Thread() {
								public void run() {
									MapFileManager.commitChanges(listView);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											initializeData4();
											finish();
										}
									});
								}
							}.start();
						}
					});
				}
			});
			selectAllButton.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checks every row of the current category, then re-evaluates the delete
					// button. On an empty list the button stays disabled.
					for (int i = 0; i < listView.getCount(); i++) {
						listView.setItemChecked(i, true);
					}
					deleteButton.setEnabled(hasCheckedItem());
				}
			});
			
			invertButton.setOnClickListener(new Button.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Flips each row's check state, so inverting twice restores the original
					// selection.
					for (int i = 0; i < listView.getCount(); i++) {
						listView.setItemChecked(i, !listView.isItemChecked(i));
					}
					deleteButton.setEnabled(hasCheckedItem());
				}
			});

			
		} catch (Exception e) {
			Logger.error("OfflineMapScreen",
					"initializeData(), e:" + e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * id is an OnlineMapManager index; its default map is opened as MapSelectQuick does. The map
	 * view is refreshed and this screen closes.
	 */
	private void selectLayer(int id){
		VelsatiaMapContentZoom.switchToEntry(AppContext.getMapView().getOfflineMapSource(), OnlineMapManager.getInstance().getMap(id).getDefaultMap(), true);
		AppContext.getMapView().redraw();
		finish();
	}
	

	final void useMap(MapEntry map, Location location) {
			// switchToEntry gets true exactly when location is null, and the only caller here
			// passes null.
			VelsatiaMapContentZoom.switchToEntry(AppContext.getMapView().getOfflineMapSource(), map, location == null);
			finish();
	}
	
	/**
	 * Stops at the first checked row. An empty list gives false.
	 */
	final boolean hasCheckedItem() {
		boolean has = false;
		for (int i = 0; i < listView.getCount(); i++) {
			if (listView.isItemChecked(i)) {
				has = true;
				break;
			}
		}
		return has;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mapselect_browser);
		
		((TextView) findViewById(R.id.title_text)).setText(R.string.map);
		topSpinner = (Spinner) findViewById(R.id.spinner_top);
		listView = (ListView) findViewById(R.id.list_view_data);
		deleteButton = (Button) findViewById(R.id.btn_delete_selected);
		selectAllButton = (Button) findViewById(R.id.btn_select_all);
		invertButton = (Button) findViewById(R.id.btn_invert_selection);
		
		GuiDialogs.bindSlidingDrawer(MapSelect.this, "KEY_B_BOTTOM_MENU_OPENOfflineMapScreen");
		
		// The saved position is read before initializeData4, which range-checks it and selects it
		// in the spinner.
		lastCategory = Settings.getInt("KEY_I_LAST_CATEGORY", 0);
		initializeData4();
	}
	

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		// When the drawer helper reports that it handled the event, the key is consumed; otherwise
		// the default handling applies.
		if (GuiDialogs.toggleDrawerOnMenuKey(MapSelect.this, event)!=true)
			return super.onKeyDown(keyCode, event);
		
		return true;
	}
}
