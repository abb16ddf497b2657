/*
 * Asks the user to confirm deletion of the checked maps on the map selection screen; deletion
 * starts only in DeleteMapsConfirmListener.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;

class DeleteMapsClickListener implements View.OnClickListener {
	final MapSelect screen;

	DeleteMapsClickListener(MapSelect mapselect) {
		screen = mapselect;
	}

	@Override
	public void onClick(View view) {
		GuiDialogs.showDeleteConfirm(screen, null,
				new DeleteMapsConfirmListener(this));
	}
}
