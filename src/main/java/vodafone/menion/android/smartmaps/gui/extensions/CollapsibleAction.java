/*
 * Abstract action whose subclasses supply the work run by perform().
 */
package vodafone.menion.android.smartmaps.gui.extensions;

public abstract class CollapsibleAction {

	public abstract void perform();
}
