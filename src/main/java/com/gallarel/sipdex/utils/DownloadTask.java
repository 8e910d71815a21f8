package com.gallarel.sipdex.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一个下载任务：把 url 的内容写到 filePath，并在主线程回调下载开始、进度、完成、连接失败和错误
 */
public class DownloadTask implements Runnable {

    private final String mId;
    private final String mUrl;
    private final String mFilePath;
    private final DownloadManager.DownloadListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient mClient;

    public DownloadTask(String id, String url, String filePath, DownloadManager.DownloadListener listener) {
        mId = id;
        mUrl = url;
        mFilePath = filePath;
        mListener = listener;
    }

    void setClient(OkHttpClient client) {
        mClient = client;
    }

    @Override
    public void run() {
        Response response = null;
        OutputStream out = null;
        try {
            response = mClient.newCall(new Request.Builder().url(mUrl).build()).execute();
            final int code = response.code();
            if (!response.isSuccessful()) {
                // 连接失败同时也是一次下载错误
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onConnectedFail(code);
                        mListener.onError(null, "[DownloadTask]" + mId + " response code " + code);
                    }
                });
                return;
            }
            final long total = response.body().contentLength();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onStarted(0, total);
                }
            });
            InputStream in = response.body().byteStream();
            out = new FileOutputStream(mFilePath);
            byte[] buffer = new byte[8192];
            long downloaded = 0;
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
                downloaded += length;
                final long progress = downloaded;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onDownloading(progress, total);
                    }
                });
            }
            out.close();
            out = null;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onFinished();
                }
            });
        } catch (final IOException e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError(e, "[DownloadTask]" + mId + " " + e.getMessage());
                }
            });
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (response != null) {
                response.close();
            }
        }
    }
}
