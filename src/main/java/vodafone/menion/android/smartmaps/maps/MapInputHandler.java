/*
 * Callbacks a map input handler must provide: viewport changes, raw touches, map invalidation, and
 * switching interactivity.
 */
package vodafone.menion.android.smartmaps.maps;

import android.view.MotionEvent;

public interface MapInputHandler {

	/* interactions ********************************************************* */
	public void onViewportChanged(boolean zooming, boolean dragging);

	public void onTouch(MotionEvent motionEvent);

	public void onMapInvalidated();

	public void setInteractive(boolean interactive);
}
