/*
 * Handles a long press on a menu button by showing an AlertDialog. The dialog has a custom title
 * built from the icon's bitmap and the title, the message, and an OK button. The icon must be a
 * BitmapDrawable, because it is cast unchecked. Returning true consumes the long press.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

class MenuButtonLongClickListener implements View.OnLongClickListener
{

	final MenuButton button;  
	private final Drawable icon;

	private final String title;
	private final String message;

	MenuButtonLongClickListener(MenuButton button, Drawable icon, String title, String message) {
		this.button = button;
		this.icon = icon;
		this.title = title;
		this.message = message;
	}

	@Override
	public boolean onLongClick(View view) 
	{
		new AlertDialog.Builder(button.getContext())
		.setCustomTitle(GuiDialogs.createTitleView(button.getContext(), ((BitmapDrawable)icon).getBitmap(), title, false))
		.setMessage(message)
		.setPositiveButton(ResourceStrings.getString2(R.string.ok), new DialogClickListener(this)).show();
		return true;
	}
}
