package vodafone.menion.android.smartmaps.gui;

import android.view.View;

class MapSelectToggleListener implements View.OnClickListener {
    final MapSelect mapSelect;

    MapSelectToggleListener(MapSelect mapSelect) {
        this.mapSelect = mapSelect;
    }

    @Override
    public void onClick(View v) {
        // Inverts each row's checked state. Delete ends enabled only if hasCheckedItem finds at least
        // one checked row afterwards.
        int next = 0;
        while (true) {
            int i = next;
            if (i < this.mapSelect.listView.getCount()) {
                this.mapSelect.listView.setItemChecked(i, !this.mapSelect.listView.isItemChecked(i));
                next = i + 1;
            } else {
                this.mapSelect.deleteButton.setEnabled(this.mapSelect.hasCheckedItem());
                return;
            }
        }
    }
}
