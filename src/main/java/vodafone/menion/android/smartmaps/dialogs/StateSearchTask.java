/*
 * Opens the state search prompt. It builds a list dialog over the countries from
 * GeocachingUtils.getCountries, wires the state confirm and cancel listeners, stores it in
 * service.dialog and shows it as cancelable.
 */
package vodafone.menion.android.smartmaps.dialogs;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;

class StateSearchTask implements Runnable
{
    final GeocachingService service;

    StateSearchTask(GeocachingService service)
    {
        this.service = service;
    }

    public void run()
    {
        // The dialog must be assigned before showDialog2, which shows only what service.dialog
        // holds at call time.
        service.dialog = GuiDialogs.createListDialog(Settings.getCurrentActivity(), ResourceStrings.getString2(R.string.find_by_state), GeocachingUtils.getCountries(), new StateConfirmListener(this), new StateCancelListener(this));
        service.showDialog2(true, new StateDismissListener(this));
    }
}
