/*
 * Delete button handler on the load screen: asks for confirmation with no file name and hands the
 * file list to NavigationLoadDeleteConfirmListener, which starts deleting the checked rows.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import java.util.Vector;

import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;

class NavigationLoadDeleteClickListener implements View.OnClickListener {
    private final Vector files;
    final NavigationLoadScreen navigationLoadScreen;

    NavigationLoadDeleteClickListener(NavigationLoadScreen navigationLoadScreen, Vector files) {
        this.navigationLoadScreen = navigationLoadScreen;
        this.files = files;
    }

    @Override
    public void onClick(View v) {
        GuiDialogs.showDeleteConfirm(this.navigationLoadScreen, null, new NavigationLoadDeleteConfirmListener(this, this.files));
    }
}
