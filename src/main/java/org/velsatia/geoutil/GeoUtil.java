/*
 * JNI wrapper over a native place-search library. Each instance loads the library in its
 * constructor, so every native method is reached through an instance created beforehand. The
 * setopt methods configure the search before queries are run. search encodes its input as UTF-8
 * bytes and passes them to the byte-array native search.
 */
package org.velsatia.geoutil;

import java.io.UnsupportedEncodingException;

public class GeoUtil {

    public GeoUtil() {
        // System.loadLibrary throws UnsatisfiedLinkError when the library is absent, and that
        // error propagates out of the constructor.
        System.loadLibrary("psplacesjni");
    }

    private native String searchAnyB(byte data[]);
    private native String searchAnyS(String s);

    public native String getKeys(String aString);
    public native String getKeyData(String aString);
    public native boolean open(String fileName);
    public native void init();
    public native void setoptInputCoord(int v);
    public native void setoptMaxResultCount(int count);
    public native void setoptOutputCoord(int v);
    public native void setoptSearchCR(boolean v);
    public native void setoptSearchCountry(String country);
    public native void setoptSearchMunicipality(boolean v);
    public native void setoptSearchO1(boolean v);
    public native void setoptSearchOT(boolean v);
    public native void setoptSearchOnlyWords(boolean v);
    public native void setoptSearchSR(boolean v);
    public native void setoptSearchStreet(boolean v);
    public native void setoptSearchSynonym(boolean v);
    public native void setoptTrimCountry(boolean v);
    public native String inverseSearch(int x, int y);
    public native String inverseSearchR(int x, int y, int radius);
    public native String searchPSC(String psc);

    public String search(String s) {
        // Stays the result only if the encoding fails. UTF8 is a standard Java charset alias, so
        // the fallback is effectively never returned.
        String ret = "UTF8 conversion error";
        try {
            ret = searchAnyB(s.getBytes("UTF8"));
        } catch (UnsupportedEncodingException exc) {
        }
        return ret;
    }
}
