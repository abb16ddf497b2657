/*
 * Turns a logging dialog's values into a field note when its button is clicked, then refreshes the
 * cache's entry in the found-caches stick database. The widgets are read only at click time, so
 * they give the user's final input. Any waypoint stored at the cache's exact coordinates is
 * deleted before the cache is added again, and the map is redrawn last so the change shows.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Date;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.poi.PoiCategory;
import vodafone.menion.android.smartmaps.poi.PoiStickManager;
import vodafone.menion.android.smartmaps.poi.PouFileWriter;
import vodafone.menion.android.smartmaps.utils.AppContext;

class GeocachingLogClickListener implements DialogInterface.OnClickListener {

	private final Waypoint geocache;
	private final Spinner spinner;
	private final DatePicker datePicker;
	private final Date date;
	private final EditText noteText;

	GeocachingLogClickListener(Waypoint geocache, Spinner spinner,
			DatePicker datePicker, Date date, EditText noteText) {
		this.geocache = geocache;
		this.spinner = spinner;
		this.datePicker = datePicker;
		this.date = date;
		this.noteText = noteText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FieldNote fieldNote = new FieldNote();
		fieldNote.gcCode = geocache.geocache.getCode();
		// The spinner position is stored as the log type, so the spinner entries must be ordered
		// like the log type codes.
		fieldNote.logType = spinner.getSelectedItemPosition();
		fieldNote.year = datePicker.getYear();
		// DatePicker months count from 0, so January becomes 1.
		fieldNote.month = datePicker.getMonth() + 1;
		fieldNote.day = datePicker.getDayOfMonth();
		fieldNote.hour = date.getHours();
		fieldNote.minute = date.getMinutes();
		fieldNote.setNotes(noteText.getText().toString());
		FieldNote.addFieldNote(fieldNote);

		PoiCategory category = PoiStickManager.foundedCachesDatabase.getStruct(0).categories.get(0);
		int index = category.findIndexByPosition(geocache.getLocation().getLatitude(), geocache
				.getLocation().getLongitude());
		if (index != -1) {
			PouFileWriter.deleteWaypoint3(category.styleName, category.getItems()[index], false);
		}
		PouFileWriter.addWaypointToStickDb2(geocache, 3);
		AppContext.getMapView().redraw();
	}
}
