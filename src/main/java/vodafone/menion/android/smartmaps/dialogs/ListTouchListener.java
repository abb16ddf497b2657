package vodafone.menion.android.smartmaps.dialogs;

import android.view.MotionEvent;
import android.view.View;

import vodafone.menion.android.smartmaps.utils.StreamUtils;

class ListTouchListener implements View.OnTouchListener {
	final GeocacheListDialogTask owner;

	ListTouchListener(GeocacheListDialogTask caller) {
		owner = caller;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			// true when the touch ended left of the 50 dp wide strip at the right edge
			owner.owner.downloading = motionEvent.getX() < view.getWidth() - StreamUtils.dpToPx(50.0f);
		}
		// Returning false leaves the event unconsumed, so the list still handles the click.
		return false;
	}
}
