/*
 * Lets a PrintHandler act as an Android Handler.Callback by passing each Message to processMessage
 * and returning its result as the handled flag.
 */
package com.melbebex.www.jcprintersdk;

import android.os.Handler;
import android.os.Message;

public final class MessageCallback implements Handler.Callback {
    public PrintHandler handler;

    public MessageCallback(PrintHandler printHandler) {
        this.handler = printHandler;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        return this.handler.processMessage(message);
    }
}
