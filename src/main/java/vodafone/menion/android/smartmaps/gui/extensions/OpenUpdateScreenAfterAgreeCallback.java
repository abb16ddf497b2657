/*
 * Callback that UpdateSecondaryClickListener passes to showInternetDialogDueUpdate. Its execute
 * starts UpdateScreen, using the activity returned by Settings.getCurrentActivity() both as the
 * Intent's context and as the activity that starts it.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.Intent;

import vodafone.menion.android.smartmaps.gui.UpdateScreen;
import vodafone.menion.android.smartmaps.settings.Settings;

/**
 * Callback of menu No. 20095
 */
class OpenUpdateScreenAfterAgreeCallback extends ExpandableAction {
    private final UpdateSecondaryClickListener owner;

    OpenUpdateScreenAfterAgreeCallback(UpdateSecondaryClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(Settings.getCurrentActivity(), UpdateScreen.class);
        Settings.getCurrentActivity().startActivity(intent);
    }
}
