/*
 * Checks the address loader against a content provider that is registered under the contacts
 * authority and answers every query with the same fixed rows of contact id and postal text,
 * whatever the projection, selection or order. The test hands the loader two contacts and checks
 * which rows become list items.
 */
package vodafone.menion.android.smartmaps.contacts;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ContactDataLoaderTest {

	/** The phone's contacts as the postal address query sees them. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Contact 1 has two addresses and contact 3 has one. Contact 3 is not in the test's list,
		 * so its row must not produce an item.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {
					ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID,
					ContactsContract.CommonDataKinds.StructuredPostal.DATA });
			cursor.addRow(new Object[] { 1, "Main St 1\nPrague" });
			cursor.addRow(new Object[] { 3, "Elm 5" });
			cursor.addRow(new Object[] { 1, "Second 2" });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The picker for addresses lists each address of a contact once and drops contacts without one. */
	@Test
	public void eachAddressBecomesOneRow() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		// Creating the provider with this ProviderInfo binds it to the contacts authority, so
		// resolver queries there reach it.
		Robolectric.buildContentProvider(Contacts.class).create(info);

		ArrayList contacts = new ArrayList();
		contacts.add(new IconedListItem(1, "Anna"));
		contacts.add(new IconedListItem(2, "Bob"));
		ContactDataLoader.loadAddresses(contacts);

		// Bob (id 2) has no rows and is dropped. Anna's two rows give two items, so the list ends
		// with two entries.
		assertEquals(2, contacts.size());
		assertEquals("Anna", ((IconedListItem) contacts.get(0)).getTitle());
		// The line break inside the stored address comes back as a comma.
		assertEquals("Main St 1,Prague", ((IconedListItem) contacts.get(0)).getDescription());
		assertEquals("Second 2", ((IconedListItem) contacts.get(1)).getDescription());
	}
}
