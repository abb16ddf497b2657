/*
 * Handles a click in the symbol grid. It takes the set chosen in the spinner and the clicked grid
 * position, resolves the icon name for the key, adds it as a category on the import screen and
 * then dismisses the symbol dialog.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.view.View;
import android.widget.AdapterView;

import java.util.Vector;

import vodafone.menion.android.smartmaps.gui.ImportDataScreen;
import vodafone.menion.android.smartmaps.icons.FileIcons;

class SymbolItemClickListener implements AdapterView.OnItemClickListener {
	final SymbolSpinnerListener owner;
	private final ImportDataScreen screen;
	private final Vector symbols;
	private final int index;
	private final String key;

	SymbolItemClickListener(SymbolSpinnerListener SymbolSpinnerListener,
			ImportDataScreen screen,
			Vector symbols,
			final int index,
			String key) {
	    this.owner = SymbolSpinnerListener;
	    this.screen = screen;
		this.symbols = symbols;
		this.index = index;
		this.key = key;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		screen.addCategory(((FileIcons) symbols
		        .get(index)).getIconName(key, position));
		// Reads the static GuiDialogs.dialog, so this closes whichever symbol dialog was created
		// last.
		GuiDialogs.dialog.dismiss();
	}
}
