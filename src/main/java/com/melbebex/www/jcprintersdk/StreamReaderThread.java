package com.melbebex.www.jcprintersdk;

import java.io.IOException;

public final class StreamReaderThread extends Thread {

    public StreamConnection connection;

    public StreamReaderThread(StreamConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        try {
            int ret;
            // Reads one byte at a time until end of stream. The end listener fires both on a
            // normal end and on IOException.
            while ((ret = connection.inputStream.read()) >= 0) {
                ((IoChannel) connection).receiver.onByte((byte) ret);
            }
            StreamConnection.endListener.onStreamEnd();
        } catch (IOException ex) {
            StreamConnection.endListener.onStreamEnd();
        }

        PrinterInputStream stream = (PrinterInputStream) this.connection;
        // Only the still-active connection reports a loss, so an old reader that ends after a
        // reconnect stays silent.
        if (stream.printer.isActiveConnection(stream)) {
            stream.printer.onConnectionLost();
        }
    }
}
