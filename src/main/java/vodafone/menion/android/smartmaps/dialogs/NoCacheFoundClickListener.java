/*
 * OK on the "no cache found" alert returns to the result list when the service already holds
 * results; otherwise it restarts the search flow with runAction(0).
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class NoCacheFoundClickListener implements DialogInterface.OnClickListener {

	final NoCacheFoundDialog owner;

	NoCacheFoundClickListener(final NoCacheFoundDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		if (owner.owner.results.size() > 0) {
			owner.owner.showResults(false);
		} else {
			owner.owner.runAction(0);
		}
	}
}
