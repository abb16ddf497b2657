/*
 * Runnable that dismisses the update screen's progress dialog if one is showing and clears the
 * field, so later null checks see it gone and a second run does nothing.
 */
package vodafone.menion.android.smartmaps.gui;

class HideProgressTask implements Runnable
{

  HideProgressTask(UpdateScreen updateScreen)
  {
	  this.updateScreen = updateScreen;
  }

    final UpdateScreen updateScreen;


  public void run()
  {
    if (this.updateScreen.progressDialog != null)
    {
      this.updateScreen.progressDialog.dismiss();
      this.updateScreen.progressDialog = null;
    }
  }
}
