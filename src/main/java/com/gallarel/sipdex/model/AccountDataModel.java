/*
 * Keeps all accounts as one serialized ArrayList in a private app file. getAccountList reads that
 * file into static fields, so every instance shares the same cached list and Account objects.
 * saveAccount and deleteAccount change that cached list in place and then rewrite the whole file.
 * All of this runs under one static lock.
 */
package com.gallarel.sipdex.model;

import android.content.Context;
import android.util.Log;

import com.gallarel.sipdex.bean.Account;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 帐号的本地存储：帐号列表序列化后保存在应用私有文件中
 */
class AccountDataModel implements DataModel.IAccountDataModel {

    private static final String ACCOUNT_FILE = "accounts";
    /**
     * Static because DataModel.getAccountModel builds a new instance on every call, and all of
     * them must guard the same file and cache.
     */
    private static final Object LOCK = new Object();

    /**
     * The file sList was read from; a new instance pointing at the same path reuses the list
     * instead of reading again.
     */
    private static File sFile;
    private static ArrayList<Account> sList;

    private File mFile;

    AccountDataModel(Context context) {
        mFile = new File(context.getFilesDir(), ACCOUNT_FILE);
    }

    /**
     * 帐号列表只读一次文件，之后各处拿到的是同一批帐号对象，SIP 层写入的注册状态各界面都能看到
     */
    @Override
    public ArrayList<Account> getAccountList() {
        synchronized (LOCK) {
            // On the first call sFile is null, so the file is read. If that read gives null, sFile
            // is still set, and later calls return null without reading again until saveAccount
            // creates a list.
            if (!mFile.equals(sFile)) {
                sFile = mFile;
                sList = read();
            }
            return sList;
        }
    }

    private ArrayList<Account> read() {
        // Reentrant: getAccountList already holds LOCK when it calls this.
        synchronized (LOCK) {
            if (!mFile.exists()) {
                return null;
            }
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(new FileInputStream(mFile));
                //noinspection unchecked
                return (ArrayList<Account>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                Log.e("SipCall", "[AccountDataModel]getAccountList", e);
                return null;
            } finally {
                close(in);
            }
        }
    }

    /**
     * id 为 0 的新帐号取下一个空闲 id 加到列表末尾；已有 id 的帐号原位替换
     */
    @Override
    public void saveAccount(Account account) {
        synchronized (LOCK) {
            ArrayList<Account> list = getAccountList();
            if (list == null) {
                // Also assigned to sList so the next getAccountList returns this list rather than
                // the cached null.
                list = sList = new ArrayList<>();
            }
            if (account.getId() == 0) {
                // Next id is the highest plus one, for example ids 1 and 4 give 5, and an empty
                // list gives 1; freed ids are not reused.
                int maxId = 0;
                for (Account temp : list) {
                    maxId = Math.max(maxId, temp.getId());
                }
                account.setId(maxId + 1);
                list.add(account);
            } else {
                int index = indexOf(list, account);
                // An id that is not in the list is appended as it is.
                if (index < 0) {
                    list.add(account);
                } else {
                    list.set(index, account);
                }
            }
            // A failed write is only logged; the in-memory list keeps the change, so it is lost at
            // the next process start.
            write(list);
        }
    }

    @Override
    public void deleteAccount(Account account) {
        synchronized (LOCK) {
            ArrayList<Account> list = getAccountList();
            if (list == null) {
                return;
            }
            int index = indexOf(list, account);
            if (index >= 0) {
                list.remove(index);
                write(list);
            }
        }
    }

    private int indexOf(ArrayList<Account> list, Account account) {
        for (int i = 0; i < list.size(); i++) {
            // Matched by id alone, so a different object with the same id counts as the same
            // account.
            if (list.get(i).getId() == account.getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Not locked itself; each caller holds LOCK. FileOutputStream truncates the file, so each
     * write replaces the whole saved list.
     */
    private void write(ArrayList<Account> list) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(mFile));
            out.writeObject(list);
        } catch (IOException e) {
            Log.e("SipCall", "[AccountDataModel]write", e);
        } finally {
            close(out);
        }
    }

    /**
     * Errors on close are ignored.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
