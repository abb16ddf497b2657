package vodafone.menion.android.smartmaps.hardware.location;

/**
 * Holds one satellite of a status report. Every numeric field starts at zero and valid starts
 * false until set.
 */
public class GpsSatellite2 {
    protected Integer prn = new Integer(0);
	protected float azimuth = 0f;
	protected float elevation = 0f;
    protected int snr = 0;
    public boolean valid;

    public Integer getPrn() {
        return prn;
    }
    public float getAzimuth() {
        return azimuth;
    }
    public float getElevation() {
        return elevation;
    }
    public int getSnr() {
        return snr;
    }
}
