/*
 * Runnable that dismisses the update screen's progress dialog when run, without clearing the field
 * as HideProgressTask does.
 */
package vodafone.menion.android.smartmaps.gui;

class DismissDialogTask implements Runnable
{

  DismissDialogTask(UpdateScreen updateScreen)
  {
	  this.updateScreen = updateScreen;
  }

    final UpdateScreen updateScreen;

  public void run()
  {
    this.updateScreen.progressDialog.dismiss();
  }
}
