/*
 * Lists the POIs of one category, which is named by the "category" intent extra and looked up in
 * the static poiCategories, as a checkable list. Each resume reloads everything: it finds the
 * category, sets the title, shows a progress dialog and starts LoadPoisRunnable on a new thread.
 * onCreate wires the drawer buttons for select all, invert, delete and the two sort orders.
 * Exactly one sort button is enabled, chosen from the stored sort type. category.toggleVisibility
 * is called on Back key-down, on an OK child result, and in onDestroy whenever category is set.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.poi.PoiCategory;
import vodafone.menion.android.smartmaps.poi.PoiClass;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

public class PoiCategoryBrowser extends CustomActivity {

	private static String TAG = "PoiCategoryBrowser";

	private static final String bottomMenuKey = "KEY_B_BOTTOM_MENU_OPEN" + TAG;

	public ProgressDialog progressDialog;
	/**
	 * Static and dereferenced without a null check in loadCategory, so it must be set before this
	 * screen starts.
	 */
	public static PoiClass poiCategories;
	
	public PoiCategory category;
		
	ListView listView;

	public Waypoint[] pois;
	
    boolean selectionActive;
    
    /**
     * Read once when the activity is constructed. It defaults to 1, which onCreate treats as the
     * name-sort case.
     */
    int sortType = Settings.getInt("KEY_S_POI_SORT_TYPE", 1);
    
	/**
	 * The Boolean is unboxed, so a null argument throws.
	 */
	Drawable iconFor(Boolean checked) {
        if (!checked) {
        return ImageUtils.loadDrawable(R.drawable.img_off);
        }
        else {
        return ImageUtils.loadDrawable(R.drawable.img_on);
        }
	}

	/**
	 * A checked row gets highlightState 0 and an unchecked row gets 2. The position indexes both
	 * the ListView and pois, so the two must stay aligned.
	 */
	void updateItemState(int position) {
		pois[position].highlightState = listView.isItemChecked(position) ? (byte) 0 : (byte) 2;
	}
	
	/**
	 * Stops at the first checked row. An empty list gives false.
	 */
	private boolean hasCheckedItems() {
		boolean itemsSelected = false;
        for (int i = 0; i < listView.getCount(); i++){
        	if (listView.isItemChecked(i)) {
                itemsSelected = true;
                break; 
        	}
        }
        return itemsSelected;
	}
	
	final void updateDeleteButton() {
		// Deletion is allowed only for a category whose styleName ends in "pou". A null category
		// or a null or empty style disables the button whatever is checked.
		boolean disable = category == null || category.styleName == null || category.styleName.length() == 0 || !category.styleName.endsWith("pou"); 
		if (!disable) {
			((Button) findViewById(R.id.btn_delete_selected)).setEnabled(hasCheckedItems());
		} else {
			((Button) findViewById(R.id.btn_delete_selected)).setEnabled(false);
		}
	}
	
    /**
     * An extra that names no known category closes the screen at once. Exceptions are logged under
     * the label "fillListView()".
     */
    public void loadCategory() {
    	try {
        	String categoryName = getIntent().getStringExtra("category");
        	category = poiCategories.findCategory(categoryName);
        	if (category == null) {
        		PoiCategoryBrowser.this.finish();
        		return;
       		}
        	
        	// Set title 
    		((TextView) findViewById(R.id.title_text)).setText(category.getValue());

    		// onDestroy dismisses this dialog if the field is still set.
    		progressDialog = ProgressDialog.show(PoiCategoryBrowser.this, ResourceStrings.getString2(R.string.working), ResourceStrings.getString2(R.string.loading));
    		
    		// Load waypoints in the background thread
    		new Thread(new LoadPoisRunnable(this)).start();
    	} catch (Exception e) {
    		Logger.error(TAG, "fillListView()", e);
    	}    	
    }
	
    /**
     * Back key-down toggles the category's visibility before the event reaches normal handling,
     * which then closes the screen.
     */
    @Override
    public boolean dispatchKeyEvent (KeyEvent event) {
    	int action = event.getAction();
    	int keyCode = event.getKeyCode();
    	if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
    		category.toggleVisibility();
    	}
    	return super.dispatchKeyEvent(event);
    }
    
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		// The toggle here comes before finish(); onDestroy toggles again afterwards, because
		// category is still set.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			category.toggleVisibility();
			setResult(RESULT_OK);
			this.finish();
		}
	}
	
    @Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.layout_poi_category_browser);

		// The top spinner in this layout is not used on this screen.
		findViewById(R.id.spinner_top).setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.list_view_data);

		// Bind sliding drawer
		GuiDialogs.bindSlidingDrawer(this, bottomMenuKey);
		
		// Select all button
		((Button) findViewById(R.id.btn_select_all)).setOnClickListener(new SelectAllClickListener(this));
		
		// Invert selection button
		((Button) findViewById(R.id.btn_invert_selection)).setOnClickListener(new ToggleAllClickListener(this));
		
		// Delete selected button
		((Button) findViewById(R.id.btn_delete_selected)).setOnClickListener(new DeleteConfirmClickListener(this));
		
		// Sort by name button
		((Button) findViewById(R.id.btn_sort_by_name)).setOnClickListener(new SortByNameClickListener(this));
		((Button) findViewById(R.id.btn_sort_by_name)).setEnabled(sortType == 1);

		// Sort by distance button
		((Button) findViewById(R.id.btn_sort_by_distance)).setOnClickListener(new SortByDistanceClickListener(this));
		((Button) findViewById(R.id.btn_sort_by_distance)).setEnabled(sortType != 1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (category != null) {
			// Runs on every destroy after a category was found, in addition to any toggle from
			// Back or from the child result.
			category.toggleVisibility();
		}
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
		loadCategory();
    }
}
