/*
 * Wraps one string as an event object. The no-argument constructor leaves message null until
 * setMessage is called.
 */
package me.domain.smartcamera.domain.response;

/**
 * EventBus 消息
 */
public class MessageEvent {
    private String message;

    public MessageEvent() {
    }

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
