/*
 * Recognises 0x55 0x55 status frames in bytes received from the printer and turns their mode byte
 * into callbacks. The frames use the same eight-byte layout as AltResponseParser's: header, 0xDB,
 * length, mode, XOR checksum, 0xAA 0xAA. isValidFrame and dispatchStatus both scan through
 * matchFrame. matchFrame always verifies the checksum with ProtocolUtils.computeXorChecksum and
 * hands the mode index to a lambda. notifyStatus forwards a byte found by
 * ProtocolUtils.findResponseByte.
 */
package com.melbebex.www.jcprintersdk.command;

import com.melbebex.www.jcprintersdk.PrintCallback;
import com.melbebex.www.jcprintersdk.StatusListener;
import com.melbebex.www.jcprintersdk.barcode.HexUtil;

public class ResponseValidator {
    public static final String TAG = "DataProcess";

    public static void notifyStatus(byte[] bytes, StatusListener listener) {
        // A result of -1 means no byte was found, and the listener is not called.
        int status = ProtocolUtils.findResponseByte(9, bytes);
        if (status != -1) {
            listener.onStatusChanged(status);
        }
    }

    public static boolean isValidFrame(byte[] data) {
        // Accepts modes 1 to 8, and only from a frame whose checksum matched. Null returns false.
        return data != null && matchFrame(data, frame -> {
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

    private interface FrameVisitor {
        boolean visit(int frame);
    }

    // Finds the first 0x55 0x55 ... 0xAA 0xAA frame and hands the index of its mode byte to the visitor.
    private static boolean matchFrame(byte[] data, FrameVisitor action) {
        final int total = data.length;
        int currentSearchSpace = 0;
        while (currentSearchSpace < total) {
            final int frameSize = 7;
            final int searchItems = currentSearchSpace + frameSize;
            // A frame needs eight bytes from its start, so starts within seven bytes of the end
            // are never tried.
            if (searchItems >= total) break;
            if (data[currentSearchSpace] != 0x55) {
                currentSearchSpace++;
                continue;
            }
            if (data[currentSearchSpace + 1] != 0x55) {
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
            // The checksum byte at offset 5 must match computeXorChecksum for this start; in
            // AltResponseParser this check is optional.
            if (data[currentSearchSpace + 5] != ProtocolUtils.computeXorChecksum(data, currentSearchSpace)) {
                currentSearchSpace++;
                continue;
            }
            if (data[currentSearchSpace + 2] != (byte) 0xDB) {
                currentSearchSpace++;
                continue;
            }
            if (data[currentSearchSpace + 5] != ProtocolUtils.computeXorChecksum(data, currentSearchSpace)) {
                currentSearchSpace++;
                continue;
            }
            // Returns the visitor's answer for the first matching frame only. A frame with an
            // unknown mode yields false even if a later frame would match.
            return action.visit(currentSearchSpace + 4);
        }
        return false;
    }

    public static boolean dispatchStatus(byte[] data, PrintCallback callback) {
        // Mode 1 to 8 becomes onError(mode - 1), so mode 8 gives onError(7). True means a callback
        // fired.
        return data != null && matchFrame(data, frame -> {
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
