/*
 * Receives the contact item the user picked in the contact dialog.
 */
package vodafone.menion.android.smartmaps.contacts;

import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;

public interface ContactSelectListener {
	public void onContactSelected(IconedListItem contact);
}
