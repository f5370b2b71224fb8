/*
 * Keeps one shared list of IListener objects that screens register and unregister, and passes each
 * broadcast event with its data to every registered listener in the order they were added.
 */
package me.zcy.smartcamera.huanxin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    public static ListenerManager instance;
    private List<IListener> iListenerList = new CopyOnWriteArrayList<>();
    //事件通知,告知某界面信息变更
    public static ListenerManager getInstance() {

        if (instance == null)
            instance = new ListenerManager();
        return instance;
    }

    //界面交互
    public void registerListener(IListener iListener) {
        // contains compares by equals, so registering the same listener twice still leaves only
        // one entry.
        if (!iListenerList.contains(iListener)) {
            iListenerList.add(iListener);
        }
    }

    //界面取消交互
    public void unRegisterListener(IListener iListener) {
        // Removing a listener that was never registered changes nothing.
        if (iListenerList.contains(iListener)) {
            iListenerList.remove(iListener);
        }
    }


    //广播事件,通知界面事件变更

    public void sendBroadCast(String netEvent, Object data) {
        // CopyOnWriteArrayList iterates over a snapshot, so a listener may register or unregister
        // during dispatch without a ConcurrentModificationException, and a listener added mid-loop
        // does not get the current event.
        for (IListener iListener : iListenerList) {
            iListener.notifyEvent(netEvent, data);
        }

    }
}
