/*
 * Recognises 0x57 0x46 status frames in bytes received from the printer and turns their mode byte
 * into callbacks. isValidFrame and dispatchStatus both go through matchFrame. matchFrame scans for
 * the first frame with the eight-byte layout that buildSpeedCommand produces (header, 0xDB,
 * length, mode, checksum, 0xAA 0xAA) and passes the mode index to a lambda. Only dispatchStatus
 * asks for the checksum to be verified. notifyStatus works on its own and forwards a status byte
 * found by PrinterResponseParser.
 */
package com.melbebex.www.jcprintersdk.command;

import com.melbebex.www.jcprintersdk.PrintCallback;
import com.melbebex.www.jcprintersdk.StatusListener;
import com.melbebex.www.jcprintersdk.barcode.HexUtil;

public class AltResponseParser {
    /**
     * Calls PrinterResponseParser.findStatusByte with 9 as its first argument. A result of -1
     * leaves the listener uncalled, and any other value is passed on as the new status.
     */
    public static void notifyStatus(byte[] bytes, StatusListener listener) {
        int status = PrinterResponseParser.findStatusByte(9, bytes);
        if (status != -1) {
            listener.onStatusChanged(status);
        }
    }

    public static boolean isValidFrame(byte[] data) {
        // Frames are matched without checking the checksum, so a frame whose checksum byte is
        // wrong still counts when its mode is 1 to 8. Null input returns false before any scan.
        return data != null && matchFrame(data, false, frame -> {
            int mode = HexUtil.toUnsigned(data[frame]);
            switch (mode) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    return true;
                default:
                    return false;
            }
        });
    }

    /**
     * Receives the index of a matched frame's mode byte and decides the value matchFrame returns.
     */
    private interface FrameVisitor {
        boolean visit(int frame);
    }

    // Finds the first 0x57 0x46 ... 0xAA 0xAA frame and hands the index of its mode byte to the visitor;
    // the checksum byte is only compared when verifyChecksum is set.
    private static boolean matchFrame(byte[] data, boolean verifyChecksum, FrameVisitor action) {
        final int total = data.length;
        int currentSearchSpace = 0;
        while (currentSearchSpace < total) {
            final int frameSize = 7;
            final int searchItems = currentSearchSpace + frameSize;
            // A frame spans start to start+7, so the scan stops once fewer than eight bytes
            // remain. For a 10-byte array the last start tried is 2.
            if (searchItems >= total) break;
            if (data[currentSearchSpace] != 0x57) {
                currentSearchSpace++;
                continue;
            }
            if (data[currentSearchSpace + 1] != 0x46) {
                currentSearchSpace++;
                continue;
            }
            if (data[searchItems - 1] != (byte) 0xAA) {
                currentSearchSpace++;
                continue;
            }
            if (data[searchItems] != (byte) 0xAA) {
                currentSearchSpace++;
                continue;
            }
            if (data[currentSearchSpace + 2] != (byte) 0xDB) {
                currentSearchSpace++;
                continue;
            }
            // The checksum byte sits at offset 5 and is compared with
            // PrinterResponseParser.computeChecksum for the same start.
            if (verifyChecksum && data[currentSearchSpace + 5] != PrinterResponseParser.computeChecksum(data, currentSearchSpace)) {
                currentSearchSpace++;
                continue;
            }
            // The mode byte is at offset 4. The visitor's answer is returned as is, so an unknown
            // mode in the first matching frame gives false and later frames are never examined.
            return action.visit(currentSearchSpace + 4);
        }
        return false;
    }

    public static boolean dispatchStatus(byte[] data, PrintCallback callback) {
        // Requires a correct checksum. Mode 1 to 8 is reported as onError(mode - 1), so mode 3
        // gives onError(2). True is returned only when a callback fired.
        return data != null && matchFrame(data, true, frame -> {
            final int mode = HexUtil.toUnsigned(data[frame]);
            switch (mode) {
                case 1:
                    callback.onError(0);
                    return true;
                case 2:
                    callback.onError(1);
                    return true;
                case 3:
                    callback.onError(2);
                    return true;
                case 4:
                    callback.onError(3);
                    return true;
                case 5:
                    callback.onError(4);
                    return true;
                case 6:
                    callback.onError(5);
                    return true;
                case 7:
                    callback.onError(6);
                    return true;
                case 8:
                    callback.onError(7);
                    return true;
                default:
                    return false;
            }
        });
    }
}
