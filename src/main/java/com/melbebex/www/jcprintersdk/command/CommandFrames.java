/*
 * Builds the byte frames sent to the printer. Each frame starts 0x57 0x46, ends 0xAA 0xAA, and
 * carries a command byte, a length and a payload. The payload is protected either by an XOR of the
 * bytes after the header or by a CRC32. Several builders read a byte from
 * PrinterCommand.getInstance().getVersion(), and some pass the finished frame through
 * wrapFrameWithChecksum before returning it. On the CRC path, crc32Bytes formats the checksum as
 * eight hex digits and hexToBytes turns them into four bytes. Bulk data goes 200 bytes per packet
 * through buildDataPacket or buildCrcDataPacket, and i != 0 produces a fixed closing packet.
 */
package com.melbebex.www.jcprintersdk.command;

import com.melbebex.www.jcprintersdk.StringUtil;
import com.melbebex.www.jcprintersdk.barcode.HexUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

public class CommandFrames {
    /**
     * Fills only the first four bytes, from characters 0-1, 2-3, 4-5 and 6 onward. An eight-digit
     * string such as "00abcdef" gives 0x00 0xAB 0xCD 0xEF. A shorter string makes the substrings
     * or the length/2 array too small, and the call throws.
     */
    public static byte[] hexToBytes(String str) {
        byte[] bt = new byte[str.length() / 2];
        String xh = str.substring(0, 2);
        String dy = str.substring(2, 4);
        String ff = str.substring(4, 6);
        String fe = str.substring(6);
        bt[0] = (byte) Integer.parseInt(xh, 16);
        bt[1] = (byte) Integer.parseInt(dy, 16);
        bt[2] = (byte) Integer.parseInt(ff, 16);
        bt[3] = (byte) Integer.parseInt(fe, 16);
        return bt;
    }

    /**
     * Eight-byte frame: command 0xDB, length 1, value, XOR checksum. speedLevel 0 to 7 becomes
     * value 1 to 8; any other level leaves the value byte at 0.
     */
    public static byte[] buildSpeedCommand(int speedLevel) {
        byte[] speedCmd = new byte[8];
        speedCmd[0] = 0x57;
        speedCmd[1] = 0x46;
        speedCmd[2] = (byte) 0xDB;
        speedCmd[3] = 0x01;
        switch (speedLevel) {
            case 0:
                speedCmd[4] = 0x01;
                break;
            case 1:
                speedCmd[4] = 0x02;
                break;
            case 2:
                speedCmd[4] = 0x03;
                break;
            case 3:
                speedCmd[4] = 0x04;
                break;
            case 4:
                speedCmd[4] = 0x05;
                break;
            case 5:
                speedCmd[4] = 0x06;
                break;
            case 6:
                speedCmd[4] = 0x07;
                break;
            case 7:
                speedCmd[4] = 0x08;
                break;
        }
        // The XOR covers command, length and value. For level 0: 0xDB ^ 0x01 ^ 0x01 = 0xDB.
        speedCmd[5] = (byte) (speedCmd[2] ^ speedCmd[3] ^ speedCmd[4]);
        speedCmd[6] = (byte) 0xAA;
        speedCmd[7] = (byte) 0xAA;
        return speedCmd;
    }

    /**
     * Ten-byte frame whose command byte is 0x86 when auto is 2 and 0xD3 otherwise. Only the 0x86
     * variant is passed through wrapFrameWithChecksum.
     */
    public static byte[] buildPositionCommand(int pos, int auto) {
        byte[] posCmdArray = new byte[10];
        posCmdArray[0] = 0x57;
        posCmdArray[1] = 0x46;
        if (auto == 2) {
            posCmdArray[2] = (byte) 0x86;
            posCmdArray[3] = 0x03;
        } else {
            posCmdArray[2] = (byte) 0xd3;
            posCmdArray[3] = 0x03;
        }
        // The position is scaled by 200, reduced by one, then split big-endian. pos 3 gives 599 =
        // 0x02 0x57. pos 0 gives -1, which splits into 0x00 and 0xFF. Values above 65535 lose
        // their upper bits.
        int pos_mm = pos * 200 - 1;
        int pos_mm_H = pos_mm / 256;
        int pos_mm_L = pos_mm % 256;
        posCmdArray[4] = (byte) pos_mm_H;
        posCmdArray[5] = (byte) pos_mm_L;
        // The flag byte is 0 only for auto 1. auto 0, auto 2 and any other value send 1.
        if (auto == 1) {
            posCmdArray[6] = 0x00;
        } else {
            posCmdArray[6] = 0x01;
        }
        // XOR of bytes 2 to 6, computed before any wrapping, so the wrapped 0x86 frame still holds
        // this inner checksum.
        posCmdArray[7] = (byte) (posCmdArray[2] ^ posCmdArray[3] ^ posCmdArray[4] ^ posCmdArray[5] ^ posCmdArray[6]);
        posCmdArray[8] = (byte) 0xAA;
        posCmdArray[9] = (byte)0xAA;
        if (auto == 2) {
            return PrinterCommand.getInstance().wrapFrameWithChecksum(posCmdArray);
        } else {
            return posCmdArray;
        }
    }

    // 给数据增加校验位，返回增加校验位后的数组
    public static byte[] appendCrc(byte[] bt32) {
        // The CRC32 is taken over everything after the two header bytes. Four CRC bytes and 0xAA
        // 0xAA are then appended, so the result is the input length + 6. Null input returns null,
        // and input shorter than two bytes makes copyOfRange throw.
        byte[] appendCrcBytes = null;
        if (bt32 != null) {
            appendCrcBytes = new byte[bt32.length + 6];
            byte[] bt = Arrays.copyOfRange(bt32, 2, bt32.length);
            byte[] crcBt = crc32Bytes(bt);
            int length = bt32.length;
            System.arraycopy(bt32, 0, appendCrcBytes, 0, bt32.length);
            appendCrcBytes[length] = crcBt[0];
            appendCrcBytes[length + 1] = crcBt[1];
            appendCrcBytes[length + 2] = crcBt[2];
            appendCrcBytes[length + 3] = crcBt[3];
            appendCrcBytes[length + 4] = (byte) 0xAA;
            appendCrcBytes[length + 5] = (byte) 0xAA;
        }
        return appendCrcBytes;
    }

    /**
     * Returns the CRC32 as four bytes, most significant first. For example, 0x1234ABCD becomes
     * 0x12 0x34 0xAB 0xCD.
     */
    public static byte[] crc32Bytes(byte[] bts) {
        CRC32 crc32 = new CRC32();
        crc32.update(bts);
        String crc32Value = String.format("%08x", crc32.getValue());
        // The value is formatted with leading zeros, so 0x00ABCDEF comes back as "00abcdef" and
        // hexToBytes gets eight digits.
        switch (crc32Value.length()) {
            case 7:
                crc32Value = StringUtil.concat("0", crc32Value);
                break;
            case 6:
                crc32Value = StringUtil.concat("00", crc32Value);
                break;
            case 5:
                crc32Value = StringUtil.concat("000", crc32Value);
                break;
            case 8:
            default:
                break;
        }
        return hexToBytes(crc32Value);
    }

    public static byte[] buildChecksumFrame(String crc) {
        // Sixteen-byte frame: command 0x91, 0x00, length 0x0004, the four bytes of the given hex
        // CRC, a CRC32 over bytes 2 to 9, then 0xAA 0xAA. The result goes through
        // wrapFrameWithChecksum.
        byte[] Order = new byte[16];

        Order[0] = 0x57;
        Order[1] = 0x46;
        Order[2] = (byte) 0x91;
        Order[3] = 0x00;

        Order[4] = 0x00;
        Order[5] = 0x04;

        // Pads hex strings of five to seven digits, such as those from crc32Hex, to eight digits.
        // For example, "abcdef" becomes "00abcdef".
        switch (crc.length()) {
            case 7:
                crc = StringUtil.concat("0", crc);
                break;
            case 6:
                crc = StringUtil.concat("00", crc);
                break;
            case 5:
                crc = StringUtil.concat("000", crc);
                break;
            case 8:
            default:
                break;
        }
        // Any other length leaves bytes 6 to 15 at zero, and that frame is still wrapped and
        // returned.
        if(crc.length() == 8){
            byte[] bt = hexToBytes(crc);

            System.arraycopy(bt, 0, Order, 6, bt.length);


            // checkBt is eight bytes: command, 0x00, the length pair and the four CRC bytes. Its
            // own CRC is copied to indices 10 to 13.
            byte[] checkBt = new byte[2 + 2 + bt.length];
            System.arraycopy(Order, 2, checkBt, 0, checkBt.length);
            byte[] stepCrc32 = crc32Bytes(checkBt);
            System.arraycopy(stepCrc32, 0, Order, checkBt.length + 2, stepCrc32.length);
            Order[14] = (byte) 0xAA;
            Order[15] = (byte) 0xAA;

        }
        return PrinterCommand.getInstance().wrapFrameWithChecksum(Order);

    }

    /**
     * Long.toHexString drops leading zeros, so a CRC of 0x00ABCDEF comes out as "abcdef".
     * buildChecksumFrame pads such strings back to eight digits.
     */
    public static String crc32Hex(byte[] bts) {
        CRC32 crc32 = new CRC32();
        crc32.update(bts);
        String crc32Value = Long.toHexString(crc32.getValue());
        return crc32Value;
    }

    /**
     * Nine-byte frame: version byte, command 0x40, length 1, mode. An m from 1 to 12 is sent as
     * that value; any other m leaves the mode byte at 0.
     */
    public static byte[] buildModeCommand(int m) {
        byte[] mode_cmd_array = new byte[9];
        mode_cmd_array[0] = 0x57;
        mode_cmd_array[1] = 0x46;
        mode_cmd_array[2] = PrinterCommand.getInstance().getVersion();
        mode_cmd_array[3] = 0x40;
        mode_cmd_array[4] = 0x01;
        // 模式命令
        switch (m) {
            case 1:
                mode_cmd_array[5] = 0x01;
                break;
            case 2:
                mode_cmd_array[5] = 0x02;
                break;
            case 3:
                mode_cmd_array[5] = 0x03;
                break;
            case 4:
                mode_cmd_array[5] = 0x04;
                break;
            case 5:
                mode_cmd_array[5] = 0x05;
                break;
            case 6:
                mode_cmd_array[5] = 0x06;
                break;
            case 7:
                mode_cmd_array[5] = 0x07;
                break;
            case 8:
                mode_cmd_array[5] = 0x08;
                break;
            case 9:
                mode_cmd_array[5] = 0x09;
                break;
            case 10:
                mode_cmd_array[5] = 0x0A;
                break;
            case 11:
                mode_cmd_array[5] = 0x0B;
                break;
            case 12:
                mode_cmd_array[5] = 0x0C;
                break;
        }

        // This XOR also covers the version byte at index 2, along with command, length and mode.
        mode_cmd_array[6] = (byte) (mode_cmd_array[2] ^ mode_cmd_array[3] ^ mode_cmd_array[4] ^ mode_cmd_array[5]);
        mode_cmd_array[7] = (byte) 0xAA;
        mode_cmd_array[8] = (byte) 0xAA;
        return mode_cmd_array;
    }

    //添加数据到命令集合
    public static List<Byte> buildDataPacket(byte[] H, int i, byte[] Hex2modelData2, int Hex2modelData_H) {
        int high = 0;
        int b = 0;
        // H[3] and H[4] form the packet sequence number, big-endian. For example, 0x00 0x02 is
        // packet 2, which covers data offsets 400 to 599 because each packet holds at most 200
        // bytes.
        high = (HexUtil.toUnsigned(H[3])) * 256;
        b = HexUtil.toUnsigned(H[4]);
        int PkSeq_Hex_H_Int = high + b;
        List<Byte> hexSubCmdList = new ArrayList<Byte>();
        // 命令集合第一位
        hexSubCmdList.add((byte) 0x57);
        // 命令集合第二位
        hexSubCmdList.add((byte) 0x46);
        // 命令集合第三位
        hexSubCmdList.add(PrinterCommand.getInstance().getVersion());
        // i == 0 builds a data packet; any other i builds the fixed closing packet below.
        if (i == 0) {
            // 命令集合第四位
            hexSubCmdList.add((byte) 0x9B);
            // 命令集合第五位
            hexSubCmdList.add(H[3]);
            // 命令集合第六位
            hexSubCmdList.add(H[4]);
            // This is the end offset of the packet if it were full. While that is below the total,
            // the length byte is 0xC8 (200) and the copy stops there. Otherwise the packet takes
            // the rest: a total of 550 at packet 2 gives 550 - 400 = 150. Hex2modelData2 must hold
            // at least Hex2modelData_H bytes.
            int tempPkSeq_Hex_H = (PkSeq_Hex_H_Int + 1) * 200;
            // 命令集合第七位判断最后一包的数据长度
            if (tempPkSeq_Hex_H < Hex2modelData_H) {
                hexSubCmdList.add((byte) 0xC8);
                Hex2modelData_H = tempPkSeq_Hex_H;
            } else {
                hexSubCmdList.add((byte) ((Hex2modelData_H - ((PkSeq_Hex_H_Int) * 200))));
            }
            // 异或校验的第一位
            int checkSum = (byte) 0x9B ^ H[3] ^ H[4] ^ hexSubCmdList.get(6);
            for (int j = PkSeq_Hex_H_Int * 200; j < Hex2modelData_H; j++) { // 将每一包的帧数据放到命令集中
                hexSubCmdList.add(Hex2modelData2[j]);
                checkSum ^= Hex2modelData2[j];
            }
            hexSubCmdList.add((byte) (checkSum));
        } else {
            // Closing packet: command 0x9C, 0x00 0x00, 0x01, 0x01, then checksum 0x9C, which
            // equals 0x9C ^ 0x00 ^ 0x00 ^ 0x01 ^ 0x01.
            hexSubCmdList.add((byte) 0x9C);
            hexSubCmdList.add((byte) 0x00);
            hexSubCmdList.add((byte) 0x00);
            hexSubCmdList.add((byte) 0x01);
            hexSubCmdList.add((byte) 0x01);

            hexSubCmdList.add((byte) 0x9C);
        }
        hexSubCmdList.add((byte) 0xAA);
        hexSubCmdList.add((byte) 0xAA);

        return hexSubCmdList;
    }

    //添加数据到命令集合
    public static List<Byte> buildCrcDataPacket(byte[] H, int i, byte[] Hex2modelData2, int Hex2modelData_H) {
        // Same packet layout as buildDataPacket, but with no version byte and with a four-byte
        // CRC32 in place of the XOR byte.
        int high = (HexUtil.toUnsigned(H[3])) * 256;
        int b = HexUtil.toUnsigned(H[4]);
        int PkSeq_Hex_H_Int = high + b;
        List<Byte> hexSubCmdList = new ArrayList<Byte>();
        // 命令集合第一位
        hexSubCmdList.add((byte) 0x57);
        // 命令集合第二位
        hexSubCmdList.add((byte) 0x46);
        if (i == 0) {
            hexSubCmdList.add((byte) 0x9B);
            hexSubCmdList.add(H[3]);
            hexSubCmdList.add(H[4]);
            int tempPkSeq_Hex_H = (PkSeq_Hex_H_Int + 1) * 200;
            if (tempPkSeq_Hex_H < Hex2modelData_H) {
                hexSubCmdList.add((byte) 0xC8);
                Hex2modelData_H = tempPkSeq_Hex_H;
            } else {
                hexSubCmdList.add((byte) ((Hex2modelData_H - ((PkSeq_Hex_H_Int) * 200))));
            }

            // byteScript holds exactly what the CRC covers: command, the two sequence bytes, the
            // length byte and the copied data. The length byte is at index 5 of the list here
            // because there is no version byte.
            byte[] byteScript = new byte[4 + Hex2modelData_H - (PkSeq_Hex_H_Int) * 200];
            byteScript[0] = (byte) (0x9B);
            byteScript[1] = H[3];
            byteScript[2] = H[4];
            byteScript[3] = hexSubCmdList.get(5);

            for (int j = PkSeq_Hex_H_Int * 200; j < Hex2modelData_H; j++) {//把数据复制到命令集中
                hexSubCmdList.add(Hex2modelData2[j]);
                byteScript[j - PkSeq_Hex_H_Int * 200 + 4] = Hex2modelData2[j];
            }
            byte[] crcBytes = crc32Bytes(byteScript);
            hexSubCmdList.add(crcBytes[0]);
            hexSubCmdList.add(crcBytes[1]);
            hexSubCmdList.add(crcBytes[2]);
            hexSubCmdList.add(crcBytes[3]);
        } else {
            hexSubCmdList.add((byte) 0x9C);
            hexSubCmdList.add((byte) 0x00);
            hexSubCmdList.add((byte) 0x00);
            hexSubCmdList.add((byte) 0x01);
            hexSubCmdList.add((byte) 0x01);

            // The closing packet carries the CRC32 of its five body bytes instead of an XOR.
            byte[] bytes = new byte[]{(byte) 0x9C, (byte) 0, (byte) 0, (byte) 1, (byte) 1};
            byte[] crcBytes = crc32Bytes(bytes);
            hexSubCmdList.add(crcBytes[0]);
            hexSubCmdList.add(crcBytes[1]);
            hexSubCmdList.add(crcBytes[2]);
            hexSubCmdList.add(crcBytes[3]);
        }
        hexSubCmdList.add((byte) 0xAA);
        hexSubCmdList.add((byte) 0xAA);
        return hexSubCmdList;
    }

    /**
     * Ten-byte frame: version byte, command 0x15, length 2, count big-endian. For example, 300
     * gives 0x01 0x2C. Counts above 65535 lose their upper bits.
     */
    public static byte[] buildCountCommand(int count) {
        byte[] cnt_cmd_array = new byte[10];

        cnt_cmd_array[0] = 0x57;
        cnt_cmd_array[1] = 0x46;
        cnt_cmd_array[2] = PrinterCommand.getInstance().getVersion();
        cnt_cmd_array[3] = 0x15;
        cnt_cmd_array[4] = 0x02;
        int countHigh = count / 256;
        int countLow = count % 256;

        cnt_cmd_array[5] = (byte) countHigh;
        cnt_cmd_array[6] = (byte) countLow;
        cnt_cmd_array[7] = (byte) (cnt_cmd_array[2] ^ cnt_cmd_array[3] ^ cnt_cmd_array[4] ^ cnt_cmd_array[5] ^ cnt_cmd_array[6]);
        cnt_cmd_array[8] = (byte) 0xAA;
        cnt_cmd_array[9] = (byte) 0xAA;
        return cnt_cmd_array;
    }

    public static byte[] buildVersionCommand(String versionString) {
        byte[] versionCmd = new byte[10];

        versionCmd[0] = 0x57;
        versionCmd[1] = 0x46;
        versionCmd[2] = PrinterCommand.getInstance().getVersion();
        versionCmd[3] = (byte) 0xF5;
        versionCmd[4] = 0x02;
        // versionString must look like "major.minor", and "1.5" gives 0x01 0x05. Parts after a
        // second dot are ignored. A missing dot makes versionStrings[1] throw, and a null argument
        // becomes "null", which parseInt rejects.
        String[] versionStrings = String.valueOf(versionString).split("\\.");
        int major = Integer.parseInt(versionStrings[0]);
        int minor = Integer.parseInt(versionStrings[1]);
        versionCmd[5] = (byte) major;
        versionCmd[6] = (byte) minor;
        versionCmd[7] = (byte) (versionCmd[2] ^ versionCmd[3] ^ versionCmd[4] ^ versionCmd[5] ^ versionCmd[6]);
        versionCmd[8] = (byte) 0xAA;
        versionCmd[9] = (byte) 0xAA;
        return versionCmd;
    }

    // 切换命令
    public static byte[] buildToggleCommand(int commandVaue) {
        // Command 0xF6, length 1. A commandVaue of 0 sends 0x01 and any other value sends 0x00.
        // For 0 the checksum is 0xF6 ^ 0x01 ^ 0x01 = 0xF6.
        byte[] sw_cmd_array = new byte[8];
        sw_cmd_array[0] = 0x57;
        sw_cmd_array[1] = 0x46;
        sw_cmd_array[2] = (byte) 0xF6;
        sw_cmd_array[3] = 0x01;
        if (commandVaue == 0) {
            sw_cmd_array[4] = 0x01;
        } else {
            sw_cmd_array[4] = 0x00;
        }

        sw_cmd_array[5] = (byte) (sw_cmd_array[2] ^ sw_cmd_array[3] ^ sw_cmd_array[4]);
        sw_cmd_array[6] = (byte) 0xAA;
        sw_cmd_array[7] = (byte) 0xAA;
        return sw_cmd_array;
    }
}
