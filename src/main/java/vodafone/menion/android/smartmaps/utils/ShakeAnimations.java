/*
 * Builds a one-second horizontal shake in which CycleInterpolator(7) drives the 0-to-10-pixel
 * translation through seven sine cycles, so it swings both ways.
 */
package vodafone.menion.android.smartmaps.utils;

import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class ShakeAnimations {
	public static Animation createShake() {

		Animation anim = new TranslateAnimation(0, 10, 0.0f, 0.0f);
		anim.setDuration(1000);
		anim.setInterpolator(new CycleInterpolator(7));
		return anim;
	}

}
