package org.dorvovik;

import org.htmlcleaner.SpecialEntities;
import org.htmlcleaner.SpecialEntity;

/**
 * An HTML named entity (&amp;nbsp; ...), looked up in the HTML cleaner's entity table.
 */
public class NamedEntity {

    private final SpecialEntity entity;

    private NamedEntity(SpecialEntity entity) {
        this.entity = entity;
    }

    public static int maxNameLength() {
        return SpecialEntities.INSTANCE.getMaxEntityLength();
    }

    /** The entity of that name, or null. */
    public static NamedEntity forName(String name) {
        SpecialEntity entity = SpecialEntities.INSTANCE.getSpecialEntity(name);
        return entity != null ? new NamedEntity(entity) : null;
    }

    /** "&#NNN;" */
    public String getNumericReference() {
        return entity.getDecimalNCR();
    }

    public char getChar() {
        return entity.charValue();
    }
}
