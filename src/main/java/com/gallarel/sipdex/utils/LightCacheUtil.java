package com.gallarel.sipdex.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 轻量文件缓存：每个 key 一个文件，保存到期时间与序列化后的对象，过期后读取为 null 并删除
 */
public class LightCacheUtil {

    private File mCacheDir;

    private LightCacheUtil(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static LightCacheUtil get(Context context) {
        File cacheDir = new File(context.getCacheDir(), "LightCacheUtil");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return new LightCacheUtil(cacheDir);
    }

    /**
     * @param saveTime 保存时长，单位秒
     */
    public void put(String key, Serializable value, int saveTime) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(new File(mCacheDir, key)));
            out.writeLong(System.currentTimeMillis() + saveTime * 1000L);
            out.writeObject(value);
        } catch (IOException e) {
            Log.e("SipCall", "[LightCacheUtil]put " + key, e);
        } finally {
            close(out);
        }
    }

    /**
     * @return 缓存的对象；没有缓存或已过期时为 null
     */
    public Object getAsObject(String key) {
        File file = new File(mCacheDir, key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            if (System.currentTimeMillis() > in.readLong()) {
                in.close();
                in = null;
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.e("SipCall", "[LightCacheUtil]getAsObject " + key, e);
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
