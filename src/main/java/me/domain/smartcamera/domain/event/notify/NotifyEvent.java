/*
 * Concrete event with no payload, posted through BaseEvent.post.
 */
package me.domain.smartcamera.domain.event.notify;

import me.domain.smartcamera.domain.event.BaseEvent;

public class NotifyEvent extends BaseEvent{

    public NotifyEvent() {
    }
}
