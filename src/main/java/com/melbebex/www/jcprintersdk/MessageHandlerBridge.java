/*
 * Forwards Android Handler messages to a StateMachine.
 */
package com.melbebex.www.jcprintersdk;

import android.os.Handler;
import android.os.Message;

public final class MessageHandlerBridge implements Handler.Callback {

    public StateMachine stateMachine;

    public MessageHandlerBridge(StateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    @Override
    public final boolean handleMessage(Message message) {
        this.stateMachine.dispatch(message.what, message.arg1, message.obj);
        // Returning true marks the message handled, so the Handler's own handleMessage is not
        // called.
        return true;
    }
}
