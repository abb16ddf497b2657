/*
 * Fills a list of contact items from the Android contacts provider, one kind of data per method.
 * Each method runs one content-resolver query, walks the rows, matches each row to items by
 * contact id and closes the cursor. Emails and phones are appended to the description of the first
 * matching item, nicknames replace the title, photos replace the icon, and addresses rebuild the
 * list itself. Items must already carry their contact ids and be IconedListItem instances, since
 * every method casts the raw list.
 */
package vodafone.menion.android.smartmaps.contacts;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

public class ContactDataLoader {
	
	/**
	 * load nicknames into given array
	 */
	public static void loadNicknames(ArrayList contacts) {
		// Only rows whose MIME type is the nickname kind are selected, and only the contact id and
		// nickname columns are read, so index 0 is the id and index 1 the name.
		Cursor nicknameCursor = AppContext.getApplication().
				getContentResolver().query
				(ContactsContract.Data.CONTENT_URI, 
					new String[] { 
						ContactsContract.Data.CONTACT_ID, 
						ContactsContract.CommonDataKinds.Nickname.NAME }, 
					ContactsContract.Data.MIMETYPE + 
						"=\"" + ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE + "\"", 
					null, null);
		Logger.info("DbUtils", "----- getNickNames (" + contacts.size() + "/" + nicknameCursor.getCount() + ") -----");
		while(nicknameCursor.moveToNext()) {
			int id = nicknameCursor.getInt(0);
			String nickname = nicknameCursor.getString(1);
			// Empty nicknames are skipped; with no break, every item with that id gets the
			// nickname, and a later row for the same contact overwrites an earlier one.
			if (nickname != null && nickname.length() > 0) 
				for (IconedListItem contact : (ArrayList<IconedListItem>) contacts) 
					if (contact.getId() == id) {
						contact.setTitle(nickname);
					}
		}
		nicknameCursor.close();
	}
	
	/**
	 * load emails into given array
	 */
	public static void loadEmails(ArrayList contacts) {
		Cursor emailCursor = AppContext.getApplication().getContentResolver().query
				(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, null, null, null);
		Logger.info("DbUtils", "----- getEmails (" + contacts.size() + "/" + emailCursor.getCount() + ") -----");
		while(emailCursor.moveToNext()) {
			int id = emailCursor.getInt(emailCursor.getColumnIndex
					(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
			String email = emailCursor.getString(emailCursor.getColumnIndex
					(ContactsContract.CommonDataKinds.Email.DATA));
			if (email != null && email.length() > 0) 
				for (IconedListItem contact : (ArrayList<IconedListItem>) contacts) 
					if (contact.getId() == id) {
						// The break stops at the first item with that id; each further email of
						// the same contact is appended to that same item.
						contact.appendDescription(email);
						break;
					}
		}
		emailCursor.close();
	}
	
	/**
	 * load phones into given array
	 */
	public static void loadPhones(ArrayList contacts) {
		Cursor phoneCursor = AppContext.getApplication().getContentResolver().query
				(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		Logger.info("DbUtils", "----- getPhones (" + contacts.size() + "/" + phoneCursor.getCount() + ") -----");
		while(phoneCursor.moveToNext()) {
			int id = phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
			String phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
			if (phone != null && phone.length() > 0) 
				for (IconedListItem contact : (ArrayList<IconedListItem>) contacts) 
					if (contact.getId() == id) {
						contact.appendDescription(phone);
						break;
					}
		}
		phoneCursor.close();
	}
	
	/**
	 * load addresses into given array
	 */
	public static void loadAddresses(ArrayList contacts) {
		Cursor addressCursor = AppContext.getApplication().getContentResolver().query
				(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, null, null, null);
		Logger.info("DbUtils", "----- getAddresses (" + contacts.size() + "/" + addressCursor.getCount() + ") -----");
		ArrayList result = new ArrayList();
		while(addressCursor.moveToNext()) {
			int id = addressCursor.getInt(addressCursor.getColumnIndex
					(ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID));
			String address = addressCursor.getString(addressCursor.getColumnIndex
					(ContactsContract.CommonDataKinds.StructuredPostal.DATA));
			Logger.info("DbUtils", "id:" + id + ", address:" + address);
			if (address != null && address.length() > 0) 
				for (IconedListItem contact : (ArrayList<IconedListItem>) contacts) 
					if (contact.getId() == id) {
						// Each address row yields a copy of the matched contact, so a contact with
						// two addresses appears twice and one with none drops out. Newlines become
						// commas, e.g. "Main St 1\nTown" turns into "Main St 1,Town".
						IconedListItem contactClone = new IconedListItem(contact);
						contactClone.setDescription(address.replaceAll("\n", ","));
						result.add(contactClone);
						break;
					}
		}
		addressCursor.close();
		
		// The input list is overwritten in place, so the caller's reference now holds only the
		// address copies, in the cursor's row order.
		contacts.clear();
		for (IconedListItem contact : (ArrayList<IconedListItem>) result) 
			contacts.add(contact);
	}
	
	/**
	 * load photos into given array
	 */
	public static void loadPhotos(ArrayList contacts) {
		Cursor photoCursor = AppContext.getApplication().
				getContentResolver().query
				(ContactsContract.Data.CONTENT_URI, 
					new String[] { ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DATA15 }, 
					ContactsContract.Data.DATA15 + "!=\"null\"", null, null);
		Logger.info("DbUtils", "----- getPhoto (" + contacts.size() + "/" + photoCursor.getCount() + ") -----");
		while(photoCursor.moveToNext()) {
			int id = photoCursor.getInt(photoCursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
			byte[] imageData = photoCursor.getBlob(photoCursor.getColumnIndex(ContactsContract.Data.DATA15));
			if (imageData != null && imageData.length > 0) 
				for (IconedListItem contact : (ArrayList<IconedListItem>) contacts) 
					if (contact.getId() == id) {
						// The decoded photo is scaled to the placeholder's width so photos and
						// placeholders line up; as with nicknames, every matching item is updated
						// and a later row wins.
						contact.setIconBitmap(ImageUtils.scaleToWidth(BitmapFactory.decodeByteArray
								(imageData, 0, imageData.length), ContactListDialog.placeholderPicture.getWidth()));
					}
		}
		photoCursor.close();
	}
	
}
