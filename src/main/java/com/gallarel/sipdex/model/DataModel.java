/*
 * Static entry points to the app's data. Local and remote data come from their getInstance
 * singletons. Each getAccountModel call builds a new AccountDataModel, and all of those share one
 * cached account list through static fields. The nested interfaces are the contracts the screens
 * and presenters code against.
 */
package com.gallarel.sipdex.model;

import android.content.Context;

import com.gallarel.sipdex.bean.Account;
import com.gallarel.sipdex.bean.Contact;
import com.gallarel.sipdex.bean.result.Session;
import com.gallarel.sipdex.bean.result.VersionMessage;

import java.util.ArrayList;

/**
 * 数据层入口：本地数据、远程数据与帐号存储
 */
public class DataModel {

    public static ILocalDataModel getLocal() {
        return LocalDataModel.getInstance();
    }

    public static IRemoteDataModel getRemote(Context context) {
        return RemoteDataModel.getInstance(context);
    }

    /**
     * A new object per call is cheap: the list and the lock it works with are static in
     * AccountDataModel.
     */
    public static IAccountDataModel getAccountModel(Context context) {
        return new AccountDataModel(context);
    }

    public interface ILocalDataModel {
        ArrayList<Contact> getLocalContacts(Context context, boolean isCacheChanged);

        void getLocalContactCompleteInfo(Context context, Contact result);

        void saveNewLocalContact(Context context, Contact newContact);

        void saveEditLocalContact(Context context, Contact editContact);

        boolean deleteLocalContact(Context context, String contactId);

        void setLineNumber(Context context, int number);

        int getLineNumber(Context context);

        String queryContactByNumber(Context context, String incomingNumber);

        void setSIPCoreType(Context context, int type);

        int getSIPCoreType(Context context);
    }

    public interface IRemoteDataModel {
        Session getSession();

        ArrayList<Contact> getRemoteContacts(boolean isCacheChanged);

        String queryContactByNumber(String incomingNumber);

        VersionMessage getAppVersionMessage();
    }

    public interface ISettingDataModel {
        void getDialDtmf();

        void getDialVibrate();

        void setDialDtmf(boolean state);

        void setDialVibrate(boolean state);
    }

    public interface IAccountDataModel {
        /**
         * @return 已保存的帐号列表，没有保存过帐号时为 null
         */
        ArrayList<Account> getAccountList();

        /**
         * In AccountDataModel, an id of 0 makes this a new account and gives it the next free id;
         * any other id replaces the account with that id or is appended.
         */
        void saveAccount(Account account);

        /**
         * The account is matched by id; an id that is not saved changes nothing.
         */
        void deleteAccount(Account account);
    }
}
