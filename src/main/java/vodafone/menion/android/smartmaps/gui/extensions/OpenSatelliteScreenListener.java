package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.gui.location.SatelliteScreen;
import vodafone.menion.android.smartmaps.settings.Settings2;

class OpenSatelliteScreenListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Settings2.getCurrentActivity(), SatelliteScreen.class);
		Settings2.getCurrentActivity().startActivity(intent);
	}
}
