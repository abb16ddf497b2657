/*
 * Looks up string resources through the main object held by AppContext, returning an empty string
 * when none is set.
 */
package vodafone.menion.android.smartmaps.settings;

import vodafone.menion.android.smartmaps.utils.AppContext;

public class ResourceStrings {

    public static final String getString2(int resId) {
        return AppContext.getMainSmartMaps() != null ? AppContext.getMainSmartMaps().getString(resId) : "";
    }

    /**
     * When no main object is set, the result is an empty string, not defaultString.
     */
    public static final String getStringOrDefault(int resId, String defaultString) {
        return AppContext.getMainSmartMaps() != null ? AppContext.getMainSmartMaps().getString(resId, defaultString) : "";
    }

}
