/*
 * On click, asks the owning BottomPanel to toggle the panel tied to its settingsButton.
 */
package vodafone.menion.android.smartmaps;

import android.view.View;

class PanelToggleListenerI implements View.OnClickListener {
	final BottomPanel owner;
	PanelToggleListenerI(BottomPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.togglePanel(owner.settingsButton);
	}
}
