/*
 * Registers a fake phone address book, opens the contacts screen from the friends list and checks
 * which contacts are matched to members. The AddressBook provider answers every query with the
 * same rows, whose numbers line up with members the test adds. The test then sends a friend
 * request from the first match and checks the side bar's letter jump.
 */
package com.valtenix.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;

import com.valtenix.R;
import com.valtenix.activity.friend.ActivityMyFriendListUser;
import com.valtenix.activity.mail_list.ActivityMailList;
import com.valtenix.support.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.store.FriendStore;
import server.store.User;

/** Members found among the phone's contacts, and a request to one of them. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Rule public Backend backend = new Backend();

    /** Members among the contacts besides Mei, filed under letters after hers, down to Z. */
    private static final String[] COLLEAGUES = {"Nina", "Olga", "Pia", "Rose", "Sara", "Tina", "Zoe"};

    /** The phone's address book: a member's number, a stranger's, and the colleagues'. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Whatever URI, projection or selection is asked for, the cursor has only the display
            // name and number columns and the same fixed rows.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            // Mei's number carries a country code and separators, yet the test expects her to be
            // found, so matching must ignore that formatting.
            c.addRow(new Object[]{"美美", "+86 138-0000-0102"});
            // No member has this number, so this contact must not appear among the found rows.
            c.addRow(new Object[]{"老张", "139 0000 9999"});
            for (int i = 0; i < COLLEAGUES.length; i++) {
                // "1380000011" + i gives 13800000110 to 13800000116, the same numbers the test
                // registers for the seven colleagues.
                c.addRow(new Object[]{"同事" + i, "1380000011" + i});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // getType, insert, delete and update are never used, since the app reads the provider
            // only through query.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactWhoIsAMemberCanBeAdded() {
        // Registering under ContactsContract.AUTHORITY makes the app's contact queries reach
        // AddressBook.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        User me = backend.signIn("13800000101", 1, "Li");
        User mei = backend.store().addMember("13800000102", 2, "Mei");
        // Lan is a member but not in the address book, so she must not be listed.
        backend.store().addMember("13800000103", 2, "Lan");
        for (int i = 0; i < COLLEAGUES.length; i++) {
            backend.store().addMember("1380000011" + i, 2, COLLEAGUES[i]);
        }

        ActivityMyFriendListUser friends = SearchAndAddTest.openFriendList(backend);
        RecyclerView list = (RecyclerView) friends.findViewById(R.id.userSearchList);
        People.tap(list, friends.getString(R.string.tongxunlu));
        ActivityMailList contacts = Backend.open(Backend.nextScreen(friends), ActivityMailList.class);

        RecyclerView found = (RecyclerView) contacts.findViewById(R.id.recyclerView);
        Backend.waitUntil("the member among the contacts", () -> People.showsText(found, "Mei")
                && People.showsText(found, "（美美）"));
        // Mei and the seven colleagues each begin with a different letter, so the expected 2 + 2 ×
        // 7 = 16 rows match a header and a row for each of eight members.
        assertEquals(2 + 2 * COLLEAGUES.length, found.getAdapter().getItemCount());
        // The first 添加 button belongs to Mei, whose letter sorts before all the colleagues'.
        People.tap(found, "添加");
        Backend.waitForMessage(contacts, contacts.getString(R.string.apply_user_send));
        // request(from, to): the request from Li to Mei is recorded and left waiting.
        assertEquals(FriendStore.WAITING, backend.store().friends().request(me.id, mei.id).status);

        // Touching Z on the side bar brings Z's header into view.
        assertFalse(People.showsText(found, "Z"));
        People.touchLetter(contacts.findViewById(R.id.hintSideBar), 'Z');
        assertTrue(People.showsText(found, "Z"));
    }
}
