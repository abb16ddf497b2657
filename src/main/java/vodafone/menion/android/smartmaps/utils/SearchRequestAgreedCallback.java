/*
 * Action run through the online-search internet warning that asks the activity to open its search
 * UI; it also keeps the click listener that created it.
 */
package vodafone.menion.android.smartmaps.utils;

import android.app.Activity;

import vodafone.menion.android.smartmaps.gui.extensions.ExpandableAction;

class SearchRequestAgreedCallback extends ExpandableAction {
	final AgreeSearchWarningClickListener listener;
	private final Activity activity;

	SearchRequestAgreedCallback(AgreeSearchWarningClickListener agreeSearchWarningClickListener, Activity activity) {
		this.listener = agreeSearchWarningClickListener;
		this.activity = activity;
	}

	@Override
	public void execute() {
		activity.onSearchRequested();
	}
}
