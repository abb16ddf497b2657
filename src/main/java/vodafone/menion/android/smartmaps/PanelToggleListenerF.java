/*
 * On click, asks the owning BottomPanel to toggle the panel tied to its routesButton.
 */
package vodafone.menion.android.smartmaps;

import android.view.View;

class PanelToggleListenerF implements View.OnClickListener {
	final BottomPanel owner;
	PanelToggleListenerF(BottomPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.togglePanel(owner.routesButton);
	}
}
