// Stand-in for the Dothan LPAPI helper com.dothantech.common.ByteArrayUtil (not served):
// the hex style the printer SDK's HexInt formats with, and the byte copy/format helpers the
// printer SDK calls.
package com.dothantech.common;

import android.os.Message;

public class ByteArrayUtil {

    /* 名称为 name 的枚举值；name 为空或不是其中一个时给 defaultValue */
    public static <T extends Enum<T>> T parseEnum(T[] values, String name, T defaultValue) {
        if (values != null && name != null) {
            for (T value : values) {
                if (value.name().equals(name)) {
                    return value;
                }
            }
        }
        return defaultValue;
    }

    /* 十六进制前缀：无、空格、0x */
    public enum HexStyle {
        None,
        Space,
        WithOx
    }

    /* 把 src 整个复制到 dst 的 offset 处 */
    public static void copyTo(byte[] dst, int offset, byte[] src) {
        System.arraycopy(src, 0, dst, offset, src.length);
    }

    /* 把 src 的 [start, end) 复制到 dst 的 offset 处；区间可以重叠 */
    public static void copyRange(byte[] dst, int offset, byte[] src, int start, int end) {
        if (end > start) {
            System.arraycopy(src, start, dst, offset, end - start);
        }
    }

    public static boolean hasBit(byte value, int mask) {
        return (value & mask) != 0;
    }

    public static String toHexString(byte[] data, int length) {
        return toHexString(data, 0, length, HexStyle.Space);
    }

    /* [offset, offset+length) 的字节，每个两位大写十六进制，按 style 加前缀，以空格分隔 */
    public static String toHexString(byte[] data, int offset, int length, HexStyle style) {
        if (data == null) {
            return null;
        }
        int end = Math.min(data.length, offset + length);
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < end; i++) {
            if (sb.length() > 0) sb.append(' ');
            if (style == HexStyle.WithOx) sb.append("0x");
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    /* 复制消息（what/arg1/arg2/obj 等），供消息处理完后再次发送；null 给 null */
    public static Message copyMessage(Message message) {
        if (message == null) {
            return null;
        }
        Message copy = Message.obtain();
        copy.copyFrom(message);
        copy.obj = message.obj;
        return copy;
    }
}
