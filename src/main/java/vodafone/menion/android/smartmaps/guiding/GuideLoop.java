/*
 * Polls a Navigator every 100 ms while its guide is set, beeping according to distance when
 * compass sounds are on. Clearing the guide ends the loop.
 */
package vodafone.menion.android.smartmaps.guiding;

import vodafone.menion.android.smartmaps.utils.Logger;

class GuideLoop implements Runnable {
    final Navigator navigator;
    
    GuideLoop(Navigator navigator) {
        this.navigator = navigator;
    }
    
    @Override
    public void run() {
        try {
            while (navigator.guide != null) {
                if (navigator.compassSounds) navigator.manageDistanceSounds2(navigator.distance);
                Thread.sleep(100);
            }
        }
        catch (Exception e) {
            Logger.error(Navigator.TAG, "guideStart(" + navigator.guide + ")");
        }
    }
}
