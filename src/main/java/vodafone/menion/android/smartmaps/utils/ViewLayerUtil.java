/*
 * Forces a view to draw in a software layer instead of a hardware one.
 */
package vodafone.menion.android.smartmaps.utils;

import android.view.View;

public class ViewLayerUtil {

    public static void setSoftwareLayer(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

}
