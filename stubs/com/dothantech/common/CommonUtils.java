// Stand-in for com.dothantech.common.CommonUtils of the Dothan LPAPI (not served): the one helper
// the printer SDK calls, a pause of the calling thread.
package com.dothantech.common;

public class CommonUtils {

    /* 当前线程暂停 ms 毫秒；被中断时保留中断标志并提前返回 */
    public static void delay(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
