/*
 * Read-only holder of a value, an enabled flag and an optional parameter map; hasParams reports
 * whether the map is non-null.
 */
package org.dorvovik;

import java.util.Map;

public class ParamHolder {

    private String value;
    private boolean enabled;
    private Map params;

    boolean hasParams() {
        return params != null;
    }

    String getValue() {
        return value;
    }

    boolean isEnabled() {
        return enabled;
    }

    Map getParams() {
        return params;
    }
}
