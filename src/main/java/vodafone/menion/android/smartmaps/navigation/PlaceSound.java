/*
 * Pairs a distance with the names of the sounds to play there and a flag telling whether they have
 * been played. The flag starts false and markPlayed sets it, while the distance and flag are
 * protected for direct reads within the package and subclasses.
 */
package vodafone.menion.android.smartmaps.navigation;

import java.util.Arrays;

public class PlaceSound {

    protected double distance;
    private String[] sounds;
    protected boolean played;

    // ===================================================================================================== //
    // ===================================================================================================== //
    // === CONSTRUCTOR === CONSTRUCTOR === CONSTRUCTOR === CONSTRUCTOR === CONSTRUCTOR === CONSTRUCTOR === = //
    // ===================================================================================================== //
    // ===================================================================================================== //

    public PlaceSound(double distance, String[] sounds) {
        this.distance = distance;
        this.sounds = sounds;
        played = false;
    }

    public void markPlayed() {
        played = true;
    }

    /**
     * Returns the array given to the constructor itself, so any change a caller makes is seen by
     * this object.
     */
    public String[] getSounds() {
        return sounds;
    }

    @Override
    public String toString() {
        return "PlaceSound [dist:" + distance + ", played:" + played
                + ", sounds:" + Arrays.toString(sounds) + "]";
    }

}
