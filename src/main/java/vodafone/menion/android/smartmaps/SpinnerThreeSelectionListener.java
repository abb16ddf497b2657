/*
 * Saves the third spinner's chosen position under KEY_MAIN_SPINNER_03, which createAdapters and
 * setupActionBarViews read back, and asks the current adapter to redraw. The adapter is null
 * before the first rebuild, and then the redraw is skipped.
 */
package vodafone.menion.android.smartmaps;

import android.view.View;
import android.widget.AdapterView;

import vodafone.menion.android.smartmaps.settings.Settings;

class SpinnerThreeSelectionListener implements AdapterView.OnItemSelectedListener {
    final ActionBarHelper owner;


    SpinnerThreeSelectionListener(ActionBarHelper helper) {
        super();
        owner = helper;
    }

    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
        Settings.setInt("KEY_MAIN_SPINNER_03", pos);
        if(owner.spinner3Adapter != null) {
            owner.spinner3Adapter.notifyDataSetChanged();
        }
    }

    public void onNothingSelected(AdapterView view) {}
}
