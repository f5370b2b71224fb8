package com.melbebex.www.jcprintersdk;

import android.text.TextUtils;
import com.dothantech.common.ByteArrayUtil;

public final class HexInt {
    public int value;

    public static String toHexByte(byte b, boolean z) {
        // Masking with 255 turns a signed byte into 0..255, so -1 gives "ff" instead of
        // "ffffffff".
        return formatHex(b & 255, z, ByteArrayUtil.HexStyle.None);
    }

    public static String toHexInt(int i) {
        return formatHex(i, false, ByteArrayUtil.HexStyle.None);
    }

    /**
     * Width depends on the value: 0..255 gives 2 digits, 256..65535 gives 4, and anything else
     * gives 8. For example, 300 gives "012c". z selects upper case, and the style adds a " " or
     * "0x" prefix.
     */
    public static String formatHex(int i, boolean z, ByteArrayUtil.HexStyle hexStyle) {
        String str;
        switch (hexStyle) {
            case Space:
                str = StringUtil.concat("", " ");
                break;
            case WithOx:
                str = StringUtil.concat("", "0x");
                break;
            default:
                str = "";
                break;
        }
        // Negative values take the 8-digit branch because %x prints the two's complement, so -1
        // gives "ffffffff".
        if (i >= 65536 || i < 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append("%08");
            sb.append(!z ? "x" : "X");
            return String.format(sb.toString(), i);
        } else if (i >= 256) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(str);
            sb2.append("%04");
            sb2.append(!z ? "x" : "X");
            return String.format(sb2.toString(), i);
        } else {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(str);
            sb3.append("%02");
            sb3.append(!z ? "x" : "X");
            return String.format(sb3.toString(), i);
        }
    }

    /**
     * Null or empty text is never equal. The comparison is against the decimal form, not the hex
     * form.
     */
    public final boolean equalsText(String str) {
        return TextUtils.isEmpty(str) ? false : toString().equals(str);
    }

    /**
     * Equality with Integer and String is one way only: Integer.equals and String.equals never
     * return true for a HexInt.
     */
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
            NameFilters NameFilters = (NameFilters) obj;
            return equalsText(NameFilters.text);
        } else if (!(obj instanceof String)) {
            return super.equals(obj);
        } else {
            return equalsText((String) obj);
        }
    }

    @Override
    public final int hashCode() {
        // Matches Integer.hashCode for the same value.
        return this.value;
    }

    @Override
    public final String toString() {
        return Integer.toString(this.value);
    }

    /**
     * Little-endian: the first byte is low and the second is high. For example, (0x2C, 0x01) gives
     * 0x012C = 300.
     */
    public static int bytesToShort(byte b, byte b2) {
        return ((b2 & 255) << 8) | (b & 255) | 0;
    }
}
