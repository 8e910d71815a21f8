/*
 * Fetches data over HTTP with a shared OkHttpClient: a session token, the company contact
 * directory and an app version message. getRemoteContacts first calls getSession, then sends the
 * returned token as a header to fetch the directory, turns each entry into a Contact with a
 * one-letter index, and caches the list. queryContactByNumber looks only at that cached list.
 * Every request runs synchronously with execute(), and the static client and cache are set up only
 * by getInstance(context), which must run before any other method.
 */
package com.gallarel.sipdex.model;

import android.content.Context;
import android.util.Log;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.bean.Contact;
import com.gallarel.sipdex.bean.param.SessionParam;
import com.gallarel.sipdex.bean.result.CompanyContacts;
import com.gallarel.sipdex.bean.result.Session;
import com.gallarel.sipdex.bean.result.VersionMessage;
import com.gallarel.sipdex.common.Const;
import com.gallarel.sipdex.utils.CommonUtils;
import com.gallarel.sipdex.utils.LightCacheUtil;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import opensource.jpinyin.PinyinHelper;

/**
 * 用于手机从服务器中获取数据
 * <p>
 * 服务器中的数据包括但不限于：
 *  发起网络请求的方式：Volley、okHttp等。
 *  <p>
 *  ——远程：鉴权认证获取Token，获取公司目录联系人列表
 */
class RemoteDataModel implements DataModel.IRemoteDataModel {

    //单例okHttpClient
    private static OkHttpClient mClient;
    /**
     * volatile for the double-checked lock in getInstance.
     */
    private static volatile RemoteDataModel mInstance;
    /**
     * Static and set from the first context passed to getInstance; shared by getRemoteContacts and
     * queryContactByNumber.
     */
    private static LightCacheUtil mCache;

    private RemoteDataModel() {

    }

    /**
     * The client and cache are created outside the lock, and only the first call's context is
     * used. The read and write timeouts come from integer resources in milliseconds.
     */
    public static RemoteDataModel getInstance(Context context) {
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .readTimeout(context.getResources().getInteger(R.integer.config_http_read_timeout), TimeUnit.MILLISECONDS)
                    .writeTimeout(context.getResources().getInteger(R.integer.config_http_write_timeout), TimeUnit.MILLISECONDS)
                    .build();
        }
        if (mCache == null) {
            mCache = LightCacheUtil.get(context);
        }
        if (mInstance == null) {
            synchronized (RemoteDataModel.class) {
                if (mInstance == null) {
                    mInstance = new RemoteDataModel();
                }
            }
        }
        return mInstance;
    }

    /**
     * 通过用户名和密码的加密字符串，获取会话
     */
    @android.support.annotation.Nullable
    @Override
    public Session getSession() {
        // The password sent is the MD5 of "username:domain:password" built from Const values, not
        // the raw password.
        SessionParam params = new SessionParam();
        params.setUsername(Const.XUI_USERNAME);
        //admin:域:密码
        params.setPassword(CommonUtils.md5Encrypt(Const.XUI_USERNAME + ":" + Const.XUI_DOMAIN + ":" + Const.XUI_PASSWORD));
        String param = CommonUtils.getGson().toJson(params);
        // The request body is the SessionParam serialised to JSON by the shared Gson instance.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), param);
        Request request = new Request.Builder()
                .url(Const.URL_GET_SESSION)
                .post(body)
                .addHeader("Content-Type", "application/json")
                .build();
        try {
            //同步请求
            Response response = mClient.newCall(request).execute();
            // Only a 2xx status with a non-null body is parsed; any other reply falls through to
            // return null.
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    return CommonUtils.getGson().fromJson(response.body().string(), Session.class);
                }
            }
            // Closes a response that was not parsed, releasing its connection.
            response.close();
        } catch (IOException | JsonSyntaxException e) {
            Log.e("SipCall", "[RemoteDataModel]getSession", e);
        }
        // Returns null on a failed status, an empty body, a reply that is not the expected JSON
        // or a network error.
        return null;
    }

    /**
     * 获取远程服务器上的联系人列表
     * @return 联系人列表
     */
    @Override
    public ArrayList<Contact> getRemoteContacts(boolean isCacheChanged) {
        //noinspection unchecked
        ArrayList<Contact> result = (ArrayList<Contact>) mCache.getAsObject(Const.CACHE_KEY_REMOTE_CONTACTS);
        // Same cache rule as the local list: the cached value is used unless a refresh is forced.
        if (result != null && !isCacheChanged) {
            return result;
        }
        result = new ArrayList<>();
        // A fresh session is requested on every refresh. Without one, an empty list is returned
        // and nothing is cached.
        Session session = getSession();
        if (session == null) {
            return result;
        }
        // The session token is sent in the X-XTRA-AUTH-ID header.
        Request request = new Request.Builder()
                .url(Const.URL_GET_CONTACTS)
                .get()
                .addHeader("Accept", "application/json")
                .addHeader("X-XTRA-AUTH-ID", session.getToken())
                .build();
        try {
            //同步请求
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    // Each entry in the parsed data list becomes one Contact below.
                    CompanyContacts companyContacts = CommonUtils.getGson().fromJson(response.body().string(), CompanyContacts.class);
                    for (int i = 0; i < companyContacts.getData().size(); i++) {
                        //如果用户名字为空，则显示用户扩展号
                        String contactName = companyContacts.getData().get(i).getName().isEmpty() ? companyContacts.getData().get(i).getExtn() : companyContacts.getData().get(i).getName();
                        // An empty name falls back to the extension, so contactName is empty only
                        // when both are empty.
                        ArrayList<String> numbers = new ArrayList<>();
                        ArrayList<Integer> labels = new ArrayList<>();
                        // Only a non-empty extension becomes a number, and it is always labelled
                        // as SIP.
                        if (!companyContacts.getData().get(i).getExtn().isEmpty()) {
                            numbers.add(companyContacts.getData().get(i).getExtn());
                            //0为SIP拨号
                            labels.add(Const.PHONE_TYPE_SIP);
                        }
                        // The sort key starts as the full short pinyin of the name, lower-cased;
                        // for example "李四" gives "ls". It is cut to one letter only after sorting.
                        Contact contactTemp = new Contact(companyContacts.getData().get(i).getId(), contactName, numbers, PinyinHelper.getShortPinyin(contactName).toLowerCase(), companyContacts.getData().get(i).getEmail());
                        contactTemp.setLabels(labels);
                        result.add(contactTemp);
                    }
                    // Sorting on the full pinyin before truncation orders contacts within one
                    // letter by their following letters as well.
                    Collections.sort(result, new Comparator<Contact>() {
                        @Override
                        public int compare(Contact o1, Contact o2) {
                            return o1.getSortKey().compareTo(o2.getSortKey());
                        }
                    });
                    //字符匹配模式
                    Pattern pattern = Pattern.compile("[a-z]");
                    // Example: "ls" gives "l", which is stored as "L"; an extension-only name like
                    // "8001" gives "8", which is stored as "#".
                    for (int i = 0; i < result.size(); i++) {
                        //字母索引
                        // With neither name nor extension the key is empty; it goes under "#".
                        String sortKey = result.get(i).getSortKey().isEmpty() ? "#" : result.get(i).getSortKey().substring(0, 1);
                        if (!pattern.matcher(sortKey).matches()) {
                            result.get(i).setSortKey("#");
                        } else {
                            result.get(i).setSortKey(sortKey.toUpperCase());
                        }
                    }
                }
            }
            // Closes the response after reading it or after a failed status.
            response.close();
        } catch (IOException | JsonSyntaxException e) {
            Log.e("SipCall", "[RemoteDataModel]getRemoteContacts", e);
        }
        //数据不为空，则保存到缓存中，24小时才申请更新
        if (!result.isEmpty()) {
            // Only a non-empty list is cached, for Const.REMOTE_CONTACT_CACHE_PERIOD.
            mCache.put(Const.CACHE_KEY_REMOTE_CONTACTS, result, Const.REMOTE_CONTACT_CACHE_PERIOD);
        }
        return result;
    }

    /**
     * Makes no network call and matches only against the cached directory. Returns "" when nothing
     * is cached or no number matches.
     */
    @Override
    public String queryContactByNumber(String incomingNumber) {
        //noinspection unchecked
        ArrayList<Contact> remoteContacts = (ArrayList<Contact>) mCache.getAsObject(Const.CACHE_KEY_REMOTE_CONTACTS);
        if (remoteContacts == null) {
            return "";
        }
        if (remoteContacts != null) {
            for (int i = 0; i < remoteContacts.size(); i++) {
                // contains() compares whole strings, so the incoming number must equal the stored
                // extension exactly.
                if (remoteContacts.get(i).getNumbers().contains(incomingNumber)) {
                    return remoteContacts.get(i).getName();
                }
            }
        }
        return "";
    }

    @android.support.annotation.Nullable
    @Override
    public VersionMessage getAppVersionMessage() {
        // A plain GET request with no session header.
        Request request = new Request.Builder()
                .url(Const.URL_GET_APP_VERSION)
                .build();
        try {
            //同步请求
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    // Returns null on a failed status, an empty body, JSON that cannot be parsed
                    // or a network error.
                    return CommonUtils.getGson().fromJson(response.body().string(), VersionMessage.class);
                }
            }
            response.close();
        } catch (IOException | JsonSyntaxException e) {
            Log.e("SipCall", "[RemoteDataModel]getAppVersionMessage", e);
        }
        return null;
    }
}
