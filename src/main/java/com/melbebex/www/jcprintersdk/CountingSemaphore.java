/*
 * Keeps a counter guarded by the object's monitor. await takes one unit and waits first when none
 * is available. release and signal make a unit available and wake waiting threads.
 */
package com.melbebex.www.jcprintersdk;

/**
 * 线程锁，可用用来锁定其他线程
 *
 */
public final class CountingSemaphore {

    /**数量，增即释放可用，减即锁定其他线程*/
    public int count;

    /**
     * 计数不大于0时等待一次，之后若计数大于0则减1并返回true。
     */
    public final synchronized boolean await() {
        try {
            // Waits at most once, with no loop. If another thread takes the unit first, or the
            // wait ends without a release, the call returns false.
            if (count <= 0)
                super.wait();
            if (this.count > 0) {
                count--;
                return true;
            }
        } catch (InterruptedException e) {
            // Restores the thread's interrupt flag; the call then returns false.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 尝试获取，计数不大于0时最多等待指定时间
     * @param timeoutMillis 毫秒
     * @return 获取成功时为true
     */
    public final synchronized boolean await(long timeoutMillis) {
        try {
            // A timeout of 0 waits with no time limit, as Object.wait defines it.
            if (count <= 0)
                super.wait(timeoutMillis);
            if (this.count > 0) {
                count--;
                return true;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 释放可用性
     */
    public final synchronized void release() {
        // A count of zero or below is reset to 1 rather than incremented, and waiting threads are
        // woken only on that path.
        if (this.count > 0) {
            count++;
        } else {
            count = 1;
            super.notifyAll();
        }
    }

    /**
     * 计数不大于0时置为1并唤醒等待的线程
     */
    public final synchronized void signal() {
        if (count <= 0) {
            count = 1;
            super.notifyAll();
        }
    }
}
