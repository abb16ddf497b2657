package org.dorvovik;

/**
 * The settings XmlUtil.escape reads.
 */
public class EscapeOptions {

    /** Characters and named entities are written as numeric references. */
    public boolean numericReferences;

    private boolean advancedEscape;
    private boolean outputUnicodeChars;
    private boolean translateEntities;
    private boolean entitiesAsNumeric;

    public boolean isAdvancedEscape() {
        return advancedEscape;
    }

    public boolean isOutputUnicodeChars() {
        return outputUnicodeChars;
    }

    public boolean isTranslateEntities() {
        return translateEntities;
    }

    public boolean isEntitiesAsNumeric() {
        return entitiesAsNumeric;
    }
}
