/*
 * Dialog button handler that writes true to its settings key before running its action; its
 * behavior is the same as PersistFlagClickListener.
 */
package vodafone.menion.android.smartmaps.utils;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.gui.extensions.ExpandableAction;
import vodafone.menion.android.smartmaps.settings.Settings;

class SaveFlagClickListener implements DialogInterface.OnClickListener {
	private final String key;
	private final ExpandableAction action;

	SaveFlagClickListener(String key, ExpandableAction action) {
		this.key = key;
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Settings.setBoolean(key, true);
		action.execute();
	}

}
