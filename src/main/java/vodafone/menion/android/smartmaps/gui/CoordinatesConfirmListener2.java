/*
 * Confirms coordinates typed into GetCoordinates. It first reads the input and saves the chosen
 * coordinate format. It then either hands the position to a new SavePlace activity, or validates
 * it and returns name, lat and lon to the caller as an OK result. Two flags set at construction
 * choose the path and whether the name field is used.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

class CoordinatesConfirmListener2 implements View.OnClickListener {

    final GetCoordinates coordinates;
    private final boolean openSavePlace;
    private final boolean useNameFromInput;

    CoordinatesConfirmListener2(GetCoordinates getCoordinates, boolean savePlace, boolean inputName) {
        coordinates = getCoordinates;
        openSavePlace = savePlace;
        useNameFromInput = inputName;
    }

    public void onClick(View v) {
        String name = null;
        // readCoordinatesInput must run first so that latitude, longitude and formatIndex reflect
        // the current input.
        coordinates.readCoordinatesInput();
        Settings.setInt("KEY_S_PUT_UNITS_COORDINATES", coordinates.formatIndex);

        // The SavePlace path does no zero check and sets no result; it finishes this screen and
        // starts SavePlace from the main app activity.
        if (openSavePlace) {
            Intent intent = new Intent(AppContext.getMainSmartMaps(), SavePlace.class);
            intent.putExtra("lat", coordinates.latitude);
            intent.putExtra("lon", coordinates.longitude);

            // finish this activity and start new
            coordinates.finish();
            AppContext.getMainSmartMaps().startActivity(intent);
        } else {
            if (useNameFromInput) {
                name = coordinates.nameField.getText().toString();
            }

            // A latitude or longitude of exactly 0 is rejected with a toast, and the screen stays
            // open for correction.
            if (coordinates.latitude == 0) {
                NotificationHelper.showToastShort(ResourceStrings.getString2(R.string.incorrect_latitude));
            } else {
                if (coordinates.longitude == 0) {
                    NotificationHelper.showToastShort(ResourceStrings.getString2(R.string.incorrect_longitude));
                } else {
                    // An empty name becomes the formatted latitude and longitude joined by ", ";
                    // without the name flag, the name extra stays null.
                    if (useNameFromInput && name.length() == 0)
                        name = StreamUtils.formatLatitude(coordinates.latitude) + ", " + StreamUtils.formatLongitude(coordinates.longitude);

                    // put data into result
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    intent.putExtra("lat", coordinates.latitude);
                    intent.putExtra("lon", coordinates.longitude);
                    coordinates.setResult(Activity.RESULT_OK, intent);
                    // Focus is cleared from the coordinate inputs before the activity finishes.
                    coordinates.coordinatesContainer.clearFocus();

                    coordinates.finish();
                }
            }
        }
    }
}
