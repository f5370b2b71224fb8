/*
 * Holds one connection's input stream and a replaceable decoder that turns its bytes into packets;
 * onStreamEnd closes the stream once input ends.
 */
package com.melbebex.www.jcprintersdk;

import java.io.IOException;
import java.io.InputStream;

/**
 * 一个连接的输入通道：StreamReaderThread 从 inputStream 逐字节读出，交给 decoder 拼成包。
 */
public abstract class PacketReader {

    public final InputStream inputStream;
    /** 把收到的字节拼成包或文字命令 */
    public PackageReader decoder;

    public PacketReader(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /* 输入结束（对方关闭或读出错）时关掉输入流 */
    public void onStreamEnd() {
        try {
            inputStream.close();
        } catch (IOException e) {
            // 已经关闭
        }
    }
}
