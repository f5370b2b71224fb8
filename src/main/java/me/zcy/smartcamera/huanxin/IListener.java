/*
 * A callback that receives a named event and its data.
 */
package me.zcy.smartcamera.huanxin;

public interface IListener {

    void notifyEvent(String netEvent, Object data);
}
