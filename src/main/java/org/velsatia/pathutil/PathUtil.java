package org.velsatia.pathutil;

import java.io.File;

import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;

public class PathUtil {

    PathUtil() {
        /* Use PathUtil.getInstance() static method to receive a valid reference
        of the single PathUtil object */
    }

    private static PathUtil instance = null;
    private static boolean loaded;

    // loads the native routing library
    static {
        try {
            System.loadLibrary("psroutesjni");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            // not on this device: getInstance() gives null
        }
    }

    public static File getRouteFile(){
		return SmartMapsStorage.getFile("/rtdata/psroutes.dat");
	}

    public static PathUtil getInstance() {

        if (instance == null && loaded) {
            instance = new PathUtil();
            instance.init();
            if (!instance.open(getRouteFile().getAbsolutePath())) {
                instance = null;
            }
        }
        return instance;
    }

    public native void init();

    /* 
    Opens the route data file `fileName`.
    Returns true on success.
     */
    public native boolean open(String fileName);

    public native void create();

    public native int remove();

    public native void addDestination(int lat, int lon);

    public native void removeDestination(int index);

    public native int getMatousCriteriumServer(int criterium, int coeff);

    public native boolean search(int direction);

    public native byte[] getItineraryMatousXML();

    public native String nearestPoint(int x, int y, int type);

	public native void renameDestinationUtf8(int index, byte[] name);

	public native boolean searchInDirectionXY(int startX, int startY, int searchedType);

	public native boolean searchInDirectionAzimuth(int startX, int startY, int startAzimuth);
}
