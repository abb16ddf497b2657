/*
 * On click, asks the owning BottomPanel to toggle the panel tied to its mapsButton.
 */
package vodafone.menion.android.smartmaps;

import android.view.View;

class PanelToggleListenerE implements View.OnClickListener {
	final BottomPanel owner;
	PanelToggleListenerE(BottomPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.togglePanel(owner.mapsButton);
	}
}
