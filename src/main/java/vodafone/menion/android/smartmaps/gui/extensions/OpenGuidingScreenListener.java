package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.gui.GuidingScreen;
import vodafone.menion.android.smartmaps.settings.Settings;

class OpenGuidingScreenListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// Uses Settings's current activity as both context and starter, so it must be set when
		// clicked.
		Intent intent = new Intent(Settings.getCurrentActivity(), GuidingScreen.class);
		Settings.getCurrentActivity().startActivity(intent);		
	}
}
