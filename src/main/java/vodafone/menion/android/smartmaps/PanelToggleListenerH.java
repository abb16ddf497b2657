/*
 * On click, asks the owning BottomPanel to toggle the panel tied to its tracksButton.
 */
package vodafone.menion.android.smartmaps;

import android.view.View;

class PanelToggleListenerH implements View.OnClickListener {
	final BottomPanel owner;
	PanelToggleListenerH(BottomPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.togglePanel(owner.tracksButton);
	}
}
