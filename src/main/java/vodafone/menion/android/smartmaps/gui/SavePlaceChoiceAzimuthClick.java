/*
 * Opens the bearing-and-distance save screen from the choice screen, then closes the choice
 * screen.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import vodafone.menion.android.smartmaps.settings.Settings;

class SavePlaceChoiceAzimuthClick implements OnClickListener {

    final SavePlaceChoice savePlaceChoice;

    SavePlaceChoiceAzimuthClick(final SavePlaceChoice savePlaceChoice){
        this.savePlaceChoice=savePlaceChoice;
    }

    public void onClick(final View v){
        // The intent is built and started from the activity that Settings reports as current, not
        // from savePlaceChoice.
        Intent i = new Intent(Settings.getCurrentActivity(), SavePlaceAzimuth.class);
        Settings.getCurrentActivity().startActivity(i);
        // Finishing the choice screen removes it from the back stack, so going back does not
        // return to it.
        this.savePlaceChoice.finish();
    }
}
