/*
 * On a long press of a bound menu button, asks whether to remove the named item, and Yes hands the
 * button and its slot index to RemoveConfirmListener. Returning true consumes the event.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.app.Activity;
import android.view.View;

import vodafone.menion.android.smartmaps.R;

class MenuLongClickListener implements View.OnLongClickListener {
	final ExtensionMenuItem owner;
	private final Activity activity;
	private final MenuButton view;
	private final int index;

	MenuLongClickListener(ExtensionMenuItem ExtensionMenuItem,
			Activity activity,
			MenuButton view,
			final int index) {
		this.owner = ExtensionMenuItem;
		this.activity = activity;
		this.view = view;
		this.index = index;
	}

	@Override
	public boolean onLongClick(View v) {
		GuiDialogs.showQuestion(activity, 
				activity.getString(R.string.remove_x, owner.name),
				new RemoveConfirmListener(this, view, index, activity));
		
		return true;
	}
	
	
}
