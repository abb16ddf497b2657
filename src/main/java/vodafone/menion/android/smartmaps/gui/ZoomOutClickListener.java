/*
 * Lowers the profile view's zoom by one per press, down to one, where the whole profile fits the
 * plot. It then invalidates the view, so the next draw clamps the scroll to the narrower content.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener {
    final TrackProfileScreen screen;

    ZoomOutClickListener(TrackProfileScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        if(this.screen.profileView.zoom > 1.0F) {
            ProfileView profileView = this.screen.profileView;
            profileView.zoom -= 1.0F;
            this.screen.profileView.invalidate();
        }

    }
}
