package vodafone.menion.android.smartmaps.hardware.location;

/**
 * Holds one position fix. Every numeric field starts at zero and valid starts false until set.
 */
public class GpsSatellite2 {
    protected Integer accuracy = new Integer(0);
	protected float latitude = 0f;
	protected float longitude = 0f;
    protected int satellites = 0;
    public boolean valid;

    public Integer getAccuracy() {
        return accuracy;
    }
    public float getLatitude() {
        return latitude;
    }
    public float getLongitude() {
        return longitude;
    }
    public int getSatellites() {
        return satellites;
    }
}
