/*
 * Raises the profile view's zoom by one per press, up to a cap of ten. It then invalidates the
 * view, so the next draw rebuilds the path and clamps the scroll to the wider content.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

class ZoomInClickListener implements View.OnClickListener {
    final TrackProfileScreen screen;

    ZoomInClickListener(TrackProfileScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        if(this.screen.profileView.zoom < 10.0F) {
            ProfileView profileView = this.screen.profileView;
            profileView.zoom += 1.0F;
            this.screen.profileView.invalidate();
        }

    }
}
