/*
 * Clears the service's progressDialog field on cancel; a null field makes WikipediaReceiveTask
 * skip its results and makes ProgressTask build a new dialog.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final ProgressTask task;

    ProgressCancelListener(ProgressTask progressTask)
    {
        task = progressTask;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        task.owner.progressDialog = null;
    }
}
