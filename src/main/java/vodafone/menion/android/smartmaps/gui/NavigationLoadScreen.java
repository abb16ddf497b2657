/*
 * Lists saved planner or itirinare route files, loads a tapped file after a confirmation and
 * deletes checked files in the background. onCreate reads the manage type, sets the title and
 * finds the delete button. onResume then calls fillListView2, which rebuilds the file vector and
 * the rows and gives the delete button a new DeleteListener bound to that vector. Row positions
 * index the file vector directly, so rows and files must stay in the same order. Loading hands the
 * file's path to the planner or to RouteManager and closes the screen.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.navigation.RouteManager;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

/**
 * Screen for selecting route files (planner or itirinare)
 */
public class NavigationLoadScreen extends CustomActivity{
	
	/** manage type: 0 for planner, otherwise itirinare */
	int manageType;
	boolean choiceEnabled;
	boolean rightEdgeTap; // the last tap lifted away from the check box (NavigationLoadTouchListener)
	ListView listView;
	public ProgressDialog progressDialog;
	public Button deleteButton;
	
	Drawable iconFor(Boolean selected) {
		if (!selected)
			return ImageUtils.loadDrawable(R.drawable.img_off);
		else
			return ImageUtils.loadDrawable(R.drawable.img_on);
	}

	/**
	 * The planner loads the track from the path, then the screen closes.
	 */
	void loadFile(String fileName) {
		AppContext.getPlannerContent().loadTrack(fileName);
		finish();
	}

	/**
	 * The route loads asynchronously, so the screen closes without waiting for it.
	 */
	private void openItirinare(String fileName) {
		RouteManager.loadRouteAsync(fileName);
		finish();
	}
	
	/**
	 * Populating of ListView
	 */
	public void fillListView2() {
		try {
			listView = (ListView) findViewById(R.id.list_view_content);
			
			// getting downloaded files list and file list itself
			Vector files;
			ArrayList items;
			// Type 0 takes files and rows from PlannerScreen, and any other value takes them from
			// ItirinareScreen.
			if (manageType == 0) {
				files = PlannerScreen.listRouteFiles();
				items = PlannerScreen.buildRouteItems(files);
			} else {
				files = ItirinareScreen.listRouteFiles();
				items = ItirinareScreen.toListItems(files);
			}
			
			// A new listener is made on each refresh and bound to this call's vector, so the
			// indices it deletes match the rows now shown.
			deleteButton.setOnClickListener(new DeleteListener(files));
			
			// creating of list
			final IconedListAdapter adapter = new IconedListAdapter(NavigationLoadScreen.this, items, listView, false);
	        
            // Multiple choice lets row taps toggle the check states that the delete button reads.
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			listView.setAdapter(adapter);    
            // Returning false leaves the touch to the list. The scan enables deleting when any row
            // is checked.
            listView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean checked = false;
					for (int i = 0; i < listView.getCount(); i++) {
						if (listView.isItemChecked(i)) {
							checked = true;
							break;
						}
					}
					deleteButton.setEnabled(checked);
					return false;
				}
			});
            listView.setOnItemClickListener(new OnItemClickListener() {
 				
 				@Override
 				public void onItemClick(AdapterView<?> arg0, View view, final int index,long arg3) {
 					// Check states are already updated for this click here.
 					deleteButton.setEnabled(adapter.hasCheckedItems());
 					try{
 						String title = ((IconedListItem) adapter.getItem(index)).getTitle();
 	 					// index is used for both the adapter and the file vector, so this relies
 	 					// on the row builders keeping one row per file, in file order.
 	 					final String fileName = ((File) files.elementAt(index)).getAbsolutePath();
 	 					// Both types ask the same question; only the confirmed action differs.
 	 					if (manageType == 0) {
 	 						GuiDialogs.showQuestionBox(NavigationLoadScreen.this, ResourceStrings.getString2(R.string.map_management_info),
 	 							ResourceStrings.getString2(R.string.load_question) + " '" + title + "'?",

 	 							new Button.OnClickListener() {

 	 							@Override
 	 							public void onClick(View v) {
 	 								loadFile(fileName);
 	 							}
 	 						});
 	 					} else {
 	 						GuiDialogs.showQuestionBox(NavigationLoadScreen.this, ResourceStrings.getString2(R.string.map_management_info),
 	 							ResourceStrings.getString2(R.string.load_question) + " '" + title + "'?",
 	 								new Button.OnClickListener() {

 	 							@Override
 	 							public void onClick(View v) {									
 	 								openItirinare(fileName);
 	 							}
 	 						});
 	 					}
 					}catch(Exception e){Logger.error("NavigationLoadScreen", "cannot open route, onItemClick ",e);}
						
 				}
 			});			
		} catch (Exception e) {
			Logger.error("NavigationLoadScreen", "fillListView()", e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.planner_load_screen);	
		
		// When the extra is missing, the type defaults to 0, the planner.
		manageType = getIntent().getIntExtra(
				"EXTRA_I_MANAGE_TYPE",
				0);

		if (manageType == 0)
			((TextView) findViewById(R.id.title_text)).setText(R.string.planner_load);
		else
			((TextView) findViewById(R.id.title_text)).setText(R.string.itirinare_load);
		
		GuiDialogs.bindSlidingDrawer(NavigationLoadScreen.this, "KEY_B_BOTTOM_MENU_OPENNavigationLoadScreen");
    	// The button is found here because fillListView2, run from onResume, sets its listener.
    	deleteButton=(Button) findViewById(R.id.btn_delete_selected);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			GuiDialogs.showDeleteConfirm(NavigationLoadScreen.this, null,
					new Button.OnClickListener()
			{

				@Override
				public void onClick(View view) {
				}
			});
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
        // Rebuilding on each resume picks up files that changed while the screen was hidden.
        fillListView2();
	}	
	
	/** ------------------------------------------- */
	/** ------------- inner classes --------------- */
	/** ------------------------------------------- */
	
	/**
	 *  Delete button listener
	 */
	public class DeleteListener implements OnClickListener {

		public Vector files;
		
		public DeleteListener(Vector files) {
			this.files = files;
		}
		
		@Override
		public void onClick(View v) {

            // Indices are captured when the button is clicked, before the confirmation, so later
            // check changes do not alter what is deleted.
            final ArrayList <Integer> selected=new ArrayList <Integer>();
            for(int i = 0; i < listView.getCount(); i++) {
    			if(listView.isItemChecked(i)) {
    				selected.add(Integer.valueOf(i));
    			}
            }
    		
			GuiDialogs.showDeleteConfirm(NavigationLoadScreen.this, null,
					new Button.OnClickListener()
					{
						@Override
						public void onClick(View arg0) {

							// Shows an indeterminate, non-cancelable progress dialog while the
							// files are deleted.
							progressDialog = ProgressDialog.show(NavigationLoadScreen.this,
									null, ResourceStrings.getString2(R.string.please_wait), true, false);
							new Thread() {
								public void run() {
									// Gives the worker thread a Looper before the toast helper is
									// called from it.
									Looper.prepare();

									if (selected.size() > 0) {

										boolean error = false;
											for(int index : selected) {
												// A file that still exists after deletion marks the
												// run as failed, and one toast reports any failures.
												FileUtils.deleteFile((File) files.get(index));
												if(((File) files.get(index)).exists()) {
													error = true;
												}
											}
										
										if (error) {
											NotificationHelper.showToastLong(ResourceStrings.getString2(
															R.string.some_problems_occured));
										}
										
									} else {
										NotificationHelper.showToastLong(ResourceStrings.getString2(
														R.string.no_selected_element));
									}
									// views may only be touched on the UI thread
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Dismisses the progress dialog, then reloads the
											// list, which also installs a fresh DeleteListener.
											progressDialog.dismiss();
											fillListView2();
										}
									});
									
								}
							}.start();
						}
					});
			
		}
		
	}
	
}
