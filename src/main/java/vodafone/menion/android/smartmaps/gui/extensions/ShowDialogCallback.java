/*
 * Callback created by NetWarningServicesListener. Its execute asks the main MainSmartMaps activity
 * to show dialog id 1 through showDialog.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import vodafone.menion.android.smartmaps.utils.AppContext;

/**
 * Callback of menu No. 10000
 */
class ShowDialogCallback extends ExpandableAction {
	private final NetWarningServicesListener owner;
	ShowDialogCallback(NetWarningServicesListener owner) {
		this.owner = owner;
	}
	@Override
	public void execute() {
		AppContext.getMainSmartMaps().showDialog(1);
	}
}
