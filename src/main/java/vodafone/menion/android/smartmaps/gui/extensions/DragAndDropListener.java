package vodafone.menion.android.smartmaps.gui.extensions;

/**
 * Told by TouchListView while a row is dragged and when it is dropped.
 */
public interface DragAndDropListener {

    void onDrop(int dragPosition, int dropPosition);

    void onDragMove(int dragPosition, int dropPosition);
}
