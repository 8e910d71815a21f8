/*
 * Estimates frames per second from the gaps, in milliseconds, between recent updateFrame calls,
 * kept in a bounded queue that acts as a sliding window. The first gap is measured from
 * construction or from the last reset. getFps divides 1000 by the mean gap, so gaps averaging 40
 * ms give 25.
 */
package cn.evvonia.sip.helper;

import com.google.common.math.DoubleMath;

import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * @brief Video Call FPS monitor, use Sliding window algorithm.
 * @details Use ArrayBlockingQueue instead linked-list
 */
public class FpsMonitor {
    private final static int SAMPLE_COUNT = 20;

    private ArrayBlockingQueue<Long> mQueue;
    private long mLastUpdateTime;

    public FpsMonitor() {
        this(SAMPLE_COUNT);
    }

    public FpsMonitor(int sample_count) {
        mQueue = new ArrayBlockingQueue<>(sample_count);
        mLastUpdateTime = System.currentTimeMillis();
    }

    public void reset() {
        mQueue.clear();
        mLastUpdateTime = System.currentTimeMillis();
    }

    public void updateFrame() {
        final long now = System.currentTimeMillis();
        final long delta = now - mLastUpdateTime;
        // When the queue is full, the oldest gap is dropped first so that offer has room.
        if (mQueue.remainingCapacity() == 0) {
            mQueue.poll();
        }
        mQueue.offer(delta);
        mLastUpdateTime = now;
    }

    public int getFps() {
        int size = mQueue.size();
        if (size == 0) {
            return 0;
        }
        final Iterator<Long> iterator = mQueue.iterator();
        // The mean is cut to an int, so a mean under 1 ms gives 0 fps rather than dividing by
        // zero.
        final int mean = (int) DoubleMath.mean(iterator);
        return mean != 0 ? 1000 / mean : 0;
    }
}
