/*
 * Switches PoiBrowser to the database at the chosen position whenever the selector's selection
 * changes; clearing the selection does nothing, so the last shown database stays on screen.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.AdapterView;

class PoiBrowserItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final PoiBrowser owner;

    PoiBrowserItemSelectedListener(final PoiBrowser browser) {
        this.owner = browser;
    }

    @Override
    public void onItemSelected(
            final AdapterView parent,
            final View view,
            final int position,
            final long id) {
        this.owner.showDatabase(position);
    }

    @Override
    public void onNothingSelected(final AdapterView parent) {
    }
}
