/*
 * Toggles the update screen between downloading everything and cancelling, using the button's own
 * label as the state. The download-all label starts a run and any other label cancels it. Both
 * paths show the progress dialog, recount pending items and start downloads. After a cancel, the
 * screen finishes and relaunches itself with the active count reset to zero.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

class UpdateButtonClickListener implements View.OnClickListener {
    final UpdateScreen screen;

    UpdateButtonClickListener(UpdateScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        // A disabled button makes the click do nothing.
        if(this.screen.gpsButton.isEnabled()) {
            this.screen.showProgressDialog();
            // The comparison ignores case against the localized string, so the label must only
            // ever be set from these two resources.
            if(this.screen.gpsButton.getText().toString().equalsIgnoreCase(ResourceStrings.getString2(R.string.download_all))) {
                this.screen.gpsButton.setText(ResourceStrings.getString2(R.string.download_cancel));
                this.screen.disableButtons();
                UpdateScreen.autoUpdate = true;
            } else {
                this.screen.removeFinished();
                this.screen.gpsButton.setText(ResourceStrings.getString2(R.string.download_all));
                this.screen.enableButtons();
                UpdateScreen.autoUpdate = false;
                this.screen.destroyImport();
            }

            this.screen.countPendingItems();
            this.screen.startDownloads();
            // This is true only after the cancel branch, which put the download-all label back.
            if(this.screen.gpsButton.getText().toString().equalsIgnoreCase(ResourceStrings.getString2(R.string.download_all))) {
                this.screen.finish();
                UpdateScreen.activeCount = 0;
                Intent intent = new Intent(this.screen, UpdateScreen.class);
                // finishType is forwarded only when it equals 3, so for any other value the new
                // screen receives no such extra.
                if(UpdateScreen.finishType == 3) {
                    intent.putExtra("finishType", UpdateScreen.finishType);
                }

                this.screen.startActivity(intent);
            }
        }

    }
}
