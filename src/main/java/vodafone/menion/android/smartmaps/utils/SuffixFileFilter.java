package vodafone.menion.android.smartmaps.utils;

import java.io.File;
import java.io.FileFilter;

class SuffixFileFilter implements FileFilter {
	
	private final String suffix;
	
	/**
	 * Constructor method
	 * 
	 * @param suffix
	 */
	SuffixFileFilter(String suffix) {
		this.suffix = suffix;
	}

	/**
	 * Check if file has set suffix
	 * 
	 * @param pathname
	 */
	@Override
	public boolean accept(File pathname) {
		// Only the file name is lower-cased, so the suffix must be lower-case: ".map" matches
		// "A.MAP", but ".MAP" matches nothing. Folders with matching names are accepted too.
		return pathname.getName().toLowerCase().endsWith(suffix);
	}

}
