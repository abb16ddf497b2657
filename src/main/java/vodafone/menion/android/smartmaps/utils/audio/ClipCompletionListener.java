/*
 * On each completion of a clip's player, clears its playing flag and restarts the player when the
 * clip loops or still has loops remaining, decrementing that count.
 */
package vodafone.menion.android.smartmaps.utils.audio;

import android.media.MediaPlayer;

class ClipCompletionListener implements MediaPlayer.OnCompletionListener {
	final AudioClip clip;
	
	ClipCompletionListener(AudioClip clip) {
		this.clip = clip;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		clip.playing = false;
		if ( clip.looping ) {
			System.out.println("AudioClip loop " + clip.resourceName);
			mp.start();
		}
		if ( clip.loopsRemaining > 0 ) {
			clip.loopsRemaining--;
			mp.start();
		}
	}

}
