package me.zcy.smartcamera.huanxin;

/**环信客服消息监听
 * 
 *
 */

public interface EventListener {

    /**事件发生时执行
     * @param event
     * @param data
     */
    void onEvent(String event, Object data);

}
