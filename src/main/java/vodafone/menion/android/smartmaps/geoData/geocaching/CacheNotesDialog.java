/*
 * Builds and shows a form for recording a field note on a geocache, with a log-type spinner, a
 * date picker and a comment box. show() inflates the layout, fills the spinner with log types 0 to
 * 3 and sets the picker to today. It then replaces every value with the first stored FieldNote for
 * the cache code, if one exists. The OK button receives the live spinner, picker, Date and text
 * field, and GeocachingLogClickListener reads them when clicked. The dialog is kept in one static
 * field so that dismissDialog() can close it from elsewhere.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.WaypointUtils;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.ImageUtils;

public class CacheNotesDialog {

	/**
	 * Only one notes dialog is tracked, and a second show() replaces the reference without
	 * dismissing the first dialog.
	 */
	private static AlertDialog dialog;

	/**
	 * Dismisses the tracked dialog and clears the field. Any exception from dismiss() is
	 * swallowed, and a repeated call does nothing because the field is then null.
	 */
	public static void dismissDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {}
	}

	public static void show(Activity activity, Waypoint waypoint) {

		View view = View.inflate(activity, R.layout.layout_geocaching_field_notes_screen, null);

		Spinner spinner = (Spinner) view.findViewById(R.id.layoutGeocachingFieldNotesScreenSpinner01);

		TextView textViewDateOfLog = (TextView) view.findViewById(R.id.layoutGeocachingFieldNotesScreenDateOfLogLabel);
		textViewDateOfLog.setText(ResourceStrings.getString2(R.string.date));

		DatePicker datePicker = (DatePicker) view.findViewById(R.id.layoutGeocachingFieldNotesScreenDatePicker01);
		// setCalendarViewShown exists only from API level 11, so older devices keep the picker's
		// default look.
		if (Build.VERSION.SDK_INT > 10) {
			datePicker.setCalendarViewShown(false);
		}

		EditText editText = (EditText) view.findViewById(R.id.layoutGeocachingFieldNotesScreenEditTextComments);
		editText.setHint(ResourceStrings.getString2(R.string.comments));

		// Items are added in log-type order, so a spinner position equals a log-type value;
		// setSelection(cacheNote.logType) below relies on this.
		ArrayList<IconedListItem> data = new ArrayList<IconedListItem>();
		data.add(new IconedListItem(GeocachingLog.getLogTypeLabel(0),
				null, GeocachingUtils.getLogIcon(0)));
		data.add(new IconedListItem(GeocachingLog.getLogTypeLabel(1),
				null, GeocachingUtils.getLogIcon(1)));
		data.add(new IconedListItem(GeocachingLog.getLogTypeLabel(2),
				null, GeocachingUtils.getLogIcon(2)));
		data.add(new IconedListItem(GeocachingLog.getLogTypeLabel(3),
				null, GeocachingUtils.getLogIcon(3)));

		IconedListAdapter iconedListAdapter = new IconedListAdapter(activity, data, spinner, true);
		iconedListAdapter.setDescriptionOptions(8, true);

		Date date = new Date();

		spinner.setAdapter(iconedListAdapter);

		// Date.getYear() counts from 1900, so 1900 is added back for the picker; the month is
		// 0-based on both sides.
		datePicker.updateDate(date.getYear() + 1900, date.getMonth(), date.getDate());

		ArrayList<FieldNote> notes = FieldNote.findFieldNotes(waypoint.geocache.getCode());
		if (notes != null && notes.size() > 0) {
			// Only the first note is used. Its month is converted from 1-based to Date's 0-based
			// form, and its hour and minute are copied too, so the Date handed to the OK listener
			// carries the note's time instead of the current one.
			FieldNote cacheNote = notes.get(0);
			spinner.setSelection(cacheNote.logType);
			date.setYear(cacheNote.year - 1900);
			date.setMonth(cacheNote.month - 1);
			date.setDate(cacheNote.day);
			date.setHours(cacheNote.hour);
			date.setMinutes(cacheNote.minute);
			datePicker.updateDate(date.getYear() + 1900, date.getMonth(), date.getDate());
			// Double quotes are stripped from the stored text before it is edited.
			editText.setText(cacheNote.getNotes().replace("\"", ""));
		}

		dialog = new AlertDialog.Builder(activity)
			.setIcon(new BitmapDrawable(ImageUtils.scaleBitmap(WaypointUtils.getWaypointIcon2(waypoint), ImageUtils.dialogIconSize)))
			.setTitle(waypoint.getName())
			.setView(view)
			.setPositiveButton(ResourceStrings.getString2(R.string.ok), new GeocachingLogClickListener(waypoint, spinner, datePicker, date, editText))
			.setNegativeButton(ResourceStrings.getString2(R.string.cancel), new EmptyClickListener()).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOwnerActivity(activity);
		dialog.show();
	}

}
