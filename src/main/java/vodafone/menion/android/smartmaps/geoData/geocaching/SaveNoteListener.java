/*
 * Stores the text typed in the note dialog as the current geocache's notes. It then writes the
 * changed cache back through PouFileWriter under its category's style name, and has the screen
 * reload its waypoint view.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import vodafone.menion.android.smartmaps.poi.PoiCategory;
import vodafone.menion.android.smartmaps.poi.PouFileWriter;

class SaveNoteListener implements DialogInterface.OnClickListener {
	final GeocachingScreen parent;
	
	SaveNoteListener(GeocachingScreen screen) {
		parent = screen;
	}
	
    public void onClick(DialogInterface dialog, int whichButton) {
 	   AlertDialog alertDialog = (AlertDialog)dialog;
 	   // The dialog's edit field must carry id 10005; otherwise findViewById returns null and
 	   // getText throws.
 	   EditText editText = (EditText) alertDialog.findViewById(10005);
 	   // save the string
 	   GeocachingScreen.cache.geocache.setNotes(editText.getText().toString());
 	   // and write the new notes to the file
 	   PouFileWriter.editWaypoint2(((PoiCategory) GeocachingScreen.cache.userData).styleName, GeocachingScreen.cache);
 	   parent.reloadWaypoint2();
    }
}
