/*
 * Polls a connected printer every two seconds by sending a fixed heartbeat packet and scanning the
 * reply for frames whose first two and last two bytes match that packet. Frames that carry a
 * status command are decoded by the parser for the configured protocol version and reported to the
 * StatusListener. The loop ends through the running flag with onHeartbeatLost after repeated
 * unmatched replies or a dropped connection; an I/O error or interrupt also reports
 * onHeartbeatLost. Polling pauses, but the thread keeps running, while AppState's heartbeatEnabled
 * is false.
 */
package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.barcode.HexUtil;
import com.melbebex.www.jcprintersdk.barcode.Log2;
import com.melbebex.www.jcprintersdk.command.StatusQuery;
import com.melbebex.www.jcprintersdk.command.PacketExchange;
import com.melbebex.www.jcprintersdk.command.PrinterResponseParser;
import com.melbebex.www.jcprintersdk.command.ProtocolUtils;
import java.io.IOException;

public class HeartbeatThread extends Thread {
    public Connection connection;
    public int channelId;
    public byte[] heartbeatPacket;
    public StatusListener listener;
    /**
     * Counts consecutive unmatched replies. Any matched frame or any non-zero byte resets it.
     */
    public int missedHeartbeats = 0;
    public boolean running;
    public int protocolVersion;

    public HeartbeatThread(Connection connection, StatusListener listener, byte[] heartbeatPacket, int channelId, int protocolVersion) {
        this.listener = listener;
        this.connection = connection;
        this.heartbeatPacket = heartbeatPacket;
        this.channelId = channelId;
        this.protocolVersion = protocolVersion;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        // If the connection is already down, the thread ends without notifying the listener.
        if (connection.isConnected()) {
            StatusListener statusListener = listener;
            try {
                this.running = true;
                heartbeat(statusListener);
            } catch (IOException | InterruptedException ex) {
                statusListener.onHeartbeatLost();
            }
        }
    }

    public final void heartbeat(StatusListener statusListener) throws IOException, InterruptedException {
        while (this.running) {
            byte[] response;
            if (AppState.getInstance().heartbeatEnabled) {
                if (!this.connection.isConnected()) {
                    this.running = false;
                    statusListener.onHeartbeatLost();
                    break;
                }
                // Each exchange reads into a fresh 40-byte buffer. Protocol version 0 uses
                // StatusQuery, and any other value uses PacketExchange.
                byte[] buffer = new byte[40];
                if (protocolVersion == 0) {
                    response = StatusQuery.exchangeOnce(this.connection.getOutputStream(), this.connection.getInputStream(), buffer, heartbeatPacket);
                } else {
                    response = PacketExchange.exchangeOnce(this.connection.getOutputStream(), this.connection.getInputStream(), buffer, heartbeatPacket);
                }
                Log2.log("HeartbeatThread", StringUtil.newBuilder("SDK-功能测试-心跳数据:") + HexUtil.toHexString(response));
                int length = response.length;
                boolean matched = false;
                for (int i = 0; i < length; i++) {
                    int lengthIndex = i + 3;
                    if (lengthIndex >= length) {
                        break;
                    }
                    // Length bytes of 128 or more read as negative and are skipped.
                    if (response[lengthIndex] < 0) {
                        continue;
                    }
                    // index of the frame's last byte, derived from the length byte
                    int frameEnd = lengthIndex + response[lengthIndex] + 3;
                    // For example, a frame at i = 0 with length byte 2 ends at 3 + 2 + 3 = 8. The
                    // scan stops at the first frame that would run past the reply.
                    if (frameEnd >= length) {
                        break;
                    }
                    // The scan continues after a match, so several frames in one reply are each
                    // handled.
                    if (this.heartbeatPacket[0] == response[i] && this.heartbeatPacket[1] == response[i + 1] && this.heartbeatPacket[this.heartbeatPacket.length - 1] == response[frameEnd] && this.heartbeatPacket[this.heartbeatPacket.length - 2] == response[frameEnd - 1]) {
                        this.missedHeartbeats = 0;
                        if (response[i + 2] == -35) {
                            if (protocolVersion == 0) {
                                ProtocolUtils.scanFrameResponse(this.channelId, i, response, statusListener);
                            } else {
                                PrinterResponseParser.parseStatusFrame(this.channelId, i, response, statusListener);
                            }
                        } else if (response[i + 2] == -60 && PrinterConstants.lastError != 0) {
                            PrinterConstants.lastError = 0;
                            statusListener.onStatusChanged(PrinterConstants.lastError);
                        }
                        matched = true;
                    }
                }
                if (!(matched)) {
                    int responseLength = response.length;
                    for (int j = 0; j < responseLength; j++) {
                        if (response[j] != 0) {
                            this.missedHeartbeats = 0;
                            Thread.sleep(2000L);
                            break;
                        }
                    }
                    // The check runs before the increment, so six consecutive all-zero replies
                    // stop the loop. An unmatched reply with a non-zero byte resets the count to
                    // 0, the increment leaves it at 1, and that reply also waits two extra
                    // seconds.
                    if (this.missedHeartbeats == 5) {
                        this.running = false;
                        Log2.log("HeartbeatThread", "SDK-功能测试-心跳断开");
                        this.listener.onHeartbeatLost();
                    }
                    this.missedHeartbeats++;
                }
            }
            Thread.sleep(2000L);
        }
    }
}
