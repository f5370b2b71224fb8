/*
 * Builds the byte frames sent to the printer. Every frame begins with HEADER_BYTE_1 and
 * HEADER_BYTE_2; the rest comes from literal arrays, from PrinterConstants templates that
 * wrapFrame copies and re-stamps with header and tail, or from templates that
 * wrapFrameWithChecksum also gives the version byte at index 2, XOR-ed into the checksum slot.
 * That version is a static field filled by loadVersion from FirmwareInfo, which getInstance runs
 * when it creates the singleton; frames built before then carry 0.
 */
package com.melbebex.www.jcprintersdk.command;

import android.text.TextUtils;

import com.melbebex.www.jcprintersdk.PrinterConstants;
import com.melbebex.www.jcprintersdk.barcode.FirmwareInfo;

/**
 * 描述：打印机指令
 */
public class PrinterCommand {
    public static PrinterCommand instance;
    /**
     * Read by every frame that carries a version; 0 until loadVersion runs, -1 for an empty
     * firmware version string.
     */
    public static byte version;

    public static final byte HEADER_BYTE_1 = 0x57;
    public static final byte HEADER_BYTE_2 = 0x46;
    public static final byte TAIL_BYTE_1 = (byte) 0xAA;
    public static final byte TAIL_BYTE_2 = (byte) 0xAA;

    public static final byte[] FRAME_62 = {HEADER_BYTE_1, HEADER_BYTE_2, (byte) 0x62};
    public static final byte[] FRAME_63 = {HEADER_BYTE_1, HEADER_BYTE_2, (byte) 0x63, (byte) 0x01};

    /**
     * The version is loaded only when the instance is first created; a later loadVersion call
     * refreshes it.
     */
    public static PrinterCommand getInstance() {
        if (instance == null) {
            instance = new PrinterCommand();
            version = instance.loadVersion();
        }
        return instance;
    }

    /**
     * 从固件版本号的最后一段解析出版本字节，版本号为空时为 -1
     */
    public byte loadVersion() {
        // The last dot-separated segment is parsed as an int and narrowed to a byte: "1.2.15"
        // gives 15, and values above 127 wrap, "3.200" giving -56. A non-numeric last segment
        // throws NumberFormatException.
        byte version;
        String versionStr = FirmwareInfo.getVersion();
        if (TextUtils.isEmpty(versionStr)) {
            version = -1;
        } else {
            String[] strings = versionStr.split("\\.");
            version = (byte) Integer.parseInt(strings[strings.length - 1]);
        }
        PrinterCommand.version = version;
        return version;
    }

    public byte getVersion() {
        return version;
    }

    /**
     * The status and version query frames are eight bytes with the version at index 2 and no tail,
     * and differ only in their fourth byte.
     */
    public byte[] getStatusFrame() {
        return new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, version, (byte) 0x92, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x01};
    }

    public byte[] getVersionFrame() {
        return new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, version, (byte) 0x90, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x01};
    }

    /**
     * Getters that use wrapFrame return a frame as long as its template, with no version inserted;
     * those that use wrapFrameWithChecksum return one byte more, with the version at index 2.
     */
    public byte[] getLabelStartFrame() {
        return wrapFrame(PrinterConstants.labelStartFrame);
    }

    /**
     * A bare three-byte frame: the header plus one byte, with no version, checksum or tail.
     */
    public byte[] getFrame43() {
        return new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, (byte) 0x43};
    }

    public byte[] getBluetoothNameFrame() {
        return wrapFrameWithChecksum(PrinterConstants.bluetoothNameFrame);
    }

    public byte[] getImageFrame() {
        return wrapFrameWithChecksum(PrinterConstants.imageFrame);
    }

    public byte[] getFrame64() {
        return new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, (byte) 0x64};
    }

    public byte[] getFrame4B() {
        return new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, (byte) 0x4B};
    }

    public byte[] getFrame49() {
        return new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, (byte) 0x49};
    }

    public byte[] getFrame48() {
        return new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, (byte) 0x48};
    }

    public byte[] getPageStartFrame() {
        return wrapFrameWithChecksum(PrinterConstants.pageStartFrame);
    }

    public byte[] getFrame1B() {
        return new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, (byte) 0x1B};
    }

    public byte[] getPageEndFrame() {
        return wrapFrame(PrinterConstants.pageEndFrame);
    }

    public byte[] getTearFrame() {
        return wrapFrameWithChecksum(PrinterConstants.tearFrame);
    }

    public byte[] getStopFrame() {
        return wrapFrame(PrinterConstants.stopFrame);
    }

    public byte[] getCancelFrame() {
        return wrapFrame(PrinterConstants.cancelFrame);
    }

    public byte[] getBackFeedFrame() {
        return wrapFrame(PrinterConstants.backFeedFrame);
    }

    public byte[] getBackFeedFrameCopy() {
        return wrapFrame(PrinterConstants.backFeedFrame);
    }

    public byte[] getBackFeedFrameCopy2() {
        return wrapFrame(PrinterConstants.backFeedFrame);
    }

    public byte[] getSleepFrame() {
        return wrapFrame(PrinterConstants.sleepFrame);
    }

    public byte[] getQueryFirmwareFrame() {
        return wrapFrame(PrinterConstants.queryFirmwareFrame);
    }

    public byte[] getFrameByteParam21(int i) {
        // The checksum is the XOR of version, 0x21, 0x01 and the value: version 5 and i = 3 give
        // 0x26. Only the low eight bits of i are sent.
        int value = i < 0 ? i + 256 : i;
        byte version = PrinterCommand.version;
        byte b = (byte) value;
        return new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, version, (byte) 0x21, (byte) 0x01, b, (byte) (version ^ 0x21 ^ 0x01 ^ b), TAIL_BYTE_1, TAIL_BYTE_2};
    }

    public byte[] getSpeedLevel8Frame() {
        return wrapFrame(PrinterConstants.speedLevel8Frame);
    }

    public byte[] getSpeedLevel7Frame() {
        return wrapFrame(PrinterConstants.speedLevel7Frame);
    }

    public byte[] getFrameTwoBytes(byte highByte, byte lowByte) {
        // The inner array already has a header, a tail and an XOR byte at index 6; the wrap
        // inserts the version at index 2 and XORs it into that byte, which is now at index 7 of
        // ten.
        return wrapFrameWithChecksum(new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, (byte) 0x13, (byte) 0x02, highByte, lowByte, (byte) (highByte ^ 0x11 ^ lowByte), TAIL_BYTE_1, TAIL_BYTE_2});
    }

    public byte[] getDensityLevel3Frame() {
        return wrapFrame(PrinterConstants.densityLevel3Frame);
    }

    public byte[] getSpeedLevel2Frame() {
        return wrapFrame(PrinterConstants.speedLevel2Frame);
    }

    public byte[] getRfidStatusFrame() {
        return wrapFrame(PrinterConstants.rfidStatusFrame);
    }

    public byte[] getSpeedLevel1Frame() {
        return wrapFrame(PrinterConstants.speedLevel1Frame);
    }

    public byte[] getRfidLockFrame() {
        return wrapFrame(PrinterConstants.rfidLockFrame);
    }

    public byte[] getFrame28() {
        // The two 0x01 bytes cancel out in XOR, so version ^ 0x28 equals the XOR of the four bytes
        // after the header.
        return new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, version, (byte) 0x28, (byte) 0x01, (byte) 0x01, (byte) (version ^ 0x28), (byte) 0xAA, (byte) 0xAA};
    }

    public byte[] getRotationFrame() {
        return wrapFrame(PrinterConstants.rotationFrame);
    }

    public byte[] getQueryTphFrame() {
        return wrapFrame(PrinterConstants.queryTphFrame);
    }

    public byte[] getAuxiliaryFrame() {
        return wrapFrame(PrinterConstants.auxiliaryFrame);
    }

    public byte[] getQueryStateFrame() {
        return wrapFrame(PrinterConstants.queryStateFrame);
    }

    public byte[] getFrameParam39(int i) {
        // For i = 1 this gives the header, then version, 0x27, 0x01, 0x01, 0x27 ^ version, then
        // the tail.
        return wrapFrameWithChecksum(buildFrame(i, (byte) 0x27));
    }

    public byte[] getOffsetFrame() {
        return wrapFrame(PrinterConstants.offsetFrame);
    }

    public byte[] getFrameParam35(int i) {
        return wrapFrameWithChecksum(buildFrame(i, (byte) 0x23));
    }

    public byte[] getLengthFrame() {
        return wrapFrame(PrinterConstants.lengthFrame);
    }

    public byte[] getCutFrame() {
        return wrapFrameWithChecksum(PrinterConstants.cutFrame);
    }

    public byte[] getCalibrateFrame() {
        return wrapFrameWithChecksum(PrinterConstants.calibrateFrame);
    }

    public byte[] getDensityLevel1Frame() {
        return wrapFrameWithChecksum(PrinterConstants.densityLevel1Frame);
    }

    /**
     * getFrameTime0 and getFrameTime1 differ only in their last byte, 0x00 against 0x01.
     */
    public byte[] getFrameTime0() {
        return new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, version, (byte) 0x9D, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x00};
    }

    public byte[] getDensityLevel2Frame() {
        return wrapFrame(PrinterConstants.densityLevel2Frame);
    }

    public byte[] getFrameTime1() {
        return new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, version, (byte) 0x9D, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x01};
    }

    public byte[] getRfidReadFrame() {
        return wrapFrameWithChecksum(PrinterConstants.rfidReadFrame);
    }

    public byte[] getRfidEraseFrame() {
        return wrapFrameWithChecksum(PrinterConstants.rfidEraseFrame);
    }

    public byte[] getPrintFrame() {
        return wrapFrameWithChecksum(PrinterConstants.printFrame);
    }

    public byte[] getFrameDD() {
        return new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, (byte) 0xDD};
    }

    public byte[] getFrame44() {
        return new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, (byte) 0x44};
    }

    public byte[] getFrame47() {
        return new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, (byte) 0x47};
    }

    public byte[] getFrame41() {
        return new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, (byte) 0x41};
    }

    public byte[] getFrame4A() {
        return new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, (byte) 0x4A};
    }

    public byte[] getFrameC4() {
        return new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, (byte) 0xC4};
    }

    public byte[] getFrame4C() {
        return new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, (byte) 76};
    }

    public byte[] getWakeFrame() {
        return wrapFrame(PrinterConstants.wakeFrame);
    }

    public byte[] getPageStartAckFrame() {
        return wrapFrame(PrinterConstants.pageStartAckFrame);
    }

    public byte[] getRfidUnlockFrame() {
        return wrapFrame(PrinterConstants.rfidUnlockFrame);
    }

    public byte[] getRfidWriteFrame() {
        return wrapFrame(PrinterConstants.rfidWriteFrame);
    }

    public byte[] getQueryConfigFrame() {
        return wrapFrameWithChecksum(PrinterConstants.queryConfigFrame);
    }

    public byte[] getConfigResponseFrame() {
        return new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, (byte) 0x4D};
    }

    public byte[] getRfidInfoFrame() {
        return wrapFrameWithChecksum(PrinterConstants.rfidInfoFrame);
    }

    public byte[] getRfidCountFrame() {
        return new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, (byte) 0xD1};
    }

    public byte[] getCodeCommandFailure() {
        // A fixed frame with no version byte; 0x36 equals 0x37 ^ 0x01 ^ 0x00.
        return new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, (byte) 0x37, (byte) 0x01, (byte) 0x00, (byte) 0x36, TAIL_BYTE_1, TAIL_BYTE_2};
    }

    public byte[] getLabelEndFrame() {
        return wrapFrame(PrinterConstants.labelEndFrame);
    }

    private byte[] buildFrame(int i, byte b) {
        // i is narrowed to its low eight bits, so 300 is sent as 44; the XOR is done in int and
        // cast afterwards, which gives the same low byte.
        return new byte[]{HEADER_BYTE_1, HEADER_BYTE_2, b, (byte) 0x01, (byte) i, (byte) (b ^ 0x01 ^ i), TAIL_BYTE_1, TAIL_BYTE_2};
    }

    /**
     * The template is copied, so the PrinterConstants array keeps its bytes; the header and tail
     * of templates under four bytes overlap, and a one-byte template throws.
     */
    private byte[] wrapFrame(byte[] value) {
        int length = value.length;
        byte[] bytes = new byte[length];
        System.arraycopy(value, 0, bytes, 0, length);
        bytes[0] = HEADER_BYTE_1;
        bytes[1] = HEADER_BYTE_2;
        bytes[bytes.length - 2] = TAIL_BYTE_1;
        bytes[bytes.length - 1] = TAIL_BYTE_2;
        return bytes;
    }

    /**
     * 在帧头后插入版本字节，并将其异或进校验位
     */
    public byte[] wrapFrameWithChecksum(byte[] value) {
        // Example: template {h1, h2, 0x10, 0x01, 0x05, 0x14, t1, t2} with version 3 becomes
        // {header, 0x03, 0x10, 0x01, 0x05, 0x17, tail}, since 0x14 ^ 0x03 is 0x17.
        int length = value.length;
        byte[] bytes = new byte[length];
        System.arraycopy(value, 0, bytes, 0, length);
        byte b = version;
        byte[] bArr2 = insertByteWithXor(bytes, b);
        bArr2[0] = HEADER_BYTE_1;
        bArr2[1] = HEADER_BYTE_2;
        bArr2[bArr2.length - 2] = TAIL_BYTE_1;
        bArr2[bArr2.length - 1] = TAIL_BYTE_2;
        return bArr2;
    }

    /**
     * Needs at least two input bytes; it XORs the byte three from the end, which in the frames
     * built here is the slot just before the two tail bytes.
     */
    public static byte[] insertByteWithXor(byte[] input, byte insertValue) {
        byte[] output = new byte[input.length + 1];
        System.arraycopy(input, 0, output, 0, 2);
        output[2] = insertValue;
        System.arraycopy(input, 2, output, 3, input.length - 2);
        output[output.length - 3] = (byte) (output[output.length - 3] ^ insertValue);
        return output;
    }
}
