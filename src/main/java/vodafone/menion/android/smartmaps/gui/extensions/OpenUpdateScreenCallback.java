package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.Intent;

import vodafone.menion.android.smartmaps.gui.UpdateScreen;
import vodafone.menion.android.smartmaps.settings.Settings;

/**
 * Callback of menu No. 20090
 */
class OpenUpdateScreenCallback extends ExpandableAction {
	private final UpdateClickListener owner;
	OpenUpdateScreenCallback(UpdateClickListener owner) {
		this.owner = owner;
	}
	@Override
	public void execute() {
		// Settings.getCurrentActivity() is both the context and the starter, so the screen is launched from
		// whatever activity that returns.
		Intent intent = new Intent(Settings.getCurrentActivity(), UpdateScreen.class);
		Settings.getCurrentActivity().startActivity(intent);
	}
}
