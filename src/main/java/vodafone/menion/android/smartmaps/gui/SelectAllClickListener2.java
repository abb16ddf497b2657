package vodafone.menion.android.smartmaps.gui;

import android.view.View;

class SelectAllClickListener2 implements View.OnClickListener {
    final TrackListScreen screen;

    SelectAllClickListener2(TrackListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        for(int i = 0; i < this.screen.listView.getCount(); ++i) {
            this.screen.listView.setItemChecked(i, true);
            this.screen.onItemChecked(i);
        }

        this.screen.updateSelectionInfo();
    }
}
