/*
 * Action that asks the given activity to open its search UI through onSearchRequested.
 */
package vodafone.menion.android.smartmaps.utils;

import android.app.Activity;

import vodafone.menion.android.smartmaps.gui.extensions.ExpandableAction;

class SearchRequestCallback extends ExpandableAction {
	private final Activity activity;

	SearchRequestCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		activity.onSearchRequested();
	}
}
