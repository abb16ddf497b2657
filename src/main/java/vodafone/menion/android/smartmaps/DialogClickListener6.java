/*
 * On click, shows the main activity's managed dialog with id 6; NavigatorBottomPanel attaches it
 * to its settings button.
 */
package vodafone.menion.android.smartmaps;

import android.view.View;

import vodafone.menion.android.smartmaps.utils.AppContext;

class DialogClickListener6 implements View.OnClickListener {
	final NavigatorBottomPanel owner;
	DialogClickListener6(NavigatorBottomPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		AppContext.getMainSmartMaps().showDialog(6);
	}
}
