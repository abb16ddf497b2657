/*
 * Format spinner handler for GetCoordinates. The typed values are read first, while the old
 * formatIndex is still set. Then the index changes and updateCoordinatesView redraws the fields.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.AdapterView;

class SelectionChangeListener implements AdapterView.OnItemSelectedListener {
	final GetCoordinates coordinates;

	SelectionChangeListener(GetCoordinates coordinates) {
		this.coordinates = coordinates;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		coordinates.readCoordinatesInput();
		coordinates.formatIndex = position;
		coordinates.updateCoordinatesView();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
