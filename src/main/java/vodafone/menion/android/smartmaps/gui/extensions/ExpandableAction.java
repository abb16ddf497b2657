/*
 * Abstract action whose subclasses supply the work run by execute().
 */
package vodafone.menion.android.smartmaps.gui.extensions;

public abstract class ExpandableAction {

	public abstract void execute();
}
