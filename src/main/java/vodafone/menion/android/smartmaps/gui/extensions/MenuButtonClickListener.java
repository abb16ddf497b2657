/*
 * Click handler that opens ActionsManager's action picker for one menu button. It passes along the
 * slot position, the button and the activity captured at construction.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.app.Activity;
import android.view.View;

class MenuButtonClickListener implements View.OnClickListener
{
	private final MenuButton button;
	private final Activity activity;
	/**
	 * Slot index of the button, handed unchanged to the picker.
	 */
	private final int position;
    
    MenuButtonClickListener(int position, MenuButton button, Activity activity)
    {
        this.position = position;
        this.button = button;
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
    	ActionsManager.showActionPicker(position, button, activity);
    }
}
