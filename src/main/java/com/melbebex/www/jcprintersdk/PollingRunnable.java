/*
 * Polls a session's channel on the calling thread while the session's running flag is set, handing
 * each batch of pending data to the session. It stops when the flag is cleared or when either the
 * check or the handling throws.
 */
package com.melbebex.www.jcprintersdk;

public class PollingRunnable implements Runnable {
    public final PollingSession connection;

    public PollingRunnable(PollingSession session) {
        this.connection = session;
    }

    @Override
    public void run() {
        while (true) {
            if (this.connection.running) {
                boolean ready = false;

                try {
                    ready = this.connection.channel.hasPendingData();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // Keep polling until data is available.
                if (!ready) {
                    // No sleep or wait happens here, so the loop spins while nothing is pending.
                    continue;
                }

                try {
                    this.connection.handlePendingData();
                    continue;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return;
        }
    }
}
