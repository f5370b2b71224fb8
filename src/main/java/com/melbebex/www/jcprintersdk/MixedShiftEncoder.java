package com.melbebex.www.jcprintersdk;

public final class MixedShiftEncoder extends C40Encoder {
    @Override
    public int getModeFlag() {
        return 2;
    }

    @Override
    public int encodeChar(char c, StringBuilder buffer) {
        if (c == 32) {
            buffer.append('\u0003');
            return 1;
        }
        if (c >= '0' && c <= '9') {
            c -= '0';
            buffer.append((char) (c + 4));
            return 1;
        }
        if (c >= 'a' && c <= 'z') {
            c -= 'a';
            buffer.append((char) (c + 14));
            return 1;
        }
        if (c < ' ') {
            buffer.append('\u0000');
            buffer.append(c);
            return 2;
        }
        if (c >= '!' && c <= '/') {
            buffer.append('\u0001');
            c -= '!';
            buffer.append((char) c);
            return 2;
        }
        if (c >= ':' && c <= '@') {
            c = (char) StringUtil.encodeShifted(buffer, (char) 1, c, 58, 15);
            buffer.append((char) c);
            return 2;
        }
        if (c >= '[' && c <= '_') {
            c = (char) StringUtil.encodeShifted(buffer, (char) 1, c, 91, 22);
            buffer.append((char) c);
            return 2;
        }
        if (c == '`') {
            buffer.append('\u0002');
            c -= '`';
            buffer.append((char) c);
            return 2;
        }
        if (c >= 'A' && c <= 'Z') {
            c = (char) StringUtil.encodeShifted(buffer, (char) 2, c, 65, 1);
            buffer.append((char) c);
            return 2;
        }
        if (c >= '{' && c <= '\u007f') {
            c = (char) StringUtil.encodeShifted(buffer, (char) 2, c, 123, 27);
            buffer.append((char) c);
            return 2;
        }
        buffer.append("\u0001\u001e");
        int len = 2;
        len += encodeChar((char) (c - 128), buffer);
        return len;
    }
}
