package com.amap.location.support.handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One daemon worker thread that runs posted tasks one at a time, each when its time comes.
 */
public class AmapLooper {

    private static class Task {
        final long mWhen;
        final AmapHandler mHandler;
        final Runnable mRunnable;

        Task(long when, AmapHandler handler, Runnable runnable) {
            mWhen = when;
            mHandler = handler;
            mRunnable = runnable;
        }
    }

    /**
     * Ordered by due time; tasks due at the same time keep the order they were posted in.
     */
    private final List<Task> mTasks = new ArrayList<>();

    AmapLooper(String name) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
    }

    synchronized void post(AmapHandler handler, Runnable r, long delayMillis) {
        long when = uptimeMillis() + delayMillis;
        int i = mTasks.size();
        while (i > 0 && mTasks.get(i - 1).mWhen > when) {
            i--;
        }
        mTasks.add(i, new Task(when, handler, r));
        notifyAll();
    }

    synchronized void remove(AmapHandler handler, Runnable r) {
        for (Iterator<Task> it = mTasks.iterator(); it.hasNext(); ) {
            Task task = it.next();
            if (task.mHandler == handler && task.mRunnable == r) {
                it.remove();
            }
        }
    }

    private static long uptimeMillis() {
        return System.nanoTime() / 1000000L;
    }

    private void loop() {
        while (true) {
            Task task;
            synchronized (this) {
                try {
                    while (true) {
                        // 0 while nothing is posted, which waits until the next post.
                        long delay = mTasks.isEmpty() ? 0 : mTasks.get(0).mWhen - uptimeMillis();
                        if (!mTasks.isEmpty() && delay <= 0) {
                            break;
                        }
                        wait(delay);
                    }
                } catch (InterruptedException e) {
                    return;
                }
                task = mTasks.remove(0);
            }
            task.mRunnable.run();
        }
    }
}
