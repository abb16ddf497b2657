package vodafone.menion.android.smartmaps.poi;

import java.util.Comparator;

/**
 * Puts every PoiFile before every PouFile and sorts by name within each kind, so the split at
 * userOffset survives sorting.
 */
class PoiComparator implements Comparator {

	final PoiManager callBack;
	
	PoiComparator(PoiManager pmCallBack) {
		callBack = pmCallBack;
	}
	
	public int compare(AbstractFile file1, AbstractFile file2) {
		int ret = 0;
		if (file1 instanceof PoiFile && file2 instanceof PoiFile || file1 instanceof PouFile && file2 instanceof PouFile)
			ret = file1.getName().compareTo(file2.getName());
		else if (file1 instanceof PoiFile)
			ret = -1;
		else
			ret = 1;

		return ret;
	}

	@Override
	public int compare(Object file1, Object file2) {
		// The raw Comparator is called with Objects, so this forwards to the typed overload.
		return compare((AbstractFile) file1, (AbstractFile) file2);
	}
	
}
