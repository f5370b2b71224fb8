package com.melbebex.www.jcprintersdk;

import android.os.Message;

/**
 * Takes the messages a Handler passes on through {@link MessageCallback}; true when consumed.
 */
public interface PrintHandler {
    boolean processMessage(Message message);
}
