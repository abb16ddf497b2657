package vodafone.menion.android.smartmaps.gui;

import android.view.MotionEvent;
import android.view.View;

import vodafone.menion.android.smartmaps.utils.StreamUtils;

class MapSelectTouchListener implements View.OnTouchListener {
	final MapSelect screen;

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// a touch away from the right edge opens the map instead of checking it
		if (motionevent.getAction() == 1)
			screen.openOnItemClick = motionevent.getX() < (float) view.getWidth()
					- StreamUtils.dpToPx(50F);
		// Action 1 is ACTION_UP, and the 50 dp strip on the right is the checkbox area. Returning
		// false lets the list still deliver the item click.
		return false;
	}

	MapSelectTouchListener(MapSelect mapselect) {
		screen = mapselect;
	}
}
