/*
 * Static helpers that turn bytes into unsigned ints, hex or bit strings, ints into big-endian
 * bytes, and a flag array into alternating run lengths; several methods are plain aliases that
 * forward to another one.
 */
package com.melbebex.www.jcprintersdk.barcode;

import java.util.ArrayList;
import java.util.List;

/**
 * 字节与十六进制、整数之间的转换
 */
public class HexUtil {

    /**
     * Masking drops the sign extension so byte 0xFF reads as 255, not -1; the next two methods do
     * the same.
     */
    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }

    public static int toUnsignedInt(byte b) {
        return b & 0xFF;
    }

    public static int unsignedValue(byte b) {
        return b & 0xFF;
    }

    /* 无分隔的大写十六进制 */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // A null array gives an empty string; {0x0A, 0xFF} gives "0AFF".
        if (bytes == null) {
            return "";
        }
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static String toHex(byte[] bytes) {
        return toHexString(bytes);
    }

    /* 空格分隔的十六进制，用于日志 */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes == null) {
            return "";
        }
        for (byte b : bytes) {
            sb.append(String.format("%02X ", b & 0xFF));
        }
        // trim drops only the trailing space, so {0x0A, 0xFF} gives "0A FF".
        return sb.toString().trim();
    }

    public static String toLogString(byte[] bytes) {
        return toHexString(bytes);
    }

    public static String toUuidString(byte[] bytes) {
        return bytesToHex(bytes);
    }

    /* 每字节8位，高位在前 */
    public static String toBinaryString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            for (int i = 7; i >= 0; i--) {
                // Shifting the sign-extended byte and masking with 1 reads each bit, so 0x05 gives
                // "00000101".
                sb.append(((b >> i) & 1) == 1 ? '1' : '0');
            }
        }
        return sb.toString();
    }

    public static byte[] toFourBytes(int value) {
        // Big-endian: 0x01020304 gives {0x01, 0x02, 0x03, 0x04}; each cast keeps only the low 8
        // bits of its shift.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static byte[] intToFourBytes(int value) {
        return toFourBytes(value);
    }

    /* 小于256时一个字节，否则高位在前两个字节 */
    public static byte[] toBytes(int value) {
        // 300 gives {0x01, 0x2C}; a value from 0 to 255 gives one byte, and a negative value also
        // takes the one-byte branch.
        if (value > 0xFF) {
            return new byte[]{(byte) (value >> 8), (byte) value};
        }
        return new byte[]{(byte) value};
    }

    public static byte[] intToBytes(int value) {
        return toBytes(value);
    }

    /**
     * 游程编码：从白(0)开始交替记录白、黑的长度，超过255的游程以长度0的对方游程拆开
     */
    public static List<Integer> runLengthEncode(byte[] flags) {
        // Runs alternate white, black, white and so on, so a run's index parity gives its colour.
        List<Integer> runs = new ArrayList<>();
        int current = 0;
        int count = 0;
        for (byte flag : flags) {
            // Any flag different from the current one, not only 0 or 1, closes the run; when the
            // first flag is 1 the list starts with a 0-length white run, so {1,1,0} gives [0, 2,
            // 1].
            if (flag != current) {
                runs.add(count);
                current = flag;
                count = 0;
            }
            // Caps a run at 255 and inserts a 0-length run of the other colour to keep the
            // alternation; 256 zeros give [255, 0, 1].
            if (count == 255) {
                runs.add(count);
                runs.add(0);
                count = 0;
            }
            count++;
        }
        // The last run is always appended, so an empty array gives [0].
        runs.add(count);
        return runs;
    }

    public static List<Integer> compressRuns(byte[] flags) {
        return runLengthEncode(flags);
    }
}
