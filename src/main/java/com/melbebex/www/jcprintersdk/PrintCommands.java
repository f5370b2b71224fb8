/*
 * Supplies print content that is already in printer command form, as a chunked buffer.
 */
package com.melbebex.www.jcprintersdk;

/**
 * 以打印机指令给出的打印内容
 */
public interface PrintCommands {
    CommandBuffer.ChunkedBuffer getCommands();
}
