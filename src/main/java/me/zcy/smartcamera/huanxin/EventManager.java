/*
 * Process-wide registry of EventListener objects. Callers get the shared instance through
 * getInstance, register with addListener, and notifyListeners calls each listener in registration
 * order on the calling thread.
 */
package me.zcy.smartcamera.huanxin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**环信客服消息监听管理者
 * 
 *
 */

public class EventManager {

    /**事件管理者实例
     */
    public static EventManager instance;
    private List<EventListener> listeners = new CopyOnWriteArrayList<>();

    public static EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    public void addListener(EventListener listener) {
        // The contains check uses equals, so registering the same listener twice still gives one
        // call per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifyListeners(String event, Object data) {
        // CopyOnWriteArrayList iterates over a snapshot, so a listener may remove itself during
        // the loop without a ConcurrentModificationException.
        for (EventListener listener : listeners) {
            listener.onEvent(event, data);
        }
    }

    public void removeListener(EventListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

}
