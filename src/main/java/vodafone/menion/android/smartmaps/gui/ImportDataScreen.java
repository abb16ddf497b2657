/*
 * Lets the user choose where imported data goes: a database, then a class in it, then a category
 * in that class (the category step is skipped when the cache box is checked). The choices go back
 * to the caller as a result intent. The three spinners form a cascade. loadDatabases, loadClasses
 * and loadCategories each fill one level from the current selection above it and reset the levels
 * below. New databases, classes and categories arrive through onActivityResult by request code. A
 * new category waits in newPoiCategory until addCategory receives its icon name. The last choices
 * are remembered in Settings and used to preselect the spinners.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.io.File;
import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.GeoDataLoader;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.poi.AbstractFile;
import vodafone.menion.android.smartmaps.poi.PoiCategory;
import vodafone.menion.android.smartmaps.poi.PoiClass;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

public class ImportDataScreen extends CustomActivity {

	public static Waypoint pendingWaypoint;
	static String TAG = "ImportDataScreen";
	/**
	 * Static, so every instance shares it. onCreate sets it only for type 10004, but importData
	 * always passes it on.
	 */
	static String filePath;
	/**
	 * Lists behind the three spinners. Their sizes decide which controls are enabled, and spinner
	 * positions are used as indices into the same order that getSource, getStruct and getCategory
	 * use.
	 */
	private ArrayList databases, classes, categories;
	private Button addDbB, addGroupB, addCatB, impB, cancel_button;
	/**
	 * Category built for request code 2 and held until addCategory gets its icon. addCategory
	 * clears it whether or not it was used.
	 */
	private PoiCategory newPoiCategory;
	private CheckBox checkBox;
	CheckBox checkBoxCache;
	Spinner databases_spinner, classes_spinner, categories_spinner;

	// import type from the calling intent, 10004 by default
	int type;


	/**
	 * Disabling also swaps in an empty adapter so stale entries disappear. Enabling keeps the
	 * current adapter, so callers set the real adapter before enabling.
	 */
	private void setSpinnerEnabled(Spinner spinner, boolean enabled) {
		spinner.setEnabled(enabled);
		if (!enabled) {
			spinner.setAdapter(new IconedListAdapter(ImportDataScreen.this,
					new ArrayList(), spinner, false));
		}
	}

	/**
	 * Builds the result and closes the screen. database and poiClass are dereferenced and must be
	 * non-null. A null poiCategory leaves out the three category extras, and a null writeToFile
	 * leaves out filePathWaypoints. "overwrite" reflects the overwrite checkbox.
	 */
	final void importData(AbstractFile database, PoiClass poiClass,
			PoiCategory poiCategory, File writeToFile) {
		Intent in = new Intent();
		in.putExtra("filePath", filePath);
		if (writeToFile != null) {
			in.putExtra("filePathWaypoints", writeToFile.getAbsolutePath());
		}
		// Names are trimmed, so "My DB " is sent as "My DB".
		in.putExtra("databaseName", database.getName().trim());
		in.putExtra("className", poiClass.getValue().trim());
		if (poiCategory != null) {
			in.putExtra("categoryName", poiCategory.getValue().trim());
			// For categories created on this screen, styleName is the .pou path built in
			// onActivityResult.
			in.putExtra("categoryFilePath", poiCategory.styleName);
			in.putExtra("categoryIconIdent", poiCategory.getIconIdent());
		}
		in.putExtra("overwrite", checkBox.isChecked());
		setResult(RESULT_OK, in);
		finish();
	}

	/**
	 * Preselects the database whose name exactly matches the last remembered one, falling back to
	 * index 0. This assumes getSource(i, true) indexes the same list that getSourceNames(true)
	 * returned.
	 */
	private void loadDatabases() {
		databases = AppContext.getPoiManager().getSourceNames(true);
		IconedListAdapter adapter = new IconedListAdapter(ImportDataScreen.this,
				databases, databases_spinner, true);
		adapter.setDescriptionOptions(8, true);
		databases_spinner.setAdapter(adapter);
		databases_spinner.setOnItemSelectedListener(new DatabaseSelectedListener(this));

		if (databases.size() > 0) {
			String last = Settings.getString("KEY_S_IMPORT_DATA_SCREEN_LAST_DATABASE", "");
			Logger.debug(TAG, "setDatabases(), size:" + databases.size() + ", last:" + last);
			int selection = 0;
			for (int i = 0; i < databases.size(); i++) {
				AbstractFile database = AppContext.getPoiManager().getSource(i, true);
				if (database.getName().equals(last)) {
					selection = i;
					break;
				}
			}
			databases_spinner.setSelection(selection);
		}

		// Every control below the database level starts disabled. loadClasses and loadCategories
		// re-enable them once there is something to choose.
		setSpinnerEnabled(classes_spinner, false);
		setSpinnerEnabled(categories_spinner, false);
		addCatB.setEnabled(false);
		checkBoxCache.setEnabled(false);
		impB.setEnabled(false);

		// Adding a class needs a selected database, because request code 1 reads the selected
		// database. So the add-group button follows whether any database exists.
		if (databases.size() == 0) {
			setSpinnerEnabled(databases_spinner, false);
			addGroupB.setEnabled(false);
		} else {
			setSpinnerEnabled(databases_spinner, true);
			addGroupB.setEnabled(true);
		}
	}

	/**
	 * The early return avoids reading a position from an empty spinner. Classes come from
	 * getItems, but preselection compares getStruct(i), so both must use the same order. Example:
	 * if the remembered class sits at index 2, the spinner selects 2; with no match it selects 0.
	 */
	final void loadClasses() {
		if (databases.size() == 0) {
			return;
		}
		final AbstractFile database = AppContext.getPoiManager().getSource(
				databases_spinner.getSelectedItemPosition(), true);
		classes = database.getItems();
		IconedListAdapter adapter = new IconedListAdapter(ImportDataScreen.this,
				classes, classes_spinner, true);
		adapter.setDescriptionOptions(8, true);
		classes_spinner.setAdapter(adapter);
		classes_spinner.setOnItemSelectedListener(new ClassSelectedListener(this, database));

		if (classes.size() > 0) {
			String last = Settings.getString("KEY_S_IMPORT_DATA_SCREEN_LAST_CLASS", "");
			Logger.debug(TAG, "setClasses(), size:" + classes.size() + ", last:" + last);
			int selection = 0;
			for (int i = 0; i < classes.size(); i++) {
				if (database.getStruct(i).getValue().equals(last)) {
					selection = i;
					break;
				}
			}
			classes_spinner.setSelection(selection);
		}

		// Changing the class list invalidates any category shown before, so categories and import
		// stay off until loadCategories runs.
		setSpinnerEnabled(categories_spinner, false);
		impB.setEnabled(false);

		// Adding a category and the cache option both need a class to attach to.
		if (classes.size() == 0) {
			setSpinnerEnabled(classes_spinner, false);
			addCatB.setEnabled(false);
			checkBoxCache.setEnabled(false);
		} else {
			setSpinnerEnabled(classes_spinner, true);
			addCatB.setEnabled(true);
			checkBoxCache.setEnabled(true);
		}
	}

	/**
	 * Has no empty check of its own. Both the database and class spinners must already hold a
	 * selection, because structs.get is called with the class position.
	 */
	final void loadCategories() {
		final AbstractFile database = AppContext.getPoiManager().getSource(
				databases_spinner.getSelectedItemPosition(), true);
		PoiClass poiClass = database.structs.get(classes_spinner.getSelectedItemPosition());
		categories = poiClass.getListItems();
		IconedListAdapter adapter = new IconedListAdapter(ImportDataScreen.this, categories, categories_spinner, true);
		adapter.setDescriptionOptions(8, true);
		categories_spinner.setAdapter(adapter);
		categories_spinner.setOnItemSelectedListener(new CategorySelectedListener(this, poiClass));

		if (categories.size() > 0) {
			String last = Settings.getString("KEY_S_IMPORT_DATA_SCREEN_LAST_CATEGORY", "");
			Logger.debug(TAG, "setCategories(), size:" + categories.size() + ", last:" + last);
			int selection = 0;
			for (int i = 0; i < categories.size(); i++) {
				PoiCategory poiCategory = poiClass.getCategory(i);
				if (poiCategory.getValue().equals(last)) {
					selection = i;
					break;
				}
			}
			categories_spinner.setSelection(selection);
		}

		// With the cache option checked, no category is needed: the category controls are hidden
		// and import is allowed even with zero categories.
		if (checkBoxCache.isChecked()) {
			setSpinnerEnabled(categories_spinner, false);
			addCatB.setEnabled(false);
			impB.setEnabled(true);
			categories_spinner.setVisibility(View.GONE);
			addCatB.setVisibility(View.GONE);
		} else {
			// Otherwise import needs a category. Example: cache unchecked and 0 categories leaves
			// the OK button disabled.
			if (categories.size() == 0) {
				setSpinnerEnabled(categories_spinner, false);
				impB.setEnabled(false);
			} else {
				setSpinnerEnabled(categories_spinner, true);
				impB.setEnabled(true);
			}
			categories_spinner.setVisibility(View.VISIBLE);
			addCatB.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Takes an icon name and strips a leading "android_", so "android_star" becomes "star". The
	 * category joins the class currently selected in the spinners, so that selection must not
	 * change between the request and this call. A second call with nothing pending does nothing.
	 */
	public void addCategory(String name) {
		if (newPoiCategory != null) {
			String iconIdent = name;
			if (iconIdent.startsWith("android_")) {
				iconIdent = iconIdent.substring("android_".length());
			}
			newPoiCategory.setIconIdent(iconIdent);

			AbstractFile database = AppContext.getPoiManager().getSource(
							databases_spinner.getSelectedItemPosition(), true);
			PoiClass poiClass = database.structs.get(classes_spinner.getSelectedItemPosition());
			poiClass.categories.add(newPoiCategory);

			// Storing the name first makes loadCategories preselect the new category.
			Settings.setString("KEY_S_IMPORT_DATA_SCREEN_LAST_CATEGORY", newPoiCategory.getValue());
			loadCategories();
		}
		newPoiCategory = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and results without data change nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (data != null) {
			String text = data.getStringExtra("text");
			// Request codes: 0 adds a database, 1 adds a class, 2 starts a new category.
			switch (requestCode) {
				case 0:
					// A false return means the name was not added, and the user sees an "already
					// exist" toast.
					if (!AppContext.getPoiManager().addUserSource(text)) {
						NotificationHelper.showToastShort(ResourceStrings
								.getString2(R.string.database_name) + " '" + text + "' "
								+ ResourceStrings.getString2(R.string.already_exist));
						break;
					}
					// Saving the name before reloading makes the new database the preselected one.
					Settings.setString("KEY_S_IMPORT_DATA_SCREEN_LAST_DATABASE", text);
					loadDatabases();
					break;
				case 1: {
					AbstractFile database = AppContext.getPoiManager().getSource(
							databases_spinner.getSelectedItemPosition(), true);
					for (int i = 0; i < database.structs.size(); i++) {
						// The duplicate check ignores case, so "food" is rejected when "Food"
						// exists.
						if (database.structs.get(i).getValue().equalsIgnoreCase(text)) {
							NotificationHelper.showToastShort(ResourceStrings
									.getString2(R.string.class_name) + " '" + text + "' "
									+ ResourceStrings.getString2(R.string.already_exist));
							return;
						}
					}
					// The class is only added to the in-memory database structs. The stored
					// last-class name then makes loadClasses select it.
					PoiClass poiClass = new PoiClass(null, 1);
					poiClass.setValue(text);
					database.structs.add(poiClass);
					Settings.setString("KEY_S_IMPORT_DATA_SCREEN_LAST_CLASS", text);
					loadClasses();
					break;
				}
				case 2: {
					AbstractFile database = AppContext.getPoiManager().getSource(
							databases_spinner.getSelectedItemPosition(), true);
					PoiClass poiClass = database.structs.get(classes_spinner.getSelectedItemPosition());
					for (int i = 0; i < poiClass.categories.size(); i++) {
						if (poiClass.categories.get(i).getValue().equalsIgnoreCase(text)) {
							NotificationHelper.showToastShort(ResourceStrings
									.getString2(R.string.category_name) + " '" + text + "' "
									+ ResourceStrings.getString2(R.string.already_exist));
							return;
						}
					}
					// Example: database "My DB ", class "Shops" and text "Bakery" give
					// rootDirectory + "poi/My DB-Shops-Bakery.pou".
					String path = FileUtils.rootDirectory + "poi/" + database.getName().trim()
							+ "-" + poiClass.getValue().trim() + "-" + text.trim() + ".pou";
					PoiCategory category = new PoiCategory(database, 1);
					category.styleName = path;
					category.setValue(text);
					// The category is not added yet. It waits for addCategory, and the symbol
					// dialog is offered icons with the "poi_" prefix.
					newPoiCategory = category;
					GuiDialogs.createSymbolDialog(
							this, AppContext.getIconsManager().getSources(), "poi_").show();
					break;
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_import_screen);

		// With no "type" extra the screen acts as type 10004, and only that type reads the source
		// file path.
		type = getIntent().getIntExtra("type", 10004);
		if (type == 10004) {
			filePath = getIntent().getStringExtra("filePath");
		}

		databases_spinner = (Spinner) findViewById(R.id.layoutImportScreenSpinner01);
		classes_spinner = (Spinner) findViewById(R.id.layoutImportScreenSpinner02);
		categories_spinner = (Spinner) findViewById(R.id.layoutImportScreenSpinner03);

		addDbB = (Button) findViewById(R.id.layoutImportScreenButton01);
		addDbB.setText(ResourceStrings.getString2(R.string.add_new_db));
		addDbB.setOnClickListener(new DatabaseNameClickListener(this));
		
		addGroupB = (Button) findViewById(R.id.layoutImportScreenButton02);
		addGroupB.setText(ResourceStrings.getString2(R.string.add_new_group));
		addGroupB.setOnClickListener(new ClassNameClickListener(this));
		
		addCatB = (Button) findViewById(R.id.layoutImportScreenButton03);
		addCatB.setText(ResourceStrings.getString2(R.string.add_new_cat));
		addCatB.setOnClickListener(new CategoryNameClickListener(this));
		
		checkBox = (CheckBox) findViewById(R.id.layoutImportScreenCheckBoxOverwrite);
		checkBox.setText(ResourceStrings.getString2(R.string.overwrite_with_new_data));
		checkBoxCache = (CheckBox) findViewById(R.id.layoutImportScreenCheckBoxGeocache);
		checkBoxCache.setText(ResourceStrings.getString2(R.string.separate_cache_to_category));
		checkBoxCache.setOnCheckedChangeListener(new ImportCheckedChangeListener(this));

		impB = (Button) findViewById(R.id.btn_bottom_01);
		impB.setText(ResourceStrings.getString2(R.string.ok));
		impB.setOnClickListener(new ImportDataButtonClickListener(this));
		
		cancel_button = (Button) findViewById(R.id.btn_bottom_02);
		cancel_button.setText(ResourceStrings.getString2(R.string.cancel));
		cancel_button.setOnClickListener(new ImportDataCancelClickListener2(this));
		
		// The database list is filled before the type-specific checkbox handling, so a checkbox
		// toggle sees loaded spinners.
		loadDatabases();

		// Type 10005 hides both options. Type 10006 ticks the cache box through performClick,
		// which fires ImportCheckedChangeListener like a user tap, then hides it.
		if (type == 10005) {
			checkBox.setVisibility(View.GONE);
			checkBoxCache.setVisibility(View.GONE);
		} else if (type == 10006) {
			checkBoxCache.performClick();
			checkBoxCache.setVisibility(View.GONE);
		} else if (type == 10004) {
			// For 10004 the cache option appears only when GeoDataLoader recognises the file as a
			// geocache, and in that case it starts ticked.
			if (!GeoDataLoader.isGeocache(new File(filePath), new SilentGeoListener(this))) {
				checkBoxCache.setVisibility(View.GONE);
			} else {
				checkBoxCache.performClick();
			}
		}
	}
}
