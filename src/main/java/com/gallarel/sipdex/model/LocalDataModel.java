/*
 * Reads the device address book through the Contacts provider, writes new contacts into it,
 * deletes them, and stores two integer settings in a private SharedPreferences file.
 * getLocalContacts builds a sorted list of Contact objects that carry only an id, a name and a
 * one-letter index, and caches that list through LightCacheUtil. getLocalContactCompleteInfo then
 * fills in numbers, labels and email for one of those contacts, using the same id that
 * deleteLocalContact takes. SIP numbers are written with the custom label
 * Const.PHONE_TYPE_SIP_LABEL and are recognised by that same label when read back.
 */
package com.gallarel.sipdex.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.gallarel.sipdex.bean.Contact;
import com.gallarel.sipdex.common.Const;
import com.gallarel.sipdex.utils.LightCacheUtil;

import java.util.ArrayList;
import java.util.regex.Pattern;

import opensource.jpinyin.PinyinHelper;

/**
 * 用于手机本地数据的管理
 * 操作系统本地的存储方式包括但不限于：
 *  android存储数据的方式：数据库、SharePreference、FileIO等。
 *  <p>
 *  ——本地：本地偏好配置、联系人列表的增删改储存，以及支持中文拼音、首字母查询
 */
public class LocalDataModel implements DataModel.ILocalDataModel {

    /**
     * Name of the private preferences file shared by the line number and SIP core settings; both
     * keys below live in this one file.
     */
    private static final String PREFERENCE_APP = "preference_app";
    private static final String PREFERENCE_SIP_LINE_NUMBER = "preference_sip_line_number";
    private static final String PREFERENCE_SIP_CORE = "preference_sip_core";

    /**
     * volatile so that the double-checked lock in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile LocalDataModel mInstance;

    private LocalDataModel() {

    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    static LocalDataModel getInstance() {
        if (mInstance == null) {
            synchronized (LocalDataModel.class) {
                if (mInstance == null) {
                    mInstance = new LocalDataModel();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取本地通讯录联系人基本信息
     * <p>
     * 包括联系人Id、姓名、字母索引。
     * @return 联系人列表
     */
    @Override
    public ArrayList<Contact> getLocalContacts(Context context, boolean isCacheChanged) {
        // A cached list is returned as-is unless isCacheChanged is true; a cache miss (null) or a
        // forced refresh falls through to a fresh provider query.
        LightCacheUtil cache = LightCacheUtil.get(context);
        //noinspection unchecked
        ArrayList<Contact> result = (ArrayList<Contact>) cache.getAsObject(Const.CACHE_KEY_LOCAL_CONTACTS);
        if (result != null && !isCacheChanged) {
            return result;
        }
        result = new ArrayList<>();
        // Queries every contact ordered by the primary sort key, so the letter groups built below
        // arrive already in order.
        Uri contactsUri = Uri.parse("content://com.android.contacts/contacts");
        ContentResolver contentResolver = context.getContentResolver();
        String sortBy = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY;
        // The cursor may be null, and the loop below is guarded for that case.
        Cursor cursor = contentResolver.query(contactsUri, null, null, null, sortBy);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Columns are looked up by name. If a lookup fails, the exception is caught
                    // below and the contacts added so far are still returned and cached.
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                    String sortKey = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    // Only the first character of the sort key is used, reduced to its short
                    // pinyin and lower-cased so one letter can be checked; a contact with no sort
                    // key (no name) goes into the "#" group below.
                    sortKey = sortKey == null || sortKey.isEmpty() ? "#" : PinyinHelper.getShortPinyin(sortKey.substring(0, 1)).toLowerCase();
                    //字符匹配模式
                    Pattern pattern = Pattern.compile("[a-z]");
                    // Example: sort key "张三" gives first character "张", short pinyin "z", which
                    // matches and is stored as "Z". A first character whose reduced form is not a
                    // single letter a–z, such as a digit, becomes "#".
                    if (!pattern.matcher(sortKey).matches()) {
                        sortKey = "#";
                    }
                    // Numbers and email are left null here; getLocalContactCompleteInfo fills them
                    // on demand for a single contact.
                    result.add(new Contact(id, name, null, sortKey.toUpperCase(), null));
                }
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so the caller always gets a list, possibly empty
            // or partial.
            Log.e("SipCall", "[LocalDataModel]getLocalContacts error", e);
        } finally {
            // Closed in finally so the cursor is released on both the normal path and the
            // exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        //数据不为空，则保存到缓存中，30分钟才申请更新
        if (!result.isEmpty()) {
            // Only a non-empty list is cached, so an empty result (no contacts or a failed query)
            // causes a fresh query on the next call instead of being served from the cache.
            cache.put(Const.CACHE_KEY_LOCAL_CONTACTS, result, Const.CACHE_PERIOD);
        }
        return result;
    }

    /**
     * 获取本地联系人完整信息
     * @param result 传入的联系人实体
     */
    @Override
    public void getLocalContactCompleteInfo(Context context, Contact result) {
        //获取电话号码
        Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // Selects the Phone data rows whose contact id equals the id of the passed Contact, which
        // comes from getLocalContacts.
        Cursor phoneCursor = context.getContentResolver().query(phoneUri, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + result.getId(), null, null);
        // numbers and labels are parallel lists: labels.get(i) describes numbers.get(i), and
        // saveNewLocalContact relies on the same pairing.
        ArrayList<String> numbers = new ArrayList<>();
        ArrayList<Integer> labels = new ArrayList<>();
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                numbers.add(phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                //通话类型为0：表示SIP通话；
                if (phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL)) != null && phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL)).equals(Const.PHONE_TYPE_SIP_LABEL)) {
                    // A row carrying the custom label that saveNewLocalContact writes for SIP
                    // numbers is reported as Const.PHONE_TYPE_SIP, so SIP numbers stay
                    // recognisable after being saved and read back.
                    labels.add(Const.PHONE_TYPE_SIP);
                } else {
                    // Any other row keeps the provider's own numeric phone type.
                    labels.add(phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
                }
            }
            // With no matching rows, both lists stay empty and are still set on the contact below.
            phoneCursor.close();
        }
        // Existing numbers and labels on the contact are replaced, even by empty lists.
        result.setNumbers(numbers);
        result.setLabels(labels);
        //获取邮箱
        String mail = "";
        Uri emailUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
        // Reads every email row of the contact. The loop overwrites mail on each row, so the last
        // row wins, and with no rows the email is set to "".
        Cursor emailCursor = context.getContentResolver().query(emailUri, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " =" + result.getId(), null, null);
        if (emailCursor != null) {
            while (emailCursor.moveToNext()) {
                mail = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            }
            emailCursor.close();
        }
        result.setEmail(mail);
    }

    /**
     * 添加联系人并保存到通讯录中
     * @param newContact 填写的完整联系人实体
     */
    @Override
    public void saveNewLocalContact(Context context, Contact newContact) {
        // One ContentValues is reused for every row. Each block clears it first so columns from
        // one data row never leak into the next.
        ContentValues values = new ContentValues();
        //1.插入一条空的数据，目的是返回id,用于表示同一条数据
        Uri rawContactUri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
        // The provider returns the URI of the new empty raw contact; its id ties every data row
        // inserted below to that same contact.
        long rawContactId = ContentUris.parseId(rawContactUri);
        //2.向data表插入姓名数据
        if (newContact.getName() != null && !newContact.getName().isEmpty()) {
            // A name row is written only for a non-empty name, so a nameless contact gets no
            // StructuredName row.
            values.clear();
            values.put(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactId);
            //设置内容类型
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, newContact.getName());
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
        //3.向data表插入邮箱数据
        if (newContact.getEmail() != null && !newContact.getEmail().isEmpty()) {
            values.clear();
            values.put(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Email.DATA, newContact.getEmail());
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
        //4.向data表插入联系电话数据
        if (newContact.getNumbers() != null && !newContact.getNumbers().isEmpty()) {
            //联系电话
            for (int i = 0; i < newContact.getNumbers().size(); i++) {
                // Null or empty numbers are skipped. The label is read at the same index i, so
                // labels must have at least as many entries as numbers.
                if (newContact.getNumbers().get(i) != null && !newContact.getNumbers().get(i).isEmpty()) {
                    values.clear();
                    values.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, newContact.getNumbers().get(i));
                    //如果SIP拨号
                    if (newContact.getLabels().get(i) == Const.PHONE_TYPE_SIP) {
                        // SIP numbers are stored as TYPE_CUSTOM with the SIP label, which is the
                        // form getLocalContactCompleteInfo checks for.
                        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);
                        values.put(ContactsContract.CommonDataKinds.Phone.LABEL, Const.PHONE_TYPE_SIP_LABEL);
                    } else {
                        //其他类型
                        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, newContact.getLabels().get(i));
                    }
                    // Each non-empty number becomes its own Phone data row under the same raw
                    // contact.
                    context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                }
            }
            //添加到SIP通话表
            for (int i = 0; i < newContact.getNumbers().size(); i++) {
                // Second pass over the same numbers: each SIP number is also written as a
                // SipAddress row, so it ends up in two rows, one as a phone number and one as a
                // SIP address.
                if (newContact.getNumbers().get(i) != null && !newContact.getNumbers().get(i).isEmpty()) {
                    //如果SIP拨号
                    if (newContact.getLabels().get(i) == Const.PHONE_TYPE_SIP) {
                        values.clear();
                        values.put(ContactsContract.CommonDataKinds.SipAddress.RAW_CONTACT_ID, rawContactId);
                        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.SipAddress.SIP_ADDRESS, newContact.getNumbers().get(i));
                        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }
            }
        }
        //5.向data表插入组织信息
        if ((newContact.getCompany() != null && !newContact.getCompany().isEmpty())
                || (newContact.getCompanyDepartment() != null && !newContact.getCompanyDepartment().isEmpty())
                || (newContact.getCompanyPosition() != null && !newContact.getCompanyPosition().isEmpty())) {
            // A single Organization row holds whichever of company, department and title are
            // non-empty; it is written if at least one of them is.
            values.clear();
            values.put(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
            if (newContact.getCompany() != null && !newContact.getCompany().isEmpty()) {
                values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, newContact.getCompany());
            }
            if (newContact.getCompanyDepartment() != null && !newContact.getCompanyDepartment().isEmpty()) {
                values.put(ContactsContract.CommonDataKinds.Organization.DEPARTMENT, newContact.getCompanyDepartment());
            }
            if (newContact.getCompanyPosition() != null && !newContact.getCompanyPosition().isEmpty()) {
                values.put(ContactsContract.CommonDataKinds.Organization.TITLE, newContact.getCompanyPosition());
            }
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
        //6.向data表插入家庭地址信息
        if ((newContact.getPersonalCountry() != null && !newContact.getPersonalCountry().isEmpty())
                || (newContact.getPersonalCity() != null && !newContact.getPersonalCity().isEmpty())
                || (newContact.getPersonalPostcode() != null && !newContact.getPersonalPostcode().isEmpty())) {
            // Country, city and postcode go together into one StructuredPostal row, written if any
            // of the three is non-empty.
            values.clear();
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
            if (newContact.getPersonalCountry() != null && !newContact.getPersonalCountry().isEmpty()) {
                values.put(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, newContact.getPersonalCountry());
            }
            if (newContact.getPersonalCity() != null && !newContact.getPersonalCity().isEmpty()) {
                values.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, newContact.getPersonalCity());
            }
            if (newContact.getPersonalPostcode() != null && !newContact.getPersonalPostcode().isEmpty()) {
                values.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, newContact.getPersonalPostcode());
            }
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
        //7.向data表插入公司地址信息
        if (newContact.getCompanyAddress() != null && !newContact.getCompanyAddress().isEmpty()) {
            // The company address is a separate postal row whose free-text DATA holds the whole
            // address, typed as work.
            values.clear();
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.DATA, newContact.getCompanyAddress());
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
        //8.向data表插入家庭地址信息
        if (newContact.getPersonalAddress() != null && !newContact.getPersonalAddress().isEmpty()) {
            // The home address is likewise its own free-text postal row, typed as home, and is
            // kept apart from the country/city/postcode row above.
            values.clear();
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.DATA, newContact.getPersonalAddress());
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
    }

    /**
     * 保存修改后的联系人信息至本地
     * @param editContact 编辑后的完整联系人实体（包括其id）
     */
    @Override
    public void saveEditLocalContact(Context context, Contact editContact) {
        //todo 如何精确查找联系人所要更新数据的列数？
        //data表的uri
        Uri uri = Uri.parse("content://com.android.contacts/data");
    }

    /**
     * 使用联系人的id，删除通讯录里指定的这一个联系人信息
     * @param contactId 联系人id
     * @return 是否需要进行列表刷新
     */
    @Override
    public boolean deleteLocalContact(Context context, String contactId) {
        try {
            // Deletes the aggregated contact by id, then the raw contacts that point at it. The id
            // is passed as a selection argument rather than concatenated.
            context.getContentResolver().delete(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts._ID + " =?", new String[]{contactId});
            //RAW_CONTACT_ID(原始联系人ID)表示属于同一联系人的不同信息
            context.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts.CONTACT_ID + " =?", new String[]{contactId});
            // True means both delete calls returned without throwing, whether or not any rows
            // matched.
            return true;
        } catch (Exception e) {
            Log.e("SipCall", "[LocalDataModel]deleteLocalContact error", e);
            return false;
        }
    }

    @Override
    public void setLineNumber(Context context, int number) {
        // apply() commits in the background, but the new value is visible to getLineNumber
        // immediately.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_APP, Context.MODE_PRIVATE).edit();
        editor.putInt(PREFERENCE_SIP_LINE_NUMBER, number).apply();
    }

    @Override
    public int getLineNumber(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_APP, Context.MODE_PRIVATE);
        // Returns 0 when the line number has never been set.
        return preferences.getInt(PREFERENCE_SIP_LINE_NUMBER, 0);
    }

    @Override
    public String queryContactByNumber(Context context, String incomingNumber) {
        String callerName = "";
        Cursor cursor = null;
        try {
            // The incoming number is appended as a path segment of the PhoneLookup filter URI, and
            // the provider does the number matching.
            Uri uri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI.buildUpon().appendPath(incomingNumber).build();
            //显示联系人
            String[] cols = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
            cursor = context.getContentResolver().query(uri, cols, null, null, null);
            // Only the first matching contact's name is used. With no match, a null cursor or an
            // exception, the result stays "".
            if (cursor != null && cursor.moveToFirst()) {
                callerName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            }
        } catch (Exception e) {
            // Errors are printed and swallowed; the caller then receives "".
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return callerName;
    }

    @Override
    public void setSIPCoreType(Context context, int type) {
        // Stored in the same file as the line number, under its own key, with the same background
        // apply() behaviour.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_APP, Context.MODE_PRIVATE).edit();
        editor.putInt(PREFERENCE_SIP_CORE, type).apply();
    }

    @Override
    public int getSIPCoreType(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_APP, Context.MODE_PRIVATE);
        // Returns 0 when the SIP core type has never been set.
        return preferences.getInt(PREFERENCE_SIP_CORE, 0);
    }
}
