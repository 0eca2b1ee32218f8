package com.valtenix.util_pack.system;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's address book (needs READ_CONTACTS).
 */
public class PhoneUtil {

    private final Context context;

    public PhoneUtil(Context context) {
        this.context = context;
    }

    /**
     * Every phone number with its contact name. Numbers are given without spaces, dashes and the
     * +86 / 0086 country prefix, so they compare equal to the mobile numbers the server sends.
     * Without the permission, or with no address book, the list is empty.
     */
    public List<PhoneDto> getPhone() {
        List<PhoneDto> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String number = normalizeNumber(cursor.getString(1));
                    if (number.length() > 0) {
                        list.add(new PhoneDto(name, number));
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    static String normalizeNumber(String number) {
        if (number == null) {
            return "";
        }
        String n = number.replaceAll("[\\s\\-()]", "");
        if (n.startsWith("+86")) {
            n = n.substring(3);
        } else if (n.startsWith("0086")) {
            n = n.substring(4);
        }
        return n;
    }
}
