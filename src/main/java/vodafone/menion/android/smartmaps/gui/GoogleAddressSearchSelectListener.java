/*
 * Saves the provider spinner's choice as a boolean setting whenever an item is selected.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.AdapterView;

import vodafone.menion.android.smartmaps.settings.Settings;

class GoogleAddressSearchSelectListener implements AdapterView.OnItemSelectedListener {

    final GetAddress activity;

    GoogleAddressSearchSelectListener(GetAddress getAddress) {
        activity = getAddress;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Only position 1 stores true; position 0 or any other position stores false. Clearing the
        // selection leaves the setting unchanged.
        Settings.setBoolean("KEY_B_GOOGLE_DEFAULT_ADDRESS_SEARCH", position == 1);
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
