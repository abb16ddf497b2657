/*
 * Receives each guidance update: target name, bearing, and distance.
 */
package vodafone.menion.android.smartmaps.guiding;

public interface GuideListener {

    public void onGuideUpdate(String targetName, float bearing, double distance);
    
}
