/*
 * Handles a choice made in the action picker. It binds the picked action to the menu button,
 * records its id on the button, persists the left panel actions and shows a hint toast.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

class MenuButtonSelectListener implements DialogInterface.OnClickListener
{
	private final int index;
	private final ArrayList items;
	private final MenuButton button;
	private final Activity activity;
    
    MenuButtonSelectListener(ArrayList items, int index, MenuButton button, Activity activity)
    {
    	this.items = items;
        this.index = index;
        this.button = button;
        this.activity = activity;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
    	// which indexes the same items list the picker displayed. The item's id is the key into
    	// ActionsManager.actions.
    	final int id = ((IconedListItem)items.get(which)).getId();
		((ExtensionMenuItem)ActionsManager.actions.get(id)).bindButton(index, button, activity);
        // button.extra now holds the chosen action id, and it is assigned before the save call
        // below.
        button.extra = id;
        ActionsManager.saveLeftPanelActions();
        NotificationHelper.showToastShortRes(R.string.qei_you_can_remove_button_by_long_click);
	}
}
