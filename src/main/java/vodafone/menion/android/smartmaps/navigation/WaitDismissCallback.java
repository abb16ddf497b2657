/*
 * Callback handed to the GPS-disabled dialog by WaitForGpsRunnable. Its perform body is empty.
 */
package vodafone.menion.android.smartmaps.navigation;

import vodafone.menion.android.smartmaps.gui.extensions.CollapsibleAction;

class WaitDismissCallback extends CollapsibleAction {

	final WaitForGpsRunnable parent;

	@Override
	public void perform() {

	}

	WaitDismissCallback(WaitForGpsRunnable expr) {
		super();
		parent = expr;
	}
}
