/*
 * On click, asks the main activity to show its managed dialog with id 2, whichever view was
 * clicked.
 */
package vodafone.menion.android.smartmaps;

import android.view.View;

import vodafone.menion.android.smartmaps.utils.AppContext;

class DialogClickListener2 implements View.OnClickListener {
	final BottomPanel owner;
	DialogClickListener2(BottomPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		AppContext.getMainSmartMaps().showDialog(2);
	}
}
