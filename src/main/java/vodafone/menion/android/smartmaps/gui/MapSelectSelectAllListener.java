package vodafone.menion.android.smartmaps.gui;

import android.view.View;

class MapSelectSelectAllListener implements View.OnClickListener {
    final MapSelect mapSelect;

    MapSelectSelectAllListener(MapSelect mapSelect) {
        this.mapSelect = mapSelect;
    }

    @Override
    public void onClick(View v) {
        // Checks every row in list order, then enables delete. On an empty list the loop does
        // nothing but delete is still enabled.
        int next = 0;
        while (true) {
            int i = next;
            if (i < this.mapSelect.listView.getCount()) {
                this.mapSelect.listView.setItemChecked(i, true);
                next = i + 1;
            } else {
                this.mapSelect.deleteButton.setEnabled(true);
                return;
            }
        }
    }
}
