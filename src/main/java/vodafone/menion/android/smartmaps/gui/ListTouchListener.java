package vodafone.menion.android.smartmaps.gui;

import android.view.MotionEvent;
import android.view.View;

import vodafone.menion.android.smartmaps.utils.StreamUtils;

class ListTouchListener implements View.OnTouchListener {
    final PoiListUpdateRunnable owner;

    ListTouchListener(final PoiListUpdateRunnable runnable) {
        this.owner = runnable;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        // 1 is MotionEvent.ACTION_UP. It arrives before the item click, so ListItemClickListener
        // reads the updated flag.
        if (event.getAction() == 1) {
            // true when the touch was released left of the 50 dp strip at the right edge
            this.owner.owner.owner.selectionActive = event.getX() < view.getWidth() - StreamUtils.dpToPx(50.0F);
        }
        // Returning false leaves the touch to the list so item clicks still fire.
        return false;
    }
}
