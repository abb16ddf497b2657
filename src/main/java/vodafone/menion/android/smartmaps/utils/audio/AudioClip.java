/*
 * Wraps a MediaPlayer built from a resource so play() starts it only while it is not already
 * playing; ClipCompletionListener clears that flag on completion and restarts the player for
 * looping or remaining loops.
 */
package vodafone.menion.android.smartmaps.utils.audio;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioClip {
	String	resourceName;
	private MediaPlayer player;
	boolean playing = false;
	boolean looping = false;
	int loopsRemaining = 0;
	
	public AudioClip(Context context, int resID ) {
		resourceName = context.getResources().getResourceName(resID);
		player = MediaPlayer.create(context, resID);
		// create gives null when the platform cannot play the clip; play() then does nothing.
		if (player == null) return;
		player.setVolume(1000.0F, 1000.0F);
		player.setOnCompletionListener( new ClipCompletionListener(this));
	}

	public void play() {
		// Locking on the clip keeps two concurrent calls from both seeing playing as false.
		synchronized ( this ) {
			if ( !playing && player!=null) {
				playing = true;
				player.start();
			}
		}
	}

}
