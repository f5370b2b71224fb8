/*
 * Builds and parses printer command frames in three ways: from a command and data, which are
 * assembled into bytes only when getBytes runs; from ready-made bytes that are sent as they are;
 * or from a prepared header plus data, with the checksum appended. The static startChar,
 * startChar2 and shortFormat settings are read when a packet is serialized, measured or parsed, so
 * every packet shares them and they must be set before those calls. Reader walks a packet's data
 * field by field.
 */
package com.melbebex.www.jcprintersdk;

import java.io.InvalidObjectException;
import java.io.UnsupportedEncodingException;

/**
 * 打印机命令包：起始字符、命令字节、长度（1 或 2 字节）、数据、校验和。
 * 长度小于 0xC0 时占 1 字节，否则占 2 字节（高字节带 0xC0 标记，最大 0x3FFF）。
 * 校验和是命令、长度和数据各字节之和的低 8 位；短格式（shortFormat）的包不带校验和。
 */
public final class Packet {

    public static final byte DEFAULT_START_CHAR = 0x1F;

    /** 发送时用的起始字符 */
    public static byte startChar = DEFAULT_START_CHAR;
    /** 接收时也认的第二个起始字符 */
    public static byte startChar2 = DEFAULT_START_CHAR;
    /** 旧打印机用的短格式：不带校验和 */
    public static boolean shortFormat = false;

    /**
     * For packets built from a ready-made frame, this is taken from the frame's second byte.
     */
    public final byte command;
    /** 数据部分（不含包头、长度和校验和） */
    public final byte[] data;
    /** 已组好、原样发送的字节（按命令自身格式写的包、ESC 指令）；null 时由命令和数据组包 */
    public final byte[] frame;

    public Packet(byte command) {
        this(command, new byte[0]);
    }

    public Packet(byte command, byte value) {
        this(command, new byte[]{value});
    }

    /**
     * variableLength 为 true 时按长度字段的变长格式写（1 或 2 字节，最大 0x3FFF），
     * 否则写 2 字节高位在前。
     */
    public Packet(byte command, short value, boolean variableLength) {
        // For example, 0x1234 gives {0xD2, 0x34} in the variable format and {0x12, 0x34}
        // otherwise. The 0x3FFF mask turns -1 into 0x3FFF, which encodes as {0xFF, 0xFF}.
        this(command, variableLength ? encodeWord(value & 0x3FFF) : new byte[]{(byte) (value >> 8), (byte) value});
    }

    public Packet(byte command, byte[] data) {
        this.command = command;
        // A null array becomes empty, so data.length is safe to use in every method.
        this.data = data == null ? new byte[0] : data;
        this.frame = null;
    }

    /**
     * 不压缩的一行点阵：数据为 head[0, headLength)（行数-1、起始字节，各 2 字节）加 data[start, end)。
     * 命令 42：各种行数据命令 41（Cs）、43（带偏移）、44（X）、45（D）、46（重复）中空着的一个。
     */
    public Packet(byte[] head, int headLength, byte[] data, int start, int end) {
        this((byte) 42, join(head, headLength, data, start, end));
    }

    private static byte[] join(byte[] head, int headLength, byte[] data, int start, int end) {
        byte[] joined = new byte[headLength + end - start];
        System.arraycopy(head, 0, joined, 0, headLength);
        System.arraycopy(data, start, joined, headLength, end - start);
        return joined;
    }

    private Packet(byte[] frame) {
        this.frame = frame;
        // The first byte is the start character, so the command sits at index 1; frames of one
        // byte or fewer report 0.
        this.command = frame.length > 1 ? frame[1] : 0;
        // Raw frames carry no separate data, so dataLength is 0 and a Reader on them finds nothing
        // to read.
        this.data = new byte[0];
    }

    /* 原样发送的字节 */
    public static Packet raw(byte... bytes) {
        return new Packet(bytes.clone());
    }

    /* buffer[0, length) 是写好包头（起始字符、命令、各字段）和数据的整帧，补上校验和（短格式不补） */
    public static Packet fromFrame(byte[] buffer, int length) {
        byte[] bytes = new byte[length + (shortFormat ? 0 : 1)];
        System.arraycopy(buffer, 0, bytes, 0, length);
        if (!shortFormat) {
            // The checksum covers bytes 1 to length-1, leaving out the start character; getBytes
            // sums the same range.
            bytes[length] = checksum(bytes, 1, length);
        }
        return new Packet(bytes);
    }

    /* 按长度字段的变长格式把 value 写到 buffer[pos]，返回其后的位置 */
    public static int putWord(byte[] buffer, int pos, int value) {
        byte[] word = encodeWord(value);
        System.arraycopy(word, 0, buffer, pos, word.length);
        return pos + word.length;
    }

    /* 2 字节高位在前写到 buffer[pos]，返回 pos + 2 */
    public static int putShort(byte[] buffer, int pos, short value) {
        buffer[pos] = (byte) (value >> 8);
        buffer[pos + 1] = (byte) value;
        return pos + 2;
    }

    public static void resetStartChars() {
        startChar = DEFAULT_START_CHAR;
        startChar2 = DEFAULT_START_CHAR;
    }

    /* 新格式（带校验和）的打印机才支持扩展信息和压缩数据 */
    public static boolean supportsExtendedInfo() {
        return !shortFormat;
    }

    public static byte[] encodeWord(int value) {
        // For example, 0xBF fits in one byte, 0xC0 becomes {0xC0, 0xC0} and 0x1234 becomes {0xD2,
        // 0x34}. Values must stay at or below 0x3FFF, or their high bits run into the 0xC0 marker.
        if (value < 0xC0) {
            return new byte[]{(byte) value};
        }
        return new byte[]{(byte) (0xC0 | (value >> 8)), (byte) value};
    }

    public int dataLength() {
        return data.length;
    }

    public byte[] getPayload() {
        return data.clone();
    }

    /* 整个包的字节数 */
    public int getLength() {
        if (frame != null) {
            return frame.length;
        }
        // The count is start character and command, then one or two length bytes, then the data,
        // then a checksum unless short format is on; for example, 5 data bytes give 2 + 1 + 5 + 1
        // = 9.
        return 2 + (data.length < 0xC0 ? 1 : 2) + data.length + (shortFormat ? 0 : 1);
    }

    public byte[] getBytes() {
        if (frame != null) {
            return frame.clone();
        }
        byte[] bytes = new byte[getLength()];
        bytes[0] = startChar;
        bytes[1] = command;
        byte[] length = encodeWord(data.length);
        System.arraycopy(length, 0, bytes, 2, length.length);
        int pos = 2 + length.length;
        System.arraycopy(data, 0, bytes, pos, data.length);
        pos += data.length;
        if (!shortFormat) {
            // The sum runs from the command through the last data byte; the start character is
            // left out.
            bytes[pos] = checksum(bytes, 1, pos);
        }
        return bytes;
    }

    public static byte checksum(byte[] bytes, int start, int end) {
        // Each byte is added as unsigned and only the low 8 bits are kept; for example, 0x80 +
        // 0x90 = 0x110 gives 0x10.
        int sum = 0;
        for (int i = start; i < end; i++) {
            sum += bytes[i] & 0xFF;
        }
        return (byte) sum;
    }

    /**
     * 从 buffer[offset, offset+length) 开头解析一个包。数据还不够一个包时返回 null；
     * 起始字符或校验和不对时抛出 InvalidObjectException。
     */
    public static Packet parse(byte[] buffer, int offset, int length) throws InvalidObjectException {
        if (length < 1) {
            return null;
        }
        byte lead = buffer[offset];
        // The start character is checked before any length, so a wrong first byte fails at once
        // instead of waiting for more data.
        if (lead != startChar && lead != startChar2) {
            throw new InvalidObjectException("Invalid start char");
        }
        if (length < 3) {
            return null;
        }
        int pos = offset + 2;
        int dataLength = buffer[pos] & 0xFF;
        // A first length byte of 0xC0 or more marks the two-byte form, where its low 6 bits are
        // the high byte; for example, 0xC1 0x05 gives 261.
        if (dataLength >= 0xC0) {
            if (length < 4) {
                return null;
            }
            dataLength = ((dataLength & 0x3F) << 8) | (buffer[pos + 1] & 0xFF);
            pos += 2;
        } else {
            pos += 1;
        }
        int end = pos + dataLength;
        // total counts from the start character through the checksum byte, if there is one; for
        // example, 3 data bytes with a one-byte length give 2 + 1 + 3 + 1 = 7.
        int total = end - offset + (shortFormat ? 0 : 1);
        if (length < total) {
            return null;
        }
        if (!shortFormat && checksum(buffer, offset + 1, end) != buffer[end]) {
            throw new InvalidObjectException("Invalid checksum");
        }
        byte[] data = new byte[dataLength];
        System.arraycopy(buffer, pos, data, 0, dataLength);
        // The result has no frame, so getBytes later rebuilds it with whatever startChar is
        // current at that time.
        return new Packet(buffer[offset + 1], data);
    }

    public Reader reader() {
        return new Reader(this);
    }

    @Override
    public String toString() {
        return "Packet [command=" + HexInt.toHexByte(command, true) + ", dataLength=" + data.length + "]";
    }

    /**
     * 依次读出包数据中的各个值；读过头时抛出 ArrayIndexOutOfBoundsException。
     */
    public static final class Reader {
        public final Packet packet;
        public int position;

        public Reader(Packet packet) {
            this.packet = packet;
        }

        public int remaining() {
            return packet.data.length - position;
        }

        public byte readByte() {
            return packet.data[position++];
        }

        /* 2 字节，高位在前 */
        public short readShort() {
            // Both bytes are read before position moves, so an overrun throws with position
            // unchanged.
            int high = packet.data[position] & 0xFF;
            int low = packet.data[position + 1] & 0xFF;
            position += 2;
            return (short) ((high << 8) | low);
        }

        /* 变长格式（同长度字段）：1 或 2 字节，0..0x3FFF */
        public int readWord() {
            int first = packet.data[position++] & 0xFF;
            if (first < 0xC0) {
                return first;
            }
            // For example, 0x85 is read alone as 133, while 0xC1 0x05 takes two bytes and gives
            // 261.
            return ((first & 0x3F) << 8) | (packet.data[position++] & 0xFF);
        }

        /* 4 字节，高位在前 */
        public int readInt() {
            int value = 0;
            for (int i = 0; i < 4; i++) {
                value = (value << 8) | (packet.data[position + i] & 0xFF);
            }
            position += 4;
            return value;
        }

        public byte[] readRemaining() {
            byte[] rest = new byte[remaining()];
            System.arraycopy(packet.data, position, rest, 0, rest.length);
            position = packet.data.length;
            return rest;
        }

        public String readString() {
            return readString("UTF-8");
        }

        /**
         * 读到 0 字节（跳过它）或数据末尾为止；charset 为空时按 GBK 解码。
         */
        public String readString(String charset) {
            int start = position;
            int end = start;
            while (end < packet.data.length && packet.data[end] != 0) {
                end++;
            }
            // Steps past the 0 terminator; without one, position stops at the end of the data.
            position = end < packet.data.length ? end + 1 : end;
            try {
                // Only a null or empty charset means GBK; the no-argument readString uses UTF-8.
                return new String(packet.data, start, end - start, charset == null || charset.length() == 0 ? "GBK" : charset);
            } catch (UnsupportedEncodingException e) {
                return new String(packet.data, start, end - start);
            }
        }
    }
}
