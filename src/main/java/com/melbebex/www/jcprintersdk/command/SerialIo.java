/*
 * Sends a command over a pair of streams and waits for the printer's reply. sendAndReceive first
 * empties pending input with drainStream and then writes the command. It polls available() up to
 * MAX_POLLS times, 10 ms apart, then waits until the byte count stops changing across a 50 ms
 * pause before reading everything. It repeats this up to TRIES times. sendAndCheckOk and
 * sendAndCheckOne wrap sendAndReceive and compare the reply with a fixed ASCII line through
 * ResponseDecoder.
 */
package com.melbebex.www.jcprintersdk.command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class SerialIo {
    /**
     * Number of write-and-wait attempts in sendAndReceive before it gives up.
     */
    public static final int TRIES = 5;
    /**
     * Number of 10 ms polls per attempt, so each attempt waits about half a second for a first
     * byte.
     */
    public static final int MAX_POLLS = 50;

    /**
     * Reads and discards whatever is available, zeroing the whole buffer after each read. After
     * any read the buffer comes back all zeros; if nothing is available, it is returned untouched.
     */
    public static byte[] drainStream(InputStream is, byte[] buffer) throws IOException {
        while (is.available() > 0) {
            is.read(buffer);
            final int count = buffer.length;
            for (int i = 0; i < count; i++) {
                buffer[i] = 0;
            }
        }
        return buffer;
    }

    public static boolean sendAndCheckOk(OutputStream os, InputStream is) {
        try {
            // handshake() comes from CommandFactory, and the reply must match "OK\r\n". An
            // IOException is printed and reported as false.
            var buffer = sendAndReceive(os, is, CommandFactory.INSTANCE.handshake());
            var expected = "OK\r\n".getBytes(StandardCharsets.UTF_8);
            return ResponseDecoder.decoder.matches(buffer, expected);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Writes without declaring the checked IOException; it is rethrown unchanged.
    public static void write(OutputStream os, byte[] data) {
        try {
            os.write(data);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static byte[] sendAndReceive(OutputStream os, InputStream is, byte[] cmd) throws IOException {
        int count = 0;
        // If no attempt gets a reply, the caller receives this 20-byte buffer, all zeros.
        var buffer = new byte[20];
        while (count < TRIES) {
            drainStream(is, buffer);
            os.write(cmd);
            int next = 0;
            boolean fetched = false;
            boolean sleeping = true;
            try {
                while ( (sleeping = next < MAX_POLLS) ) {
                    if (is.available() > 0) {
                        fetched = true;
                        break;
                    }
                    Thread.sleep(10);
                    next++;
                }
                // sleeping is still true only when the poll loop broke early, so this branch runs
                // only when data arrived in time.
                if (fetched && sleeping) {
                    int transferId = is.available();
                    // Waits until available() stays the same across a 50 ms sleep; counts of 8,
                    // then 12, then 12 lead to a read of 12. This way a reply that arrives in
                    // pieces is read in one go.
                    while (true) {
                        Thread.sleep(50);
                        if (is.available() == transferId) {
                            break;
                        }
                        transferId = is.available();
                    }
                    buffer = new byte[transferId];
                    is.read(buffer);
                    return buffer;
                }
            } catch (InterruptedException e) {
                // An interrupt ends the attempts and keeps the thread's interrupt status.
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
            count++;
        }
        return buffer;
    }

    public static boolean sendAndCheckOne(OutputStream outputStream, InputStream inputStream, byte[] cmd){
        try {
            byte[] responseBytes = sendAndReceive(outputStream, inputStream, cmd);
            // Same exchange as sendAndCheckOk but with a caller-given command; the reply must
            // match "1 \r\n".
            byte[] expectedResponse = "1 \r\n".getBytes(StandardCharsets.UTF_8);
            return ResponseDecoder.decoder.matches(responseBytes, expectedResponse);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The cast to T is unchecked and erased, so the throwable leaves unchanged. The
     * RuntimeException return type only lets callers write throw in front of the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
