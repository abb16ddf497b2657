/*
 * Collapsible action bound to the track record screen whose perform method does nothing, so
 * running it has no effect.
 */
package vodafone.menion.android.smartmaps.gui;

import vodafone.menion.android.smartmaps.gui.extensions.CollapsibleAction;

class TrackRecordNoOpCallback extends CollapsibleAction {
    final TrackRecordScreen screen;

    TrackRecordNoOpCallback(TrackRecordScreen screen) {
        this.screen = screen;
    }

    @Override
    public void perform() {
    }
}
