package org.dorvovik;

/**
 * A node of the text tree that carries text (AbstractText); it asks for nothing more.
 */
public interface Labeled {
}
