/*
 * Shows the "no cache found" alert on the given activity and stores it in owner.dialog. Unlike the
 * other result dialogs, it is passed to showDialog2 with true and a CancelResultListener built on
 * this object. OK goes through NoCacheFoundClickListener.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

class NoCacheFoundDialog implements Runnable {

	final GeocachingService owner;

	private final Activity activity;

	NoCacheFoundDialog(final GeocachingService owner, final Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void run() {
		owner.dialog = new AlertDialog.Builder(activity).setTitle(ResourceStrings.getString2(R.string.found))
				.setMessage(ResourceStrings.getString2(R.string.qei_no_cache_founded))
				.setPositiveButton(ResourceStrings.getString2(R.string.ok), new NoCacheFoundClickListener(this))
				.create();
		owner.showDialog2(true, new CancelResultListener(this));
	}
}
