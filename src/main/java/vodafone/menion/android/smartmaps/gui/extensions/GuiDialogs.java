/*
 * Static helpers that build dialogs, title views and button bars, and that wire sliding-drawer
 * listeners. Most show methods go through showDialog, which posts an AlertDialogRunnable to the UI
 * thread, so they return before the dialog appears. The symbol chooser keeps its dialog and grid
 * in static fields that its listeners read, and each new call replaces them. The input helpers
 * read EditText values; on bad input they shake the field and show its hint in a toast.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Vector;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.ImportDataScreen;
import vodafone.menion.android.smartmaps.icons.FileIcons;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;
import vodafone.menion.android.smartmaps.utils.ShakeAnimations;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class GuiDialogs {

	private static Spinner symbolSpinner;
	/**
	 * Set by createSymbolDialog and read by the listeners it installs; it is null until that
	 * method has run.
	 */
	static GridView symbolGrid;
	static AlertDialog dialog;
	
	/**
	 * This shared listener does nothing. The dialog still closes, because AlertDialog buttons
	 * dismiss the dialog after their listener runs.
	 */
	private static DialogInterface.OnClickListener emptyListener = new NoOpClickListener();
	


	/**
	 * Returns the dialog without showing it. The EditText gets a fixed id so it can be found from
	 * the dialog, since no reference to it is returned.
	 */
	public static AlertDialog createTextInputDialog(Activity activity, String title, String text, 
			DialogInterface.OnClickListener positiveListener, 
			DialogInterface.OnClickListener negativeListener) {
		
		LinearLayout layout = new LinearLayout(activity); 
		EditText input = new EditText(activity); 
		input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT));
		input.setText(text);
		input.setId(10005);
		layout.addView(input);
		layout.setPadding(10, 5, 10, 5);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setView(layout);
		builder.setPositiveButton(ResourceStrings.getString2(R.string.ok), positiveListener);
		builder.setNegativeButton(ResourceStrings.getString2(R.string.cancel), negativeListener);
		
		return builder.create();
		
	}
	
	



	/**
	 * Same shape as the text dialog but with a Spinner over the given items. The spinner carries a
	 * fixed id so it can be found from the dialog.
	 */
	public static AlertDialog createListDialog(Activity activity,
			String title, ArrayList items, 
			DialogInterface.OnClickListener positiveListener, 
			DialogInterface.OnClickListener negativeListener) {

		LinearLayout layout = new LinearLayout(activity);
		Spinner spinner = new Spinner(activity);
		spinner.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		spinner.setId(10006);
		layout.addView(spinner);
		layout.setPadding(10, 5, 10, 5);
		IconedListAdapter listAdapter = new IconedListAdapter(activity, items, spinner, true);
		listAdapter.setDescriptionOptions(8, true);
		spinner.setAdapter(listAdapter);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setView(layout);
		builder.setPositiveButton(ResourceStrings.getString2(R.string.ok), positiveListener);
		builder.setNegativeButton(ResourceStrings.getString2(R.string.cancel), negativeListener);
		
		return builder.create();
		
	}
	

	/**
	 * Builds the symbol chooser: a spinner over the symbol sets above a grid showing the icons of
	 * the selected set. Picking a set refills the grid, and clicking an icon adds a category to
	 * the screen and dismisses the dialog.
	 */
	public static Dialog createSymbolDialog(ImportDataScreen idc, Vector symbolSets, String itemKey) {
		LayoutInflater inflater = LayoutInflater.from(idc);
		View view = inflater.inflate(R.layout.layout_choose_symbol, null);

		// Kept in a static field because SymbolItemClickListener dismisses the dialog through
		// GuiDialogs.dialog.
		dialog = new AlertDialog.Builder(idc)
		.setTitle(ResourceStrings.getString2(R.string.choose))
		.setView(view)
		.setNegativeButton(ResourceStrings.getString2(R.string.cancel), new NoOpCancelListener())
		.create();
		
		// symbolGrid is assigned before the spinner gets its listener and selection, because the
		// selection listener sets the grid's adapter.
		symbolGrid = (GridView) view.findViewById(R.id.layoutChooseSymbolGridView01);

		ArrayList<IconedListItem> tmpList = new ArrayList<IconedListItem>();
		for (int i = 0; i < symbolSets.size(); i++) {
			// Only set names go into the spinner, so spinner position i matches index i in
			// symbolSets. The listeners rely on this when they look up a set.
			tmpList.add(new IconedListItem(((FileIcons) symbolSets.get(i)).getName()));
		}
		

		symbolSpinner = (Spinner) view.findViewById(R.id.layoutChooseSymbolSpinner01);
		IconedListAdapter listAdapter = new IconedListAdapter(idc, tmpList, symbolSpinner, 
				true);
		listAdapter.setDescriptionOptions(8, true);
		symbolSpinner.setAdapter(listAdapter);
		symbolSpinner.setOnItemSelectedListener(new SymbolSpinnerListener(symbolSets, itemKey, idc));
		symbolSpinner.setSelection(0);
		// With at most one set there is nothing to choose, so the spinner is hidden.
		if (tmpList.size() <= 1)
			symbolSpinner.setVisibility(View.GONE);

		return dialog;
		
	}
	
	
	
		public static View createTitleViewFromResources(Context context, int iconId, int titleResource) {
			return createTitleView(context, ImageUtils.loadBitmap(iconId), 
					context.getString(titleResource), false);
		}
		

		public static View createTitleViewWithIcon(Context context, int iconId, String title, boolean strikethrough) {
			return createTitleView(context, ImageUtils.loadBitmap(iconId), title, strikethrough);
		}
		
		
		/**
		 * Inflates the shared title layout. The title is parsed as HTML, so any tags in it are
		 * rendered rather than shown. A null icon leaves the image view with its layout default.
		 */
		public static View createTitleView(Context context, Bitmap icon, String title, boolean strikethrough) {
			LinearLayout titleLayout = (LinearLayout) View.inflate(context, R.layout.layout_extension_alert_dialog_title, null);
	
			ImageView image = (ImageView) titleLayout.findViewById(R.id.image_view_title);
			if (icon != null)
				image.setImageBitmap(ImageUtils.scaleBitmap(icon, 
						ImageUtils.iconSize));
			TextView text = (TextView) titleLayout.findViewById(R.id.text_view_title);
			text.setText(Html.fromHtml(title));
			// The text appearance is applied before the color because TextAppearance_Large also
			// sets a text color, which would otherwise replace white.
			text.setTextAppearance(context, android.R.style.TextAppearance_Large);
			text.setTextColor(Color.WHITE);
			if (strikethrough)
				text.setPaintFlags(text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // strike
	
			return titleLayout;
		}
	
		
		
		
	/**
	 * Builds a horizontal bar of three empty buttons. Only the bar is returned, so the buttons are
	 * reachable only through the fixed ids set here.
	 */
	public static LinearLayout createButtonBar(Activity activity) {
		LinearLayout bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundResource(android.R.drawable.bottom_bar);
		// The 3 dp padding is converted to pixels, so the bar scales with screen density.
		int barPadding = (int) StreamUtils.dpToPx(3.0f); 
		bar.setPadding(barPadding, barPadding, barPadding, barPadding);
		bar.setId(10001);
		
		// A width of 0 with weight 1 splits the row into equal thirds. One params object is shared
		// by all three buttons.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		Button button1 = new Button(activity);
		button1.setId(10002);
		bar.addView(button1, layoutParams);
		Button button2 = new Button(activity);
		button2.setId(10003);
		bar.addView(button2, layoutParams);		
		Button button3 = new Button(activity);
		button3.setId(10004);
		bar.addView(button3, layoutParams);

		return bar;
	}
	
	
	
	/**
	 * Returns the field's text, or null when it is empty. Before returning null it shakes the
	 * field and, if the field has a hint, toasts a message built from that hint. Text made only of
	 * spaces counts as present.
	 */
	public static String getRequiredText(EditText editText) {
		String text = editText.getText().toString();
		if (text.length() == 0) {
			editText.startAnimation(ShakeAnimations.createShake());
			CharSequence hint = editText.getHint();
			String hintString = "";
			if (hint != null)
				hintString = hint.toString();
			if (hintString.length() > 0)
			    NotificationHelper.showToastShort(ResourceStrings.getStringOrDefault(R.string.wrong_item_x, 
			    		hintString));
			text = null;
		}		
		return text;
	}

	
	
	
	public static void showInfo(Activity activity, int titleResource) {
		showInfo(activity, activity.getString(titleResource));
	}

	/**
	 * Yes runs the caller's listener, while No uses the shared no-op listener and only closes the
	 * dialog.
	 */
	public static void showQuestion(Activity activity, 
			int titleResource, DialogInterface.OnClickListener listener) {
		showDialog(activity, activity.getString(R.string.question), 
				activity.getString(titleResource), 
				activity.getString(R.string.yes), listener, 
				activity.getString(R.string.no), emptyListener);
	}
	
	public static void showQuestion(Activity activity, 
			int titleResource, 
			DialogInterface.OnClickListener yesListener,
			DialogInterface.OnClickListener noListener) {
		showDialog(activity, activity.getString(R.string.question), 
				activity.getString(titleResource), 
				activity.getString(R.string.yes), yesListener, 
				activity.getString(R.string.no), noListener);
	}
	

	/**
	 * Adds a new button bar and the given view to a RelativeLayout. When sideToSide is true, the
	 * bar is pinned to the bottom and the view fills the space above it. Otherwise the view wraps
	 * its content at the top and the bar sits directly below it.
	 */
	public static void attachButtonBar(Activity activity, 
			RelativeLayout layout, View viewToAttach, boolean sideToSide) {

		// The view needs an id so the bar can be placed BELOW it; a random non-negative value is
		// used.
		viewToAttach.setId((int) (Math.random() * Integer.MAX_VALUE));
		
		LinearLayout bar = GuiDialogs.createButtonBar(activity);
		
		RelativeLayout.LayoutParams layoutParamsView;
		RelativeLayout.LayoutParams layoutParamsBar;
		if (sideToSide) {
			layoutParamsView = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 
					RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParamsView.addRule(RelativeLayout.ALIGN_PARENT_TOP); 
			layoutParamsView.addRule(RelativeLayout.ABOVE, bar.getId());

			layoutParamsBar = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsBar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); 
		} else {
			layoutParamsView = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsView.addRule(RelativeLayout.ALIGN_PARENT_TOP); 
			
			layoutParamsBar = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsBar.addRule(RelativeLayout.BELOW, viewToAttach.getId()); 
		}
		
		layout.addView(bar, layoutParamsBar);
		layout.addView(viewToAttach, layoutParamsView);
	}	
	
	
	


	/**
	 * An info dialog with only a close button: the positive label and listener are null, so
	 * AlertDialogRunnable adds no positive button.
	 */
	public static void showInfo(Activity activity, String message) {
		GuiDialogs.showDialog(activity, activity.getString(
				R.string.info), message, null, null, 
				activity.getString(R.string.close), emptyListener); 
	}

	public static void showQuestion(Activity activity, 
			String message, DialogInterface.OnClickListener listener) {
		GuiDialogs.showDialog(activity, 
				activity.getString(R.string.question), message, 
				activity.getString(R.string.yes), listener, 
				activity.getString(R.string.no), emptyListener);
	}
	
	/**
	 * With a title, the message names the item; a null title asks about the selected items
	 * instead. Both listeners are passed through, unlike showDeleteConfirm, whose No button is a
	 * no-op.
	 */
	public static void showDeleteQuestion(Activity activity, String title, 
			DialogInterface.OnClickListener yesListener, 
			DialogInterface.OnClickListener noListener) {
		showDialog(activity, ResourceStrings.getString2(R.string.question), 
				title != null ? ResourceStrings.getStringOrDefault(
						R.string.qei_do_you_really_want_to_delete_x, title) : ResourceStrings.getString2(
						R.string.qei_do_you_really_want_to_delete_selected_items),
						ResourceStrings.getString2(R.string.yes), yesListener, 
						ResourceStrings.getString2(R.string.no), noListener);
	}
	


	// dialog is built and shown on the UI thread
	private static void showDialog(Activity activity, String titleText, 
			String message, String yesLabel, 
			DialogInterface.OnClickListener yesListener, 
			String noLabel, DialogInterface.OnClickListener noListener) {
		// Labels and listeners are passed through unchanged, and a null listener removes its
		// button regardless of its label.
		activity.runOnUiThread(new AlertDialogRunnable(activity, titleText, message, yesListener, yesLabel, noListener, noLabel));
	}
	


	/**
	 * Returns true only for the menu key, after closing an open drawer or opening a closed one;
	 * any other key returns false. The activity's layout must contain a slider_drawer view.
	 */
	public static boolean toggleDrawerOnMenuKey(Activity activity, KeyEvent event) {
		boolean consumed = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			SlidingDrawer slider = (SlidingDrawer) activity.findViewById(R.id.slider_drawer);
			if (slider.isOpened())
				slider.close();
			else
				slider.open();
			consumed = true;
		}
		return consumed;
	}


	/**
	 * Parses the field with StreamUtils.parseCoordinate and returns -999 when parsing throws. Any
	 * result equal to -999 shakes the field and toasts its hint, so callers must compare the
	 * result with -999 to detect failure.
	 */
	public static double getCoordinateFromEditText2(EditText coordinateInput) {
		String text = coordinateInput.getText().toString();
		double retValue = -999;
		try {
	        retValue = StreamUtils.parseCoordinate(text);
	     } catch (Exception e) {
	        // The exception is logged and swallowed, so only the -999 value reports the failure.
	        Logger.error("GuiVarious", "getCoordinateFromEditText(), coo:" + text + ", e:" + e.toString());
	     }
		       		
		if (retValue == -999) {
			coordinateInput.startAnimation(ShakeAnimations.createShake());
			CharSequence hint = coordinateInput.getHint();
			String hintString = "";
			if (hint != null)
				hintString = hint.toString();
			if (hintString.length() > 0)
			    NotificationHelper.showToastShort(ResourceStrings.getStringOrDefault(R.string.wrong_item_x, 
			    		hintString));
		}
		
		return retValue;
	}



	/**
	 * Like the other showInfo, except that the close button runs the caller's listener.
	 */
	public static void showInfo(Activity activity, int titleResource, DialogInterface.OnClickListener listener) {
		GuiDialogs.showDialog(activity, activity.getString(
				R.string.info), activity.getString(titleResource), null, null, 
				activity.getString(R.string.close), listener);
	}



	
	
	/**
	 * Installs open and close listeners that store the drawer state under drawerId, then opens the
	 * drawer if the stored value is true. When nothing has been stored yet, the default is open.
	 */
	public static void bindSlidingDrawer(Activity activity, String drawerId) {
		SlidingDrawer slidingDrawer = (SlidingDrawer) activity.findViewById(R.id.slider_drawer);
		slidingDrawer.setOnDrawerOpenListener(new DrawerOpenListener(activity, drawerId));
		slidingDrawer.setOnDrawerCloseListener(new DrawerCloseListener(activity, drawerId));
		// open() fires the open listener installed just above, so the handle image is updated and
		// true is written back.
		if (Settings.getBoolean(drawerId, true))
			slidingDrawer.open();
	}

	

	
	/**
	 * The listener must be non-null: AlertDialogRunnable skips buttons whose listener is null, and
	 * the dialog is not cancelable.
	 */
	public static void showError(final Activity activity, final String message, final DialogInterface.OnClickListener listener) {
		GuiDialogs.showDialog(activity, activity.getString(R.string.error), message, null, null, 
				activity.getString(R.string.close), listener);
	}

	public static void showError(Activity activity, int stringIndex, DialogInterface.OnClickListener listener) {
		showError(activity, activity.getString(stringIndex), listener);
	}
	


	/**
	 * Asks before a delete; a null fileName switches to the selected-items message. No only closes
	 * the dialog.
	 */
	public static void showDeleteConfirm(Activity activity, String fileName, 
			DialogInterface.OnClickListener okListener) {
		showDialog(activity, ResourceStrings.getString2(R.string.question), 
				fileName != null ? ResourceStrings.getStringOrDefault(
						R.string.qei_do_you_really_want_to_delete_x, fileName) : ResourceStrings.getString2(
						R.string.qei_do_you_really_want_to_delete_selected_items),
						ResourceStrings.getString2(R.string.yes), okListener, 
						ResourceStrings.getString2(R.string.no), emptyListener);
	}
	
	/**
	 * Yes runs the view listener (with a null view), No only closes the dialog.
	 */
	public static void showQuestionBox(Activity activity, String title, String message,
			View.OnClickListener yesListener) {
		showDialog(activity, title, message, activity.getString(R.string.yes), new ViewClickAdapter(yesListener),
				activity.getString(R.string.no), emptyListener);
	}

	public static void showDeleteConfirm(Activity activity, String fileName,
			View.OnClickListener okListener) {
		showDeleteConfirm(activity, fileName, new ViewClickAdapter(okListener));
	}

	/**
	 * Same as showDeleteConfirm, but with the overwrite messages.
	 */
	public static void showOverwriteConfirm(Activity activity, String fileName, 
			DialogInterface.OnClickListener okListener) {
		showDialog(activity, ResourceStrings.getString2(R.string.question), 
				fileName != null ? ResourceStrings.getStringOrDefault(
						R.string.qei_do_you_really_want_to_overwrite_x, fileName) : ResourceStrings.getString2(
						R.string.qei_do_you_really_want_to_overwrite_selected_items),
						ResourceStrings.getString2(R.string.yes), okListener, 
						ResourceStrings.getString2(R.string.no), emptyListener);
	}
	
	

}
