/*
 * Base for text nodes that hold a single string. getText and toString both return it as stored.
 * Subclasses supply process, which takes an indent and a line separator and is visible only inside
 * the package.
 */
package org.dorvovik;

/**
 * Базовая функциональность реализации текстовых узлов. 
 */
public abstract class AbstractText implements Labeled {

    protected String text;

    //------------------------------ Public constructors ------------------------------

    public AbstractText() {
    }

    public AbstractText(String text) {
        this.text = text;
    }

    //------------------------------ Package protected methods ------------------------------

    abstract void process(String indent, String newLine);

    //------------------------------ Public methods ------------------------------
    
    public String getText() {
        return text;
    }

    //------------------------------ Overriden methods ------------------------------

    @Override
    public String toString() {
        // Returns the field unchanged, so after the no-argument constructor this is null until a
        // subclass assigns text.
        return text;
    }
}
