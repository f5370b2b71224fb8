/*
 * Base for events that post themselves on the default EventBus.
 */
package me.domain.smartcamera.domain.event;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseEvent {

    public BaseEvent() {
    }

    /**
     * Posts this instance, so subscribers receive the concrete subclass type.
     */
    public void post(){
        EventBus.getDefault().post(this);
    }
}
