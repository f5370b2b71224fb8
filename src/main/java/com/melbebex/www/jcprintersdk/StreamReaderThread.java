package com.melbebex.www.jcprintersdk;

import java.io.IOException;

public final class StreamReaderThread extends Thread {

    public PacketReader connection;

    public StreamReaderThread(PacketReader connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        try {
            int ret;
            // Reads one byte at a time until end of stream, feeding the decoder. The stream is closed on a
            // normal end and on IOException: onStreamEnd runs in both cases.
            while ((ret = connection.inputStream.read()) >= 0) {
                connection.decoder.onByte((byte) ret);
            }
            connection.onStreamEnd();
        } catch (IOException ex) {
            connection.onStreamEnd();
        }

        PrinterInputStream stream = (PrinterInputStream) this.connection;
        // Only the still-active connection reports a loss, so an old reader that ends after a
        // reconnect stays silent.
        if (stream.printer.isCurrentChannel(stream)) {
            stream.printer.closeConnection();
        }
    }
}
