/*
 * Runs once removal is confirmed. The button is unlinked from its item so later state changes skip
 * it, its slot is refilled with an empty button, and the left panel actions are saved.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.app.Activity;
import android.content.DialogInterface;

class RemoveConfirmListener implements DialogInterface.OnClickListener {
	final MenuLongClickListener owner;
	private final MenuButton view;
	private final int index;
	private final Activity activity;

	RemoveConfirmListener(MenuLongClickListener MenuLongClickListener,
			MenuButton view,
			final int index,
			Activity activity) {
		this.owner = MenuLongClickListener;
		this.view = view;
		this.index = index;
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.buttons.remove(view);
		ActionsManager.setupEmptyButton(index, view, activity);
		ActionsManager.saveLeftPanelActions();
	}
}
