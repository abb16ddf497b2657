/*
 * Holds one image's id, byte offset and length within a PopFile.
 */
package vodafone.menion.android.smartmaps.poi;

class PopEntry {
	int imageId;
	int offset, length;

	final PopFile owner;

	public PopEntry(PopFile file, int id, int offset) {
		owner = file;
		this.imageId = id;
		this.offset = offset;		
	}
}
