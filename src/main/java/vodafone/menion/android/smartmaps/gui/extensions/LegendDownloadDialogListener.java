/*
 * Dialog handler that answers the legend question by performing a click on the action that
 * ActionsManager holds under id 20090.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.DialogInterface;

class LegendDownloadDialogListener implements DialogInterface.OnClickListener
{

    final LegendClickListener legendButton;

    LegendDownloadDialogListener(LegendClickListener listener)
    {
        legendButton = listener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // The button index i is not checked, so any dialog button wired to this listener triggers
        // the action.
        ActionsManager.getAction(20090).performClick();
    }
}
