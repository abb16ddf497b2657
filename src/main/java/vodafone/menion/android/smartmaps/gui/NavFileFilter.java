/*
 * Accepts files whose name ends in nav in any letter case, with or without a dot, so X.NAV and
 * xnav both pass.
 */
package vodafone.menion.android.smartmaps.gui;

import java.io.File;
import java.io.FileFilter;

class NavFileFilter implements FileFilter {
	NavFileFilter() {
	}

	@Override
	public boolean accept(File file) {
		return file.getName().toLowerCase().endsWith("nav");
	}
}
