/*
 * Click handler for the alert that MapContentController.setFileMap shows for an unlicensed map.
 * Whatever button is pressed, it deletes the map index file and switches the main screen to
 * navigation item 3.
 */
package vodafone.menion.android.smartmaps.maps;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.maps.definitions.MapFileManager;
import vodafone.menion.android.smartmaps.utils.AppContext;

class InvalidMapDialogListener implements DialogInterface.OnClickListener {

	final MapContentController mapContent;

	InvalidMapDialogListener(MapContentController mapContent) {
		this.mapContent = mapContent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MapFileManager.deleteIndexFile();
		AppContext.getMainSmartMaps().setNavigationItem(3);
	}

}
