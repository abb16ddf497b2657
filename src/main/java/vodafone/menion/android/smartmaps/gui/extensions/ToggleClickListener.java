/*
 * Every item click passes through here. For a toggle item the stored boolean is flipped and pushed
 * to all bound buttons before the caller's listener runs, so that listener already sees the new
 * value.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.view.View;

import vodafone.menion.android.smartmaps.settings.Settings;

class ToggleClickListener implements View.OnClickListener {
	final ExtensionMenuItem owner;
	private final View.OnClickListener listener;

	ToggleClickListener(ExtensionMenuItem ExtensionMenuItem,
			View.OnClickListener listener) {
		this.owner = ExtensionMenuItem;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (owner.prefKey != null) {
			// Because the read falls back to defaultState, the first click stores the opposite of
			// the default.
			boolean pre = Settings.getBoolean(owner.prefKey, owner.defaultState);
			Settings.setBoolean(owner.prefKey, !pre);
			owner.setButtonsChecked(!pre);
		}
		if (listener != null)
			listener.onClick(v);
	}
}
