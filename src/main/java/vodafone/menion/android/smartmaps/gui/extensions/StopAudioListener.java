/*
 * Click handler that calls VoiceCommands.startListening().
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.view.View;

import vodafone.menion.android.smartmaps.utils.audio.VoiceCommands;

class StopAudioListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		VoiceCommands.startListening();
	}
}
