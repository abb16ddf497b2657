/*
 * Click handler for the OK button of the long-press help dialog. Its empty onClick leaves only the
 * dialog's own dismissal.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener 
{
	final MenuButtonLongClickListener owner;

	DialogClickListener(MenuButtonLongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
