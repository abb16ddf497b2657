/*
 * Passes a tap in the contact dialog to the caller's listener, then closes the dialog; the tapped
 * position indexes the same list the adapter shows, so both must keep one order.
 */
package vodafone.menion.android.smartmaps.contacts;

import android.content.DialogInterface;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;

class ContactClickListener implements DialogInterface.OnClickListener {
	
	private final ContactSelectListener listener;
	private final ArrayList contacts;
	
	ContactClickListener(ContactSelectListener listener, ArrayList contacts) {
		this.listener = listener;
		this.contacts = contacts;
	}

	@Override
	public void onClick(DialogInterface dialog , int which) {
		listener.onContactSelected((IconedListItem) contacts.get(which));
		dialog.dismiss();
	}
}
