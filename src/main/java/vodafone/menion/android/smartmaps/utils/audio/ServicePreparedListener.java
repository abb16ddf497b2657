/*
 * Starts the service's player once it reports being prepared, printing rather than rethrowing any
 * exception from start.
 */
package vodafone.menion.android.smartmaps.utils.audio;

import android.media.MediaPlayer;

class ServicePreparedListener implements MediaPlayer.OnPreparedListener {
	final AudioPlayService service;
	
	ServicePreparedListener(AudioPlayService service) {
		this.service = service;		
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			service.mediaPlayer.start();

		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
		
	}

}
