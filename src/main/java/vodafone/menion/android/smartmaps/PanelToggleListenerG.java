/*
 * On click, asks the owning BottomPanel to toggle the panel tied to its pointsButton.
 */
package vodafone.menion.android.smartmaps;

import android.view.View;

class PanelToggleListenerG implements View.OnClickListener {
	final BottomPanel owner;
	PanelToggleListenerG(BottomPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.togglePanel(owner.pointsButton);
	}
}
