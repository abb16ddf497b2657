package vodafone.menion.android.smartmaps.utils.audio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.utils.Logger;

/**
 * Plays the voice files handed over in EXTRA_FILEPATHS (paths joined by ';') one after another.
 * EXTRA_DELETE_FILE deletes each file once played; EXTRA_PLAY_AS_NOTIFICATION plays them on the
 * notification stream instead of the music stream. Files of a later start are queued.
 */
public class AudioPlayService extends Service {

	private static final String TAG = "AudioPlayService";

	/** Stream volume last set by the volume keys; -1 until they are used. */
	public static int volume = -1;

	MediaPlayer mediaPlayer;
	String filePath;
	boolean deleteOnComplete;
	private int stream = AudioManager.STREAM_MUSIC;
	private final ArrayList<String> queue = new ArrayList<String>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			deleteOnComplete = intent.getBooleanExtra("EXTRA_DELETE_FILE", false);
			stream = intent.getBooleanExtra("EXTRA_PLAY_AS_NOTIFICATION", false)
					? AudioManager.STREAM_NOTIFICATION : AudioManager.STREAM_MUSIC;
			String paths = intent.getStringExtra("EXTRA_FILEPATHS");
			if (paths != null) {
				for (String path : paths.split(";")) {
					if (path.trim().length() > 0) {
						queue.add(path.trim());
					}
				}
			}
			if (mediaPlayer == null) {
				finish();
			}
		}
		return START_NOT_STICKY;
	}

	/** Plays the next queued file, or stops the service when none is left. */
	void finish() {
		mediaPlayer = null;
		while (!queue.isEmpty()) {
			filePath = queue.remove(0);
			try {
				if (volume >= 0) {
					AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					am.setStreamVolume(stream, Math.min(volume, am.getStreamMaxVolume(stream)), 0);
				}
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(stream);
				mediaPlayer.setDataSource(filePath);
				mediaPlayer.setOnPreparedListener(new ServicePreparedListener(this));
				mediaPlayer.setOnCompletionListener(new ServiceCompletionListener(this));
				mediaPlayer.prepareAsync();
				return;
			} catch (Exception e) {
				Logger.error(TAG, "play(" + filePath + ")", e);
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		}
		stopSelf();
	}

	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
