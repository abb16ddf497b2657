package vodafone.menion.android.smartmaps.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Vector;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.GeoDataLoader;
import vodafone.menion.android.smartmaps.geoData.route.RouteConfig;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.navigation.RouteManager;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

/**
 * Screen for saving route files (planner or itirinare)
 */
public class NavigationSaveScreen extends CustomActivity {

	/** manage type: 0 for planner, 1 for itirinare */	
    int saveType;
	EditText nameEdit;	
	private ListView listView;
	/**
	 * The file vector from the last fill. Its size bounds the name check.
	 */
	Vector items;

	/**
	 * Checking if required name is already in use
	 * @param name
	 * @return
	 */
	boolean isNameAvailable(String name) {
		// The check ignores case, so "Trip" clashes with "trip". It assumes the adapter holds one
		// row per element of items.
		boolean result = true;
		// Before the first fill, every name counts as available.
		if (listView.getAdapter() != null) {
			for (int i = 0; i < items.size(); i++) {
				String fileName = ((IconedListItem) listView
						.getAdapter().getItem(i)).getTitle();
				if (fileName.equalsIgnoreCase(name)) {
					result = false;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Other actions executed during saving
	 * @param name
	 */
	private void saveTo(String name) {			
		// The name becomes routes/<name>.gpx for type 0 (the plan) and routes/<name>.nav for type 1
		// (a copy of the current route). Any other type does nothing. The screen closes only after
		// a successful save.
		saveToFile(GeoDataLoader.uniqueFilePath(name, FileUtils.rootDirectory + "routes/", saveType == 0 ? ".gpx" : ".nav"));
	}

	/** Saves to path as it is, over a file that is already there. */
	void saveToFile(String path) {
		if (saveType == 0) {
			// save current route					
			if (AppContext.getPlannerContent().saveGpx(path)) {
				NotificationHelper.showToastShort(ResourceStrings.getString2(R.string.plan_saved));
				finish();
			} else {

				NotificationHelper.showToastShort(ResourceStrings.getString2(R.string.problem_during_save));								
			}		
		} else if (saveType == 1) {
			// save current route					
			if (FileUtils.copyFile2(
					new File(RouteConfig.actualRouteFile()),
					new File(path))) {
				
				NotificationHelper.showToastShort(ResourceStrings.getString2(R.string.itirinare_saved));
				finish();
			} else {

				NotificationHelper.showToastShort(ResourceStrings.getString2(R.string.problem_during_save));								
			}		
		}
	}
	
	/**
	 * Populating of ListView
	 */
	public void fillListView3() {
		// Runs on every resume, so files saved elsewhere show up when returning here.
		try {
            // getting downloaded files list and file list itself
			ArrayList itemList = null;
			if (saveType == 0) {
				items = PlannerScreen.listRouteFiles();
				itemList = PlannerScreen.buildRouteItems(items);
			} else {
				items = ItirinareScreen.listRouteFiles();
				itemList = ItirinareScreen.toListItems(items);
			}
			
			// creating of list			
			IconedListAdapter adapter = new IconedListAdapter(NavigationSaveScreen.this, itemList, listView, false);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Copying an existing title into the field makes the save button reject it as
					// taken.
					nameEdit.setText(((IconedListItem) listView.getAdapter().getItem(position)).getTitle());
				}
			});
			
			// Hides the view only when there are no files.
			if (items.size() == 0)
				findViewById(R.id.text_view_02).setVisibility(View.GONE);
		} catch (Exception e) {
			Logger.error("NavigationSaveScreen", "fillListView()", e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation_save_screen);
		
		saveType = getIntent().getIntExtra(
				"EXTRA_I_MANAGE_TYPE",
				0);
		nameEdit = ((EditText) findViewById(R.id.edit_text_01));		
		if (saveType == 0) {
			((TextView) findViewById(R.id.title_text)).setText(R.string.planner_save);
			// Default name format is year_month_day-hour_minute_second. Month, day, minutes and
			// seconds are two digits, but the 24-hour value is not zero-padded, so nine o'clock
			// gives "9".
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());

			StringBuffer sb = new StringBuffer();
			Formatter formatter = new Formatter(sb);
			formatter.format("%1$tY_%1$tm_%1$td-%1$Tk_%1$TM_%1$TS", c);
			formatter.flush();
			nameEdit.setText(sb.toString());
		} else {
			((TextView) findViewById(R.id.title_text)).setText(R.string.itirinare_save);
			// RouteManager.currentRoute must be non-null when this screen opens for type 1.
			nameEdit.setText(RouteManager.currentRoute.getName());
		}
		
		((Button) findViewById(R.id.btn_create_new))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String name = nameEdit.getText().toString();
						// A taken name aborts the save with the generic save-problem message.
						if (isNameAvailable(name)) {
							saveTo(name);
						} else {
							NotificationHelper.showToastShort(ResourceStrings.getString2(R.string.problem_during_save));
						}
					}
				});	
		// Assigned in onCreate because onResume, which runs after it, fills this list.
		listView = (ListView) findViewById(R.id.list_view_content);
	}

	@Override
	public void onResume() {
		super.onResume();
		fillListView3();
	}
}
