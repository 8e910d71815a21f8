package com.gallarel.sipdex.utils;

import android.support.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

/**
 * 下载管理：在后台线程执行下载任务
 */
public class DownloadManager {

    private static volatile DownloadManager mInstance;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final OkHttpClient mClient = new OkHttpClient();

    private DownloadManager() {

    }

    public static DownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadManager();
                }
            }
        }
        return mInstance;
    }

    public void startTask(DownloadTask task) {
        task.setClient(mClient);
        mExecutor.execute(task);
    }

    /**
     * 下载进度回调，均在主线程调用
     */
    public interface DownloadListener {
        void onStarted(long downloaded, long total);

        void onDownloading(long downloaded, long total);

        void onFinished();

        void onConnectedFail(int responseCode);

        void onError(@Nullable Exception exception, String message);

        void onResumed();

        void onPaused();
    }
}
