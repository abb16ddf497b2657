/*
 * Dialog button handler that runs the wrapped action on any press, whatever the button and dialog.
 */
package vodafone.menion.android.smartmaps.utils;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.gui.extensions.ExpandableAction;

class CallbackClickListener implements DialogInterface.OnClickListener {
	private final ExpandableAction action;

	CallbackClickListener(ExpandableAction action) {
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		action.execute();
	}
}
