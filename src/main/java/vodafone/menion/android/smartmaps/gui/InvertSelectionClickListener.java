package vodafone.menion.android.smartmaps.gui;

import android.view.View;

class InvertSelectionClickListener implements View.OnClickListener {
    final TrackListScreen screen;

    InvertSelectionClickListener(TrackListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        for(int i = 0; i < this.screen.listView.getCount(); ++i) {
            this.screen.listView.setItemChecked(i, !this.screen.listView.isItemChecked(i));
            this.screen.onItemChecked(i);
        }

        this.screen.updateSelectionInfo();
    }
}
