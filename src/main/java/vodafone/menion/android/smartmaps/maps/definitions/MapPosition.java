/*
 * Pairs a float x/y offset with a latitude/longitude coordinate; the no-argument constructor sets
 * all four to zero, and toString prints them as [x,y] = {lat,lon}.
 */
package vodafone.menion.android.smartmaps.maps.definitions;

public class MapPosition {

    public float offsetX;
    public float offsetY;
    public double latitude;
    public double longitude;

    public MapPosition() {
        offsetX = 0;
        offsetY = 0;
        latitude = 0;
        longitude = 0;
    }

    public MapPosition(float offsetX, float offsetY, double latitude, double longitude) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "[" + offsetX + "," + offsetY + "] = {" + latitude + "," + longitude + "}";
    }
}
