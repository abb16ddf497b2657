/*
 * Runnable that sets the text of the update screen's progress dialog, doing nothing if the field
 * has been cleared to null.
 */
package vodafone.menion.android.smartmaps.gui;

class SetMessageTask implements Runnable
{

  SetMessageTask(UpdateScreen updateScreen, String message)
  {
	  this.updateScreen = updateScreen;
	  this.message = message;
  }

    final UpdateScreen updateScreen;
    private final String message;
  
  public void run()
  {
    if (this.updateScreen.progressDialog != null)
      this.updateScreen.progressDialog.setMessage(this.message);
  }
}
