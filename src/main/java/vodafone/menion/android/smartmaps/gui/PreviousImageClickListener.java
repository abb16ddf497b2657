/*
 * Zoom-out handler for ImageViewer: each click lowers scale by the static zoomStep, then
 * applyTransform redraws with the new value.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

class PreviousImageClickListener implements View.OnClickListener {
    final ImageViewer viewer;

    PreviousImageClickListener(ImageViewer imageViewer) {
        viewer = imageViewer;
    }

    @Override
    public void onClick(View view) {
        ImageViewer imageViewer = viewer;
        imageViewer.scale = imageViewer.scale - ImageViewer.zoomStep;
        viewer.applyTransform();
    }
}
