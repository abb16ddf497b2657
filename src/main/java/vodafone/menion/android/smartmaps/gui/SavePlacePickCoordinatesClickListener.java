/*
 * Opens GetCoordinates to pick a position, starting from the latitude and longitude currently
 * typed into SavePlace, with the "set" string as the OK button label.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

class SavePlacePickCoordinatesClickListener implements View.OnClickListener {
    final SavePlace owner;

    SavePlacePickCoordinatesClickListener(final SavePlace savePlace) {
        this.owner = savePlace;
    }

    @Override
    public void onClick(final View view) {
        Intent intent = new Intent(this.owner, GetCoordinates.class);
        intent.putExtra("okLabel", ResourceStrings.getString2(R.string.set));
        intent.putExtra("addName", false);
        intent.putExtra("lat", GuiDialogs.getCoordinateFromEditText2(this.owner.editLatitude));
        intent.putExtra("lon", GuiDialogs.getCoordinateFromEditText2(this.owner.editLongitude));
        // SavePlace receives the result under request code 10103 when GetCoordinates returns.
        this.owner.startActivityForResult(intent, 10103);
    }
}
