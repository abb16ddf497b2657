/*
 * Checked exception for download failures, carrying a message and the screen it came from.
 */
package vodafone.menion.android.smartmaps.gui;

class UpdateException extends Exception
{

	public UpdateException(UpdateScreen updateScreen,String message)
	{
	    super(message);
		this.updateScreen = updateScreen;
	}

	final UpdateScreen updateScreen;

}
