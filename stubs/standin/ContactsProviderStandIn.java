/*
 * Stands in for the device's contacts provider (authority com.android.contacts), which Robolectric
 * lacks. Contacts, raw contacts and data rows are kept in an in-memory SQLite database; it answers
 * the queries, inserts and deletes LocalDataModel makes: contacts by sort key, phones and emails by
 * contact id, the phone-lookup filter by number; data rows are read as a phone's provider gives them. Registered with
 * Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY).
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.PhoneNumberUtils;

public class ContactsProviderStandIn extends ContentProvider {

    private static final int CONTACTS = 1;
    private static final int RAW_CONTACTS = 2;
    private static final int DATA = 3;
    private static final int PHONES = 4;
    private static final int EMAILS = 5;
    private static final int PHONE_LOOKUP = 6;

    /** Where a contact's display name comes from, first found first. */
    private static final String[] NAME_SOURCES = {StructuredName.CONTENT_ITEM_TYPE,
            Organization.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE};

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/emails", EMAILS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
    }

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                StringBuilder dataColumns = new StringBuilder();
                for (int i = 1; i <= 15; i++) {
                    dataColumns.append(", data").append(i);
                }
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " display_name TEXT, sort_key TEXT COLLATE NOCASE)");
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                        + " mimetype TEXT" + dataColumns + ", normalized_number TEXT)");
                db.execSQL("CREATE VIEW view_data AS SELECT data._id AS _id, raw_contact_id, contact_id,"
                        + " display_name, sort_key, mimetype" + dataColumns + ", normalized_number FROM data"
                        + " JOIN raw_contacts ON raw_contacts._id = raw_contact_id"
                        + " JOIN contacts ON contacts._id = contact_id");
                // A contact goes with its raw contacts, a raw contact with its data rows and with its
                // contact once no other raw contact is left in it.
                db.execSQL("CREATE TRIGGER contacts_deleted AFTER DELETE ON contacts BEGIN"
                        + " DELETE FROM raw_contacts WHERE contact_id = OLD._id; END");
                db.execSQL("CREATE TRIGGER raw_contacts_deleted AFTER DELETE ON raw_contacts BEGIN"
                        + " DELETE FROM data WHERE raw_contact_id = OLD._id;"
                        + " DELETE FROM contacts WHERE _id = OLD.contact_id AND NOT EXISTS"
                        + " (SELECT 1 FROM raw_contacts WHERE contact_id = OLD.contact_id); END");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return mDb.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case DATA:
                return mDb.query("view_data", projection, selection, selectionArgs, null, null, sortOrder);
            case PHONES:
                return queryData(Phone.CONTENT_ITEM_TYPE, projection, selection, selectionArgs, sortOrder);
            case EMAILS:
                return queryData(Email.CONTENT_ITEM_TYPE, projection, selection, selectionArgs, sortOrder);
            case PHONE_LOOKUP:
                // PhoneLookup's _id is the contact's id
                return mDb.query("(SELECT contact_id AS _id, display_name, data1 AS number, data2 AS type,"
                                + " data3 AS label, mimetype, normalized_number FROM view_data)", projection,
                        "mimetype = ? AND normalized_number = ?", new String[]{Phone.CONTENT_ITEM_TYPE,
                                PhoneNumberUtils.normalizeNumber(uri.getLastPathSegment())},
                        null, null, sortOrder);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private Cursor queryData(String mimeType, String[] projection, String selection, String[] selectionArgs,
                             String sortOrder) {
        String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
        args[0] = mimeType;
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        }
        return mDb.query("view_data", projection,
                "mimetype = ?" + (selection == null ? "" : " AND (" + selection + ")"), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                // each new raw contact makes a contact of its own
                row.put("contact_id", mDb.insert("contacts", "display_name", new ContentValues()));
                return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI,
                        mDb.insert("raw_contacts", null, row));
            case DATA:
                if (Phone.CONTENT_ITEM_TYPE.equals(row.getAsString("mimetype"))) {
                    row.put("normalized_number", PhoneNumberUtils.normalizeNumber(row.getAsString(Phone.NUMBER)));
                }
                long id = mDb.insert("data", null, row);
                updateName(row.getAsString("raw_contact_id"));
                return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** Gives the contact of the raw contact its display name and sort key from its data rows. */
    private void updateName(String rawContactId) {
        Cursor contact = mDb.rawQuery("SELECT contact_id FROM raw_contacts WHERE _id = ?", new String[]{rawContactId});
        String contactId = contact.moveToFirst() ? contact.getString(0) : null;
        contact.close();
        if (contactId == null) {
            return;
        }
        String name = null;
        for (int i = 0; i < NAME_SOURCES.length && name == null; i++) {
            Cursor cursor = mDb.rawQuery("SELECT data1 FROM view_data WHERE contact_id = ? AND mimetype = ?"
                    + " AND data1 <> '' ORDER BY _id LIMIT 1", new String[]{contactId, NAME_SOURCES[i]});
            name = cursor.moveToFirst() ? cursor.getString(0) : null;
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        // The sort key here is the display name unchanged. The real provider derives the sort key
        // from the name according to the phonebook locale.
        values.put("sort_key", name);
        mDb.update("contacts", values, "_id = ?", new String[]{contactId});
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return mDb.delete("contacts", selection, selectionArgs);
            case RAW_CONTACTS:
                return mDb.delete("raw_contacts", selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates are refused here, unlike the real contacts provider, which accepts updates on
        // its contact and data URIs.
        throw new UnsupportedOperationException("update is not stood in for: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // This gives null for every URI. The real provider returns the MIME type of each URI it
        // serves.
        return null;
    }
}
