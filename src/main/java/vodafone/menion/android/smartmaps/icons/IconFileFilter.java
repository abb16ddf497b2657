package vodafone.menion.android.smartmaps.icons;

import java.io.File;
import java.io.FileFilter;

/**
 * The single icon image files of the icons folder (PNG, JPEG, GIF, BMP); the .dat icon sets are
 * read on their own.
 */
class IconFileFilter implements FileFilter {

	final IconsManager manager;

	IconFileFilter(IconsManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean accept(File file) {
		String name = file.getName().toLowerCase();
		return file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")
				|| name.endsWith(".gif") || name.endsWith(".bmp"));
	}
}
