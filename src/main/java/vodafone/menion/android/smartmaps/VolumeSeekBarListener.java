/*
 * Keeps an audio stream's volume in step with a seek bar. Each progress change sets the given
 * stream to the bar's position with the system volume UI shown, and ticks the mute checkbox
 * exactly when the position is 0. When the user releases the bar, a sample sound plays if
 * navigation sounds are enabled.
 */
package vodafone.menion.android.smartmaps;

import android.media.AudioManager;
import android.widget.CheckBox;
import android.widget.SeekBar;

import vodafone.menion.android.smartmaps.geoData.route.RouteConfig;
import vodafone.menion.android.smartmaps.settings.Settings;

class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final MainSmartMaps activity;
	private final SeekBar seekBar;
	private final AudioManager audio;
	private final int audioStream;
	private final CheckBox checkMute;

	VolumeSeekBarListener(MainSmartMaps activity, SeekBar seekBar, AudioManager audio, int audioStream, CheckBox checkMute) {
		this.activity = activity;
		this.seekBar = seekBar;
		this.audio = audio;
		this.audioStream = audioStream;
		this.checkMute = checkMute;
	}

	@Override
	public void onStopTrackingTouch(SeekBar changedSeekBar) {
		// The setting defaults to true here, so a sound plays when the setting was never stored.
		if (Settings.getBoolean("KEY_B_NAVIGATION_SOUNDS_ENABLED", true))
			RouteConfig.playSound("reached destination");
	}

	@Override
	public void onStartTrackingTouch(SeekBar changedSeekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar changedSeekBar, int progress, boolean fromUser) {
		// update the new value to the system
		progress = seekBar.getProgress();
		// Reads the stored bar rather than the callback argument, so the bar given at construction
		// drives the volume.
		audio.setStreamVolume(audioStream, progress, AudioManager.FLAG_SHOW_UI);

		// change mute check box state
		checkMute.setChecked(progress == 0);
	}

}
