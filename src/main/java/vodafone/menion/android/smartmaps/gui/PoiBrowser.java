/*
 * Lets the user choose one of the POI manager's sources in a spinner and browse that source in an
 * expandable list. onCreate only binds views and copies the getPoint extra into a static flag; the
 * spinner and its selection are rebuilt on every resume. showDatabase loads a source by index and,
 * when it is the same source as last time, restores expanded groups and scroll position from
 * settings. onStop writes those two values back. A child result with request code 0 and RESULT_OK
 * is handed on to this screen's caller, and the screen closes.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.StringTokenizer;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.gui.extensions.PoiListAdapter;
import vodafone.menion.android.smartmaps.poi.AbstractFile;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class PoiBrowser extends CustomActivity {

	private static String TAG = "PoiBrowser";
	/**
	 * Suffixed with TAG so that each screen keeps its own drawer-open flag.
	 */
	private static final String bottomMenuKey = "KEY_B_BOTTOM_MENU_OPEN" + TAG;

	Spinner databaseSpinner;
    private ExpandableListView expandableListView;
    
    private ArrayList databases;
    
    private ArrayAdapter databaseAdapter;
    
    public ProgressDialog progressDialog;
    
    /**
     * Static, so the value set by the most recent onCreate is shared by all instances and can be
     * read without a reference to the activity.
     */
    static public boolean getPointMode;
    
    public Button deleteSelectedButton;
    
    /**
     * Runs on every resume, rebuilding the spinner from the current source titles. If a stored
     * last-database name matches a source, that index is selected and the method returns at once.
     * Index 0 is selected only when no name is stored, none matches or there are no sources. Any
     * exception is logged and the screen is left as it is.
     */
    final void initializeData() {
    	try {
    		// Delete button
    		deleteSelectedButton.setOnClickListener(new PoiDeleteClickListener(this));
    		
        	databases = AppContext.getPoiManager().getSourceNames(false);
        	String[] dbNames = new String[databases.size()];
        	for (int i = 0; i < databases.size(); i++) {
        		dbNames[i] = ((IconedListItem)databases.get(i)).getTitle();
        	}
     		databaseAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, dbNames);
    		databaseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		databaseSpinner.setAdapter(databaseAdapter);
    		databaseSpinner.setOnItemSelectedListener(new PoiBrowserItemSelectedListener(this));
    		        		
    		if (databases.size() > 0) {
        		String lastDatabaseName = Settings.getString("KEY_S_POI_BROWSER_SCREEN_LAST_DATABASE", null);
    			if (lastDatabaseName != null) {
    	        	for (int i = 0; i < databases.size(); i++) {
    	    			// Matches using the name from getSource(i, false), not the spinner title,
    	    			// so it relies on index i meaning the same source in both lists.
    	    			AbstractFile database = AppContext.getPoiManager().getSource(i, false);
    	    			if (database.getName().equals(lastDatabaseName)) {
    		        		databaseSpinner.setSelection(i);
    	    				return;
    	    			}
    	        	}
    			}
    		}
    		databaseSpinner.setSelection(0);
    	} catch (Exception e) {
    		Logger.error(TAG, "initializeData()", e);
    	}
    }
    
	/**
	 * A missing source, or one with no structs, falls back to selecting index 0 when a source
	 * exists there. Otherwise a toast is shown and the activity closes.
	 */
	void showDatabase(int selectedDb) {
		AbstractFile database = AppContext.getPoiManager().getSource(selectedDb, false);
		if (database == null || database.structs.size() == 0) {
        	if (AppContext.getPoiManager().getSource(0, false) != null) {
        		databaseSpinner.setSelection(0);
        	} else {
        		NotificationHelper.showToastLong(ResourceStrings.getString2(R.string.no_poi_database));
        		this.finish();
        	}
        	return;
		}
		// The delete button is enabled only when the adapter reports that it is available.
		PoiListAdapter poiListAdapter = new PoiListAdapter(this, database);
		
		// enable/disable delete button
		if (!poiListAdapter.isAvailable()) {
			deleteSelectedButton.setEnabled(false);
		} else {
			deleteSelectedButton.setEnabled(true);
		}

        expandableListView.setAdapter(poiListAdapter);
        expandableListView.setGroupIndicator(getResources().getDrawable(R.drawable.img_empty));
		// The comparison must run before the stored name is overwritten at the end of the method.
		// Only a source shown again gets its saved state. Example: "0;3" expands groups 0 and 3 if
		// the adapter has more than three groups, and any index beyond the group count is skipped.
		if (database.getName().equals(Settings.getString("KEY_S_POI_BROWSER_SCREEN_LAST_DATABASE", ""))) {
			// Restore expanded groups
			String groupsString = Settings.getString("KEY_S_POI_BROWSER_SCREEN_OPENED_CLASSES", "");
			if (groupsString.length() > 0) {
				StringTokenizer tokens = new StringTokenizer(groupsString, ";");
				while (tokens.hasMoreTokens()) {
					int groupNr = StreamUtils.parseInt(tokens.nextToken());
					if (expandableListView.getExpandableListAdapter().getGroupCount() > groupNr) {
						expandableListView.expandGroup(groupNr);
					}
				}
			}
			
			// Restore scroller position
			expandableListView.setSelectionFromTop(Settings.getInt("KEY_I_POI_BROWSER_SCREEN_SCROLLER_POSITION", 0), 0);
		}
		
		// Recorded after the restore, so the next call compares against this source.
		Settings.setString ("KEY_S_POI_BROWSER_SCREEN_LAST_DATABASE", database.getName());
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		Logger.debug(TAG, "onActivityResult() requestCode: " + requestCode + ", resultCode: " + resultCode + ", intent: " + intent);
		
		// Passes the child's result intent through unchanged to whoever started this screen.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, intent);
			this.finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.layout_poi_browser);
		
		// Bind sliding drawer
		GuiDialogs.bindSlidingDrawer(this, bottomMenuKey);
		
		deleteSelectedButton = (Button) findViewById(R.id.btn_delete_selected);
		
		// POI point mode
		getPointMode = getIntent().getBooleanExtra("getPoint", false);
		
		databaseSpinner = (Spinner) findViewById(R.id.spinner_top);
        expandableListView = (ExpandableListView) findViewById(R.id.expandable_list_view_data);
        expandableListView.setItemsCanFocus(true);
	}
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		// Menu key processing
		if (GuiDialogs.toggleDrawerOnMenuKey(this, event)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initializeData();
	}

	/**
	 * Saves state only when showDatabase has installed a PoiListAdapter. Expanded indexes are
	 * joined with ";"; for example, groups 0 and 2 give "0;2". When no group is expanded keyString
	 * stays null, and null is what gets stored.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (expandableListView.getExpandableListAdapter() instanceof PoiListAdapter) {
			// Store expanded groups
			String keyString = null;
			int groups = ((PoiListAdapter) expandableListView.getExpandableListAdapter()).getGroupCount();
			for (int i = 0; i < groups; i++) {
				if (expandableListView.isGroupExpanded(i)) {
					if (keyString == null) {
						keyString = String.valueOf(i);
					} else {
						keyString += ";" + i;
					}
				}
			}
			Settings.setString("KEY_S_POI_BROWSER_SCREEN_OPENED_CLASSES", keyString);
			
			// Store scroller position
			Settings.setInt("KEY_I_POI_BROWSER_SCREEN_SCROLLER_POSITION", expandableListView.getFirstVisiblePosition());
		}
	}
}
