/*
 * Builds and shows a list dialog of device contacts. It reads every contact's id and display name,
 * optionally loads one kind of detail and drops contacts lacking it, then adds nicknames and
 * photos, sorts by title and passes the tapped item to a ContactSelectListener. An exception is
 * logged instead of showing the dialog.
 */
package vodafone.menion.android.smartmaps.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Collections;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

public class ContactListDialog {
	
	/**
	 * Loaded once when the class is initialised; every new item starts with it as icon, and its
	 * width sets the size photos are scaled to.
	 */
	public static Bitmap placeholderPicture = ImageUtils.loadBitmap(R.drawable.img_contact_list_picture);
	private static boolean useNicknames = true;
	private static AlertDialog dialog;
	
	public static void show(Activity activity, int contactFields, ContactSelectListener cal) {
		try {
			String[] projection= new String[] { 
				ContactsContract.Contacts._ID, 
				ContactsContract.Data.DISPLAY_NAME
			};
			Cursor contactsCursor = activity.managedQuery
				(ContactsContract.Contacts.CONTENT_URI, projection, null, null, null);
			// With no contacts the dialog has only a title plus the cancel button added below.
			if (contactsCursor.getCount() == 0) {
				dialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.contacts_with_address)
					.create();
				
			} else {
				ArrayList<IconedListItem> IconedListItems = new ArrayList<IconedListItem>();
				
				// read id and display name of every contact
				int idColIndex = contactsCursor.getColumnIndex(ContactsContract.Contacts._ID);
				int nameColIndex = contactsCursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
				for (int index = 0; index < contactsCursor.getCount(); index++) {
					contactsCursor.moveToPosition(index);
					IconedListItems.add(new IconedListItem(
							contactsCursor.getInt(idColIndex),
							contactsCursor.getString(nameColIndex),
							null,
							placeholderPicture));
				}
				
				// primary - all|emails|phones|addresses
				switch (contactFields) {
					// Codes: 0 keeps all contacts, 1 loads emails, 2 phones, 3 addresses; any
					// other value loads nothing but still runs the filter below.
					case 0:
						// complete set
						break;
					case 1:
						ContactDataLoader.loadEmails(IconedListItems);
						break;
					case 2:
						ContactDataLoader.loadPhones(IconedListItems);
						break;
					case 3:
						ContactDataLoader.loadAddresses(IconedListItems);
						break;
				}
				
				//between primary & secondary - remove contacts without desired info
				if (contactFields != 0) {
					// Walking backwards keeps the indices of unvisited items valid: with five
					// items, removing index 3 leaves indices 0 to 2 unchanged.
					for (int index = IconedListItems.size() - 1; index >= 0; index--) 
						if (IconedListItems.get(index).getDisplayDescription() == null) {
							IconedListItems.remove(index);
						}
				}
				
				//secondary - alltypes
				if (useNicknames) 
					ContactDataLoader.loadNicknames(IconedListItems);
				// Nicknames and photos come after filtering so they never decide which contacts
				// stay, and before sorting so a nickname sets the sort position.
				ContactDataLoader.loadPhotos(IconedListItems);
				
				Collections.sort(IconedListItems, new NameComparator());
				IconedListAdapter adapter = new IconedListAdapter(activity, IconedListItems, null, true);
				adapter.setDescriptionOptions(0, true);
				adapter.setLines(2);
				
				dialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.contacts_with_address)
					.setAdapter(adapter, new ContactClickListener(cal, IconedListItems))
					.create();
			}
			
			
			// Releases the cursor from the activity's management before closing it here, so the
			// activity no longer handles it in its lifecycle.
			activity.stopManagingCursor(contactsCursor);
			contactsCursor.close();
			dialog.setButton(AlertDialog.BUTTON_NEUTRAL, ResourceStrings.getString2(R.string.cancel), 
					new NoOpClickListener());
			dialog.setCancelable(true);
			dialog.setOwnerActivity(activity);
			dialog.show();
			
		} catch(Exception ex) {
			Logger.error("Contacts","showContactList(" + activity + ", " + contactFields + ")", ex);
		}
		
	}
	
}
