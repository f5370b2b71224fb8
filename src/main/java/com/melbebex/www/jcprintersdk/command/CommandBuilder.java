/*
 * Builds the byte frames sent to the printer. Every build method emits a frame that starts with
 * 0x55 0x55 and ends with 0xAA 0xAA, with a command byte, a payload and either a one-byte XOR
 * check or a four-byte CRC32 in between. The single-setting builders (speed, page size, copies,
 * page count, offset, toggle) return fixed-length arrays with XOR checks. The tag command and
 * appendCrc use crc32Bytes, which pads the CRC text to eight hex digits and hands it to
 * hexToBytes. The two packet-list builders cut bitmap data into 200-byte blocks picked by a block
 * number and return the packet as a List.
 */
package com.melbebex.www.jcprintersdk.command;

import com.melbebex.www.jcprintersdk.StringUtil;
import com.melbebex.www.jcprintersdk.barcode.HexUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

public class CommandBuilder {

    /**
     * Splits an eight-character hex string into four bytes, two digits each, with the last byte
     * parsed from everything after index 6; for example "0001a2b3" gives 0x00, 0x01, 0xA2, 0xB3.
     * Callers pass eight-character strings, and shorter strings throw from substring, parseInt or
     * the array store.
     */
    public static byte[] hexToBytes(String chars) {
        int len = chars.length() / 2;
        byte[] bytes = new byte[len];
        String s1, s2, s3, s4;
        s1 = chars.substring(0, 2);
        s2 = chars.substring(2, 4);
        s3 = chars.substring(4, 6);
        s4 = chars.substring(6);
        bytes[0] = (byte) Integer.parseInt(s1, 16);
        bytes[1] = (byte) Integer.parseInt(s2, 16);
        bytes[2] = (byte) Integer.parseInt(s3, 16);
        bytes[3] = (byte) Integer.parseInt(s4, 16);
        return bytes;
    }

    /**
     * 设置打印浓度命令
     */
    public static byte[] buildSpeedCommand(int density) {
        // Frame layout is header, command 0xDB, payload length 1, level byte, XOR of bytes 2–4,
        // trailer; for example density 3 gives payload 0x04 and check 0xDB ^ 0x01 ^ 0x04 = 0xDE.
        byte[] speedCommand = new byte[8];
        speedCommand[0] = (byte) 0x55;
        speedCommand[1] = (byte) 0x55;
        speedCommand[2] = (byte) 0xDB;
        speedCommand[3] = (byte) 0x01;

        //density: [0,8]
        switch (density) {
            // Levels 0–7 map to density + 1 and level 8 jumps to 0x0A; any other value leaves byte
            // 4 at 0.
            case 0:
                speedCommand[4] = (byte) 0x01;
                break;
            case 1:
                speedCommand[4] = (byte) 0x02;
                break;
            case 2:
                speedCommand[4] = (byte) 0x03;
                break;
            case 3:
                speedCommand[4] = (byte) 0x04;
                break;
            case 4:
                speedCommand[4] = (byte) 0x05;
                break;
            case 5:
                speedCommand[4] = (byte) 0x06;
                break;
            case 6:
                speedCommand[4] = (byte) 0x07;
                break;
            case 7:
                speedCommand[4] = (byte) 0x08;
                break;
            case 8:
                speedCommand[4] = (byte) 0x0A;
                break;
            default:
                break;
        }

        //校验位
        speedCommand[5] = (byte) (speedCommand[2] ^ speedCommand[3] ^ speedCommand[4]);
        speedCommand[6] = (byte) 0xAA;
        speedCommand[7] = (byte) 0xAA;
        return speedCommand;
    }

    /**
     * 设置标签宽高命令
     */
    public static byte[] buildPageSizeCommand(int width, int height) {
        // Ten-byte frame: header, command byte, payload length 3, two width bytes, a height flag,
        // XOR check, trailer.
        byte[] pageSizeCommand = new byte[10];
        pageSizeCommand[0] = (byte) 0x55;
        pageSizeCommand[1] = (byte) 0x55;
        // Height 2 selects command 0x86; every other height uses 0xD3.
        if (height == 2) {
            pageSizeCommand[2] = (byte) 0x86;
            pageSizeCommand[3] = (byte) 0x03;
        } else {
            pageSizeCommand[2] = (byte) 0xD3;
            pageSizeCommand[3] = (byte) 0x03;
        }
        // Width is scaled by 200 and reduced by one, then split big-endian: width 2 gives 399,
        // that is 0x01 and 0x8F.
        int pageW = 200 * width - 1;
        byte wH = (byte) (pageW / 256);
        byte wL = (byte) (pageW % 256);

        pageSizeCommand[4] = (byte) wH;
        pageSizeCommand[5] = (byte) wL;

        // Only height 1 writes flag 0; any other height, including 2, writes 1.
        if (height == 1) {
            pageSizeCommand[6] = 0x00;
        } else {
            pageSizeCommand[6] = 0x01;
        }

        //校验位
        int eByte = (pageSizeCommand[2] ^ pageSizeCommand[3] ^ pageSizeCommand[4] ^ pageSizeCommand[5]);
        // The check byte is the XOR of bytes 2 through 6, folded in two steps.
        pageSizeCommand[7] = (byte) (eByte ^ pageSizeCommand[6]);

        pageSizeCommand[8] = (byte) 0xAA;
        pageSizeCommand[9] = (byte) 0xAA;
        return pageSizeCommand;
    }

    /**
     * 在打印命令尾部添加32位CRC
     */
    public static byte[] appendCrc(byte[] packetCommand) {
        // Null input comes back as null; arrays shorter than two bytes make copyOfRange throw.
        if (packetCommand == null) {
            return null;
        }
        // The output is six bytes longer: four CRC bytes, then the 0xAA 0xAA trailer.
        byte[] packetCommandCrc = new byte[packetCommand.length + 6];
        // The CRC skips the first two bytes, the 0x55 0x55 header of a frame, and covers
        // everything after them.
        byte[] crc32Bytes = crc32Bytes(Arrays.copyOfRange(packetCommand, 2, packetCommand.length));
        System.arraycopy(packetCommand, 0, packetCommandCrc, 0, packetCommand.length);
        packetCommandCrc[packetCommand.length] = crc32Bytes[0];
        packetCommandCrc[packetCommand.length + 1] = crc32Bytes[1];
        packetCommandCrc[packetCommand.length + 2] = crc32Bytes[2];
        packetCommandCrc[packetCommand.length + 3] = crc32Bytes[3];
        packetCommandCrc[packetCommand.length + 4] = (byte) 0xAA;
        packetCommandCrc[packetCommand.length + 5] = (byte) 0xAA;
        return packetCommandCrc;
    }

    /**
     * Returns the CRC32 of data as four big-endian bytes by way of its hex text. Long.toHexString
     * drops leading zeros, so the string is brought back to eight digits before hexToBytes splits
     * it.
     */
    public static byte[] crc32Bytes(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        String tmp = Long.toHexString(crc.getValue());
        // Lengths 5–7 go through StringUtil.padLeft, and any other length below eight is
        // zero-filled by the loop, for example "1a2b" becomes "00001a2b"; a CRC32 value never
        // needs more than eight digits.
        switch (tmp.length()) {
            case 5:
                tmp = StringUtil.padLeft("000", tmp);
                break;
            case 6:
                tmp = StringUtil.padLeft("00", tmp);
                break;
            case 7:
                tmp = StringUtil.padLeft("0", tmp);
                break;
            default:
                // pad short values to the 8 hex digits expected below
                while (tmp.length() < 8) {
                    tmp = "0" + tmp;
                }
                break;
        }
        return hexToBytes(tmp);
    }

    /**
     * Sixteen-byte frame: header, command 0x91, bytes 0x00 0x00 0x04, four tag bytes parsed from
     * the hex string, the CRC32 of bytes 2–9 in bytes 10–13, trailer.
     */
    public static byte[] buildTagCommand(String tag) {
        byte[] tagCommand = new byte[16];
        tagCommand[0] = (byte) 0x55;
        tagCommand[1] = (byte) 0x55;
        tagCommand[2] = (byte) 0x91;
        tagCommand[3] = (byte) 0x00;
        tagCommand[4] = (byte) 0x00;
        tagCommand[5] = (byte) 0x04;

        switch (tag.length()) {
            case 5:
                tag = StringUtil.padLeft("000", tag);
                break;
            case 6:
                tag = StringUtil.padLeft("00", tag);
                break;
            case 7:
                tag = StringUtil.padLeft("0", tag);
                break;
            default:
                break;
        }

        // Only an eight-character tag fills the frame; any other length returns the six header
        // bytes followed by zeros, with no CRC or trailer.
        if (tag.length() == 8) {
            byte[] hex = hexToBytes(tag);
            System.arraycopy(hex, 0, tagCommand, 6, hex.length);
            // ss takes eight bytes starting at index 2, so the CRC covers the command, the three
            // fixed bytes and the tag.
            byte[] ss = new byte[hex.length + 4];
            System.arraycopy(tagCommand, 2, ss, 0, ss.length);

            byte[] ee = crc32Bytes(ss);
            // The CRC lands at index ss.length + 2 = 10, right after the tag bytes.
            System.arraycopy(ee, 0, tagCommand, ss.length + 2, 4);
            tagCommand[tagCommand.length - 2] = (byte) 0xAA;
            tagCommand[tagCommand.length - 1] = (byte) 0xAA;
        }
        return tagCommand;
    }

    /**
     * Computes the same CRC32 as crc32Bytes but returns it as unpadded lowercase hex, so values
     * below 0x10000000 have fewer than eight digits.
     */
    public static String crc32Hex(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return Long.toHexString(crc.getValue());
    }

    /**
     * 设置打印份数命令
     */
    public static byte[] buildCopiesCommand(int printNum) {
        // Eight-byte frame: command 0x40, payload length 1, count byte, XOR check.
        byte[] printNumCommand = new byte[8];
        printNumCommand[0] = (byte) 0x55;
        printNumCommand[1] = (byte) 0x55;
        printNumCommand[2] = (byte) 0x40;
        printNumCommand[3] = (byte) 0x01;
        //printNum: [1,12]
        switch (printNum) {
            // Counts 1–12 are copied unchanged; anything else leaves the count byte at 0, which
            // makes the check 0x40 ^ 0x01 = 0x41.
            case 1:
                printNumCommand[4] = (byte) 0x01;
                break;
            case 2:
                printNumCommand[4] = (byte) 0x02;
                break;
            case 3:
                printNumCommand[4] = (byte) 0x03;
                break;
            case 4:
                printNumCommand[4] = (byte) 0x04;
                break;
            case 5:
                printNumCommand[4] = (byte) 0x05;
                break;
            case 6:
                printNumCommand[4] = (byte) 0x06;
                break;
            case 7:
                printNumCommand[4] = (byte) 0x07;
                break;
            case 8:
                printNumCommand[4] = (byte) 0x08;
                break;
            case 9:
                printNumCommand[4] = (byte) 0x09;
                break;
            case 10:
                printNumCommand[4] = (byte) 0x0A;
                break;
            case 11:
                printNumCommand[4] = (byte) 0x0B;
                break;
            case 12:
                printNumCommand[4] = (byte) 0x0C;
                break;
            default:
                break;
        }
        printNumCommand[5] = (byte) (printNumCommand[2] ^ printNumCommand[3] ^ printNumCommand[4]);
        printNumCommand[6] = (byte) 0xAA;
        printNumCommand[7] = (byte) 0xAA;
        return printNumCommand;
    }

    /**
     * 拼接并添加校验到指令数据包
     */
    public static List<Byte> buildPacketList(byte[] widthHex, int printType, byte[] distBytes, int len) {
        byte bitmapCommandThree = widthHex[3];
        // The block number is the big-endian value of widthHex[3] and widthHex[4], so 0x00, 0x02
        // gives block 2; widthHex needs at least five bytes and len must not exceed
        // distBytes.length.
        int blockNo = HexUtil.toUnsignedInt(bitmapCommandThree) * 256 + HexUtil.toUnsignedInt(widthHex[4]);
        //组装数据包
        List<Byte> printList = new ArrayList<>();
        printList.add((byte) 0x55);
        printList.add((byte) 0x55);
        // printType 0 builds a 0x9B data packet; any other type builds a fixed 0x9C packet whose
        // XOR check 0x9C ^ 0 ^ 0 ^ 1 ^ 1 is again 0x9C.
        if (printType == 0) {
            printList.add((byte) 0x9B);
            printList.add(bitmapCommandThree);
            printList.add(widthHex[4]);

            //block区分每页字节数
            int s = (blockNo + 1) * 200;
            // Block n covers distBytes from n*200 up to (n+1)*200. A block that ends before len
            // gets the full count 0xC8 (200); otherwise its end is clamped to len, so block 2 with
            // len 500 gets count 100 and bytes 400–499.
            if (s < len) {
                printList.add((byte) 0xC8);
            } else {
                s = len;
                printList.add((byte) (s - blockNo * 200));
            }

            //校验位(包括数据位)
            int checkSum = 0x9B ^ widthHex[3] ^ widthHex[4] ^ printList.get(5);
            // The XOR starts from the command, the two block bytes and the count at list index 5,
            // then folds in each data byte; sign extension does not matter because only the low
            // eight bits are kept.
            for (int i = blockNo * 200; i < s; i++) {
                printList.add(distBytes[i]);
                checkSum ^= distBytes[i];
            }
            printList.add((byte) checkSum);
        } else {
            printList.add((byte) 0x9C);
            printList.add((byte) 0x00);
            printList.add((byte) 0x00);
            printList.add((byte) 0x01);
            printList.add((byte) 0x01);
            printList.add((byte) 0x9C);
        }
        printList.add((byte) 0xAA);
        printList.add((byte) 0xAA);
        return printList;
    }

    /**
     * Uses the same block slicing as buildPacketList, but the check is a four-byte CRC32 instead
     * of an XOR byte.
     */
    public static List<Byte> buildPacketListWithCrc(byte[] widthHex, int printType, byte[] distBytes, int len) {
        byte bitmapCommandThree = widthHex[3];
        int blockNo = HexUtil.toUnsignedInt(bitmapCommandThree) * 256 + HexUtil.toUnsignedInt(widthHex[4]);

        //组装数据包
        List<Byte> printList = new ArrayList<>();
        printList.add((byte) 0x55);
        printList.add((byte) 0x55);

        if (printType == 0) {
            printList.add((byte) 0x9B);
            printList.add(widthHex[3]);
            printList.add(widthHex[4]);

            int s = (blockNo + 1) * 200;
            if (s < len) {
                printList.add((byte) 0xC8);
            } else {
                s = len;
                printList.add((byte) (s - blockNo * 200));
            }
            int start = blockNo * 200;
            // ra collects the command, block bytes, count and block data, the same bytes the XOR
            // version folds; a full block gives 204 bytes.
            byte[] ra = new byte[s - start + 4];
            ra[0] = (byte) 0X9B;
            ra[1] = widthHex[3];
            ra[2] = widthHex[4];
            ra[3] = printList.get(5);
            for (int i = start; i < s; i++) {
                printList.add(distBytes[i]);
                ra[i - start + 4] = distBytes[i];
            }
            byte[] c = crc32Bytes(ra);
            printList.add(c[0]);
            printList.add(c[1]);
            printList.add(c[2]);
            printList.add(c[3]);
        } else {
            printList.add((byte) 0x9C);
            printList.add((byte) 0x00);
            printList.add((byte) 0x00);
            printList.add((byte) 0x01);
            printList.add((byte) 0x01);
            // The fixed 0x9C packet gets the CRC of its five payload bytes.
            byte[] ra = new byte[]{(byte) 0x9C, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x01};
            byte[] crc32Bytes = crc32Bytes(ra);

            printList.add(crc32Bytes[0]);
            printList.add(crc32Bytes[1]);
            printList.add(crc32Bytes[2]);
            printList.add(crc32Bytes[3]);
        }
        //数据包尾
        printList.add((byte) 0xAA);
        printList.add((byte) 0xAA);
        return printList;
    }

    /**
     * 设置页数命令
     */
    public static byte[] buildPageCountCommand(int totalNum) {
        // Nine-byte frame: command 0x15, payload length 2, the total as big-endian high and low
        // bytes, XOR check. For example 300 gives 0x01 and 0x2C, and totals above 65535 lose their
        // upper bits in the byte cast.
        byte[] printNumCommand = new byte[9];
        printNumCommand[0] = (byte) 0x55;
        printNumCommand[1] = (byte) 0x55;
        printNumCommand[2] = (byte) 0x15;
        printNumCommand[3] = (byte) 0x02;
        byte totalNumH = (byte) (totalNum / 256);
        byte totalNumL = (byte) (totalNum % 256);
        printNumCommand[4] = totalNumH;
        printNumCommand[5] = totalNumL;
        printNumCommand[6] = (byte) (printNumCommand[2] ^ printNumCommand[3] ^ printNumCommand[4] ^ printNumCommand[5]);
        printNumCommand[7] = (byte) 0xAA;
        printNumCommand[8] = (byte) 0xAA;
        return printNumCommand;
    }

    /**
     * 设置纸张偏移命令
     */
    public static byte[] buildOffsetCommand(String offset) {
        // Command 0xF5 carries the offset as two bytes: the part before the dot and the part after
        // it, each parsed as an int.
        byte[] printNumCommand = new byte[9];
        printNumCommand[0] = (byte) 0x55;
        printNumCommand[1] = (byte) 0x55;
        printNumCommand[2] = (byte) 0xF5;
        printNumCommand[3] = (byte) 0x02;

        String a = String.valueOf(offset);
        // The input must hold a dot with digits on both sides, or split[1] or parseInt throws.
        // "3.5" gives 3 and 5 with check 0xF5 ^ 0x02 ^ 0x03 ^ 0x05 = 0xF1, and "3.05" also yields
        // 5.
        String[] split = a.split("\\.");
        int zs = Integer.parseInt(split[0]);
        int xs = Integer.parseInt(split[1]);

        printNumCommand[4] = (byte) zs;
        printNumCommand[5] = (byte) xs;
        printNumCommand[6] = (byte) (printNumCommand[2] ^ printNumCommand[3] ^ printNumCommand[4] ^ printNumCommand[5]);
        printNumCommand[7] = (byte) 0xAA;
        printNumCommand[8] = (byte) 0xAA;
        return printNumCommand;
    }

    /**
     * 模式切换命令
     */
    public static byte[] buildToggleCommand(int type) {
        // 模式切换指令
        byte[] toggleCommand = new byte[8];
        // Command 0xF6 with one payload byte: type 0 sends 0x01 and every other type sends 0x00.
        toggleCommand[0] = (byte) 0x55;
        toggleCommand[1] = (byte) 0x55;
        toggleCommand[2] = (byte) 0xF6;
        toggleCommand[3] = (byte) 0x01;
        if (type == 0) {
            toggleCommand[4] = (byte) 0x01;
        } else {
            toggleCommand[4] = (byte) 0x00;
        }
        toggleCommand[5] = (byte) (toggleCommand[2] ^ toggleCommand[3] ^ toggleCommand[4]);
        toggleCommand[6] = (byte) 0xAA;
        toggleCommand[7] = (byte) 0xAA;
        return toggleCommand;
    }

}
