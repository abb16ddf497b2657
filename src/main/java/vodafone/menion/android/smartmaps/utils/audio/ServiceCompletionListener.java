/*
 * When the service's player finishes, releases that player, deletes the played file if
 * deleteOnComplete is set, and then finishes the service; a failed delete is only printed.
 */
package vodafone.menion.android.smartmaps.utils.audio;

import android.media.MediaPlayer;

import java.io.File;

class ServiceCompletionListener implements MediaPlayer.OnCompletionListener {
	final AudioPlayService service;

	ServiceCompletionListener(AudioPlayService service) {
		this.service = service;		
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		service.mediaPlayer.release();

		if ( service.deleteOnComplete ) {
			try {
				File file =new File(service.filePath);
				file.delete();
			} catch ( Exception ex ) {
				ex.printStackTrace();
			}
		}
		service.finish();
	}

}
