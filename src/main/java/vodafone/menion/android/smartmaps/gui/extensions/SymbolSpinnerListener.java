/*
 * When a symbol set is picked in the spinner, loads that set's icons for the key into the shared
 * symbol grid. It also installs a click listener tied to that set, replacing the previous adapter
 * and listener.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import java.util.Vector;

import vodafone.menion.android.smartmaps.gui.ImportDataScreen;
import vodafone.menion.android.smartmaps.icons.FileIcons;

class SymbolSpinnerListener implements AdapterView.OnItemSelectedListener {
	private final Vector symbols;
	private final String key;
	private final ImportDataScreen screen;

	SymbolSpinnerListener(Vector symbols,
			final String key,
			ImportDataScreen screen) {
		this.symbols = symbols;
		this.key = key;
		this.screen = screen;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// show the icons of the selected set
		Bitmap[] iconSet = ((FileIcons) symbols.get(position)).getIcons(key);
		BitmapGridAdapter bga = new BitmapGridAdapter(screen, iconSet);
		GuiDialogs.symbolGrid.setAdapter(bga);
		// A new click listener is created on each selection so that it holds the current position
		// as the set index. For example, choosing the third set makes grid clicks resolve icons
		// from symbols.get(2).
		GuiDialogs.symbolGrid.setOnItemClickListener(new SymbolItemClickListener(
				SymbolSpinnerListener.this, 
				screen, 
				symbols,
				position, key));

	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
