/*
 * Wraps an int value whose equality accepts Integer, HexInt, NameFilters and String operands, and
 * provides static helpers that format ints as fixed-width hex and join two bytes into an unsigned
 * 16-bit value.
 */
package com.melbebex.www.jcprintersdk;

import android.text.TextUtils;
import com.dothantech.common.ByteArrayUtil;

public final class HexInt {
    public int value;

    public static String toHexByte(byte b, boolean upperCase) {
        // Masking with 255 keeps the argument in 0..255, so the result always has two digits; for
        // example (byte) -1 gives "ff".
        return formatHex(b & 255, upperCase, ByteArrayUtil.HexStyle.None);
    }

    public static String toHexInt(int number) {
        // Negative input falls into the 8-digit case and is printed as two's complement, for
        // example -1 gives "ffffffff".
        return formatHex(number, false, ByteArrayUtil.HexStyle.None);
    }

    /**
     * Width depends on the value: 0..255 gives 2 digits, 256..65535 gives 4, and anything else
     * gives 8. For example, 300 gives "012c". upperCase selects upper case, and the style adds a
     * " " or "0x" prefix.
     */
    public static String formatHex(int number, boolean upperCase, ByteArrayUtil.HexStyle hexStyle) {
        String prefix;
        switch (hexStyle) {
            case Space:
                prefix = StringUtil.concat("", " ");
                break;
            case WithOx:
                prefix = StringUtil.concat("", "0x");
                break;
            default:
                prefix = "";
                break;
        }
        if (number >= 65536 || number < 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(prefix);
            sb.append("%08");
            sb.append(!upperCase ? "x" : "X");
            return String.format(sb.toString(), number);
        } else if (number >= 256) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(prefix);
            sb2.append("%04");
            sb2.append(!upperCase ? "x" : "X");
            return String.format(sb2.toString(), number);
        } else {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(prefix);
            sb3.append("%02");
            sb3.append(!upperCase ? "x" : "X");
            return String.format(sb3.toString(), number);
        }
    }

    public final boolean equalsText(String text) {
        // Null or empty text never matches; otherwise the text must equal the decimal form of
        // value, so "300" matches 300 but "012c" does not.
        return TextUtils.isEmpty(text) ? false : toString().equals(text);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Integer) {
            Integer num = (Integer) obj;
            return this.value == num.intValue();
        } else if (obj instanceof HexInt) {
            HexInt hexInt = (HexInt) obj;
            return this.value == hexInt.value;
        } else if (obj instanceof NameFilters) {
            NameFilters filters = (NameFilters) obj;
            return equalsText(filters.text);
        } else if (!(obj instanceof String)) {
            return super.equals(obj);
        } else {
            return equalsText((String) obj);
        }
    }

    @Override
    public final int hashCode() {
        // Returns value itself, so two HexInt objects that are equal under the int comparison
        // share a hash code.
        return this.value;
    }

    @Override
    public final String toString() {
        return Integer.toString(this.value);
    }

    public static int bytesToShort(byte low, byte high) {
        // Little-endian join with both bytes masked, so the result is in 0..65535. For example low
        // 0x2c and high 0x01 give 0x012c, which is 300.
        return ((high & 255) << 8) | (low & 255);
    }
}
