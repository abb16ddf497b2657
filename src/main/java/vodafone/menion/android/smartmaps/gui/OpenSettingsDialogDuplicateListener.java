/*
 * Dialog button handler that starts SettingsView from GetLocation with the extra "type" set to 3.
 * It neither dismisses the dialog nor finishes GetLocation itself.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;
import android.content.Intent;

import vodafone.menion.android.smartmaps.settings.SettingsView;

class OpenSettingsDialogDuplicateListener implements DialogInterface.OnClickListener {
    final GetLocation location;

    OpenSettingsDialogDuplicateListener(GetLocation getLocation) {
        location = getLocation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(location, SettingsView.class);
        intent.putExtra("type", 3);
        location.startActivity(intent);
    }
}
