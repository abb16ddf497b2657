/*
 * Static JNI bindings to the smartmaps native library, which is loaded once when this class is
 * initialized.
 */
package vodafone.menion.android.smartmaps.utils;

public class Native {
    
    static {
        try {
            // The load is wrapped in a catch of Throwable, so a failure is printed and class
            // initialization still completes.
            System.loadLibrary("smartmaps");
        } catch (Throwable e) {
            // no libsmartmaps here: each native call then throws UnsatisfiedLinkError
            e.printStackTrace();
        }
    }
    
    public static native byte[] decrypt01(byte[] content);
    public static native void decrypt02(byte[] file, int ms, int di);

    public static native String stringFromJNI();

    public native static int[]  createMapBitmapFull(String path, int width, int height, int[] pixels);
    public native static int[]  createMapBitmap(int[] pixels, byte[] srcArray);
    public native static int 	getFatVolumeId(String path);
}
