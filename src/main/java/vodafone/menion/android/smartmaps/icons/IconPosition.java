package vodafone.menion.android.smartmaps.icons;

/**
 * An offset of -1 marks an icon loaded from its own file. For "android_" entries, offset and size
 * hold the bmpId.
 */
class IconPosition {

    final FileIcons owner;
    // start position of this icon in file
    int offset;
    // length of this icon in file
    int size;

    /**
     * Constructor of Icon class
     *
     * @param fi        file that contains the icon
     * @param fileStart start position of icon in file
     * @param fileSize  icon size in file
     */
    public IconPosition(FileIcons fi, int fileStart, int fileSize) {
        owner = fi;
        offset = fileStart;
        size = fileSize;
    }

    /**
     * Method for obtaining string representation of this object
     *
     * @return
     */
    @Override
    public String toString() {
        return "IconPosition:" + offset + ", " + size;
    }
}
