/*
 * Opens the keyword search prompt. It builds a text input dialog with an empty text argument,
 * wires it to the keyword confirm and cancel listeners, stores it in service.dialog and shows it
 * as cancelable.
 */
package vodafone.menion.android.smartmaps.dialogs;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;

class KeywordSearchTask implements Runnable
{
    final GeocachingService service;

    KeywordSearchTask(GeocachingService service)
    {
        this.service = service;
    }

    public void run()
    {
        // The assignment must come before showDialog2, which reads service.dialog to decide what
        // to show.
        service.dialog = GuiDialogs.createTextInputDialog(Settings.getCurrentActivity(), ResourceStrings.getString2(R.string.find_by_keyword), "", new KeywordSearchConfirmListener(this), new KeywordSearchCancelListener(this));
        service.showDialog2(true, new KeywordSearchDismissListener(this));
    }
}
