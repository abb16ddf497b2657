package vodafone.menion.android.smartmaps.gui;

class UpdateException extends Exception
{

	public UpdateException(UpdateScreen updateScreen,String paramString)
	{
	    super(paramString);
		this.updateScreen = updateScreen;
	}

	final UpdateScreen updateScreen;

}
