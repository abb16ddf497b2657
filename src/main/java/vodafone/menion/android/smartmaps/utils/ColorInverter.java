/*
 * Inverts a packed ARGB color channel by channel and keeps its alpha unchanged.
 */
package vodafone.menion.android.smartmaps.utils;

import android.graphics.Color;

public class ColorInverter {
    public static int invert(int color) {
        // Color.red(-1) is 255 because -1 is 0xFFFFFFFF, so each channel becomes 255 minus itself;
        // for example red 0x40 becomes 0xBF.
        int r = Color.red(-1) - Color.red(color);
        int g = Color.green(-1) - Color.green(color);
        int b = Color.blue(-1) - Color.blue(color);

        int colA = Color.alpha(color);

        color = Color.argb(colA, r, g, b);

        return color;
    }
}
