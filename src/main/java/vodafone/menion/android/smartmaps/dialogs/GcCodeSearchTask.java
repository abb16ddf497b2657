/*
 * Opens the geocache code prompt. It builds a text input dialog wired to the confirm and cancel
 * button listeners, stores it in the service's dialog field, and shows it as cancelable with its
 * own cancel listener.
 */
package vodafone.menion.android.smartmaps.dialogs;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;

class GcCodeSearchTask implements Runnable
{
    final GeocachingService service;

    GcCodeSearchTask(GeocachingService service)
    {
        this.service = service;
    }

    public void run()
    {
        // The dialog must be stored in service.dialog before showDialog2 runs, because showDialog2
        // shows whatever that field holds and does nothing while it is null.
        service.dialog = GuiDialogs.createTextInputDialog(Settings.getCurrentActivity(), ResourceStrings.getString2(R.string.find_by_gc_code), "GC", new GcCodeConfirmListener(this), new GcCodeCancelListener(this));
        service.showDialog2(true, new GcCodeDismissListener(this));
    }
}
