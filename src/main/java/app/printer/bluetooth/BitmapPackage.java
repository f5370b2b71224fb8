/*
 * Turns an Android bitmap into a chunked buffer of printer command packets. printBitmap reads page
 * options from a Bundle, emits setup commands, rotates the image and converts it to ARGB_8888,
 * then thresholds each row into a packed one-bit row. A None/Line/Print state machine folds runs
 * of blank rows into one feedLines call and runs of identical rows into one flushPendingLine call
 * with a count. flushPendingLine sends each distinct row raw or in the shortest enabled encoding
 * (byte repeat, bit runs, or bit difference from the previous row). Dot statistics gathered by
 * recordDots are patched into a placeholder packet reserved near the start. All state lives in
 * fields, so printBitmap must run before any other sender because it creates the buffer and the
 * dot window.
 */
package app.printer.bluetooth;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;

import app.printer.device.LayoutUtils;

import com.dothantech.common.ByteArrayUtil;
import com.dothantech.common.k_2;
import com.melbebex.www.jcprintersdk.CommandBuffer;
import com.melbebex.www.jcprintersdk.Logger;
import com.melbebex.www.jcprintersdk.Packet;
import com.melbebex.www.jcprintersdk.PrinterApi;
import com.melbebex.www.jcprintersdk.PrinterBase;
import com.melbebex.www.jcprintersdk.w7;

public final class BitmapPackage 
{
    public static Logger LOG = Logger.get("Bluetooth.BitmapPackage");
    
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public static boolean isEnabledByConfig = PrinterBase.hasFlag(2132082710, true);
    /**
     * Run lengths addressed by a 4-bit index. A 5-bit run code holds the index in its low four
     * bits and adds 16 for a run of set (or differing) bits. writeRunLengths splits a run greedily
     * from the largest entry down, so a run of 130 becomes 120 + 10, which is indices 15 and 9.
     */
    public static short[] runLengthTable = new short[] {
        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 24, 36, 48, 120,
    };
    //////////////////////////////////////////////////////////////////////////////////////////////////

    public LayoutUtils.LayoutResult model;
    /**
     * Printer parameters supplying DPI, width, capability and attribute flags, and the valid
     * density and speed counts.
     */
    public PrinterApi.PrinterParam config;
    /**
     * Protocol type copied from the layout model; the value 16 switches many commands below to
     * alternate forms and limits.
     */
    public short modelType;
    /**
     * Capability bits: 0x80, 0x10 and 0x40 enable the Cs, X and D encodings in flushPendingLine,
     * and bits 0x600 give the default alignment.
     */
    public int flags;

    public int printWidth; //打印宽度
    public int dpi;        //打印DPI

    /**
     * Read per instance; it gates compression and the short three-byte line feed in feedLines.
     */
    public boolean supportsExtended = Packet.supportsExtendedInfo();
    /**
     * Starting value only; the constructor clears it when attribute bit 0x10 is absent.
     */
    public boolean compressEnabled = isEnabledByConfig && supportsExtended;

    /**
     * Created anew by each printBitmap call and null until then, so the send methods may only be
     * used after printBitmap has started.
     */
    public CommandBuffer.ChunkedBuffer buffer;
    /**
     * Stays at 48 until printBitmap derives it from the page width; it also bounds every
     * compressed row produced by writeRunLengths and writeRepeat.
     */
    public int bytesPerLine = 48;
    /**
     * Bit 0x200 centres an image wider than the page and bit 0x400 keeps its left edge; with
     * neither set, the left side is cropped.
     */
    public int alignment = 0;
    public k_2 direction = k_2.Normal;
    /**
     * Both offsets are in printer pixels once printBitmap has converted them.
     */
    public int horizontalOffset = 0;
    public int verticalOffset = 0;
    /**
     * Grayscale cutoff; pixels at or below it become dots, or those above it when antiColor is
     * set.
     */
    public int threshold = 0xC0;
    public int leftMargin, rightMargin;
    public int topMargin, bottomMargin;
    /**
     * Inverts the dot test, so light pixels print instead of dark ones.
     */
    public boolean antiColor;

    //保存上一行参数
    public byte lastLine[];
    /**
     * Last row sent to the printer and its trimmed byte length; the D encoding compares against
     * them, and feedLines clears them.
     */
    public int lastLength;

    /**
     * None means rows are ignored, Line means pendingCount counts blank rows, and Print means
     * pendingLine is waiting to be sent pendingCount times.
     */
    public enum PrintState {
        None,
        Line, //单纯的走空行，不执行压缩算法
        Print //打印基本数据，执行压缩算法
    }

    /**
     * Set to Line when printBitmap starts and back to None once the page is finished.
     */
    public PrintState state;
    /**
     * In Line state this is the blank rows not yet fed; in Print state it is how many consecutive
     * rows equal pendingLine.
     */
    public int pendingCount;
    /**
     * Packed row waiting to be sent; pendingLength is its length up to and including its last
     * non-zero byte.
     */
    public byte pendingLine[];
    public int pendingLength;

    //压缩监控参数
    public int dataOffset;
    /**
     * Ring buffer of per-row dot counts covering about 3 mm of lines, used to track the highest
     * moving average.
     */
    public int recentDots[];
    /**
     * windowDots is the running sum of recentDots, and windowIndex is the slot that the next row
     * overwrites.
     */
    public int windowDots, windowIndex;
    /**
     * maxSfDots is the largest single-row dot count, maxLeDots the largest window average,
     * minSfDots the smallest non-zero row that did not raise the maximum, and totalDots the sum
     * over all rows.
     */
    public int maxSfDots = 0, maxLeDots = 0, minSfDots = 0, totalDots = 0;
    /**
     * Rows counted by how they were sent (fed blank, raw, Cs, X, D) plus rows sent through repeat
     * commands; only used for logging.
     */
    public int sumLines = 0, sumPrints = 0, sumRleCount = 0, sumRleXCount = 0, sumRleDCount = 0, sumRepeats = 0;
    /**
     * Estimated bytes saved per encoding against the raw row size.
     */
    public int rleCsSaved = 0, rleXsSaved = 0, rleDsSaved = 0;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    public BitmapPackage(LayoutUtils.LayoutResult model, PrinterApi.PrinterParam config) {
        // Copies device and layout parameters; the buffer and the dot window are not created until
        // printBitmap runs.
        this.model = model;
        this.config = config;
        this.modelType = model.protocolType;
        this.flags = config.capabilityFlags;
        this.dpi = config.printerDPI;
        this.printWidth = config.printerWidth;

        // 配置标志 0x10 未置位时关闭行程编码压缩
        if ((config.attributeFlags & 0x10) == 0)
            this.compressEnabled = false;

        this.state = PrintState.None;
    }

    /**
     * Returns null both before the first printBitmap call and when nothing was appended.
     */
    public final CommandBuffer.ChunkedBuffer getActiveBuffer() {
        if (buffer != null && !buffer.isEmpty()) {
            return buffer;
        }
        return null;
    }

    /**
     * Each send method appends straight to buffer, so it needs the buffer made by printBitmap.
     */
    public final void sendCommand(byte command, byte data) {
        buffer.append(new Packet(command, data));
    }

    public final void sendShortCommand(byte command, short data, boolean little) {
        buffer.append(new Packet(command, data, little));
    }

    public final void sendPacket(Packet packet) {
        buffer.append(packet);
    }

    /**
     * Sends 5-bit run codes packed into bytes. The length word counts codes, not bytes, and the
     * payload is ceil(length*5/8) bytes, so 10 codes take (50+7)/8 = 7 bytes. Nothing is sent for
     * an empty block.
     */
    public final void sendBlock(byte command, byte data[], int length) {
        if (length <= 0) return;

        int packedLen = (length * 5 + 7) / 8; //每个行程占5位
        // Eight spare bytes leave room for the start char, the command and the length word ahead
        // of the payload.
        byte buffer[] = new byte[packedLen + 4 + 4];

        //帧头
        buffer[0] = Packet.startChar;
        buffer[1] = command;
        // putWord returns the position just after the length it wrote, which is where the payload
        // begins.
        int dataPos = Packet.putWord(buffer, 2, length);

        //数据
        ByteArrayUtil.copyRange(buffer, dataPos, data, 0, packedLen);

        sendPacket(Packet.fromFrame(buffer, dataPos + packedLen));
    }

    /**
     * Appends run codes for a run of length bits to data, most significant bit first. dataIndex.a
     * counts codes already written and advances by one per code. The method returns false, leaving
     * partial codes behind, as soon as the codes would exceed bytesPerLine bytes; the caller then
     * drops that encoding. A run of length 0 writes nothing and succeeds. Because bits are ORed
     * in, data must start zeroed.
     */
    public final boolean writeRunLengths(byte data[], w7 dataIndex, boolean match, int length) {
        if (length <= 0) return true;

        // Byte that holds the first bit of the next code; it advances only when a code crosses or
        // ends on a byte boundary.
        int index = dataIndex.a * 5 / 8;

        // Greedy descent: i drops only when the remaining length is smaller than the entry, so the
        // same large entry can be used repeatedly.
        for (int i = runLengthTable.length - 1; length > 0; ) {
            if (length >= runLengthTable[i]) {
                length -= runLengthTable[i];

                // Example: a set run of 13 gives 12 (index 11) then 1 (index 0), written as codes
                // 27 and 16.
                int count = i + (match ? 16 : 0);
                // Bit budget check: with bytesPerLine 48, at most 384 / 5 = 76 codes fit.
                if ((++dataIndex.a * 5) > (this.bytesPerLine << 3)) {
                    return false;
                }
                // Eight codes fill exactly 40 bits, or five bytes, so the code number mod 8 fixes
                // its bit position. Code 1 sits in bits 7..3 of a byte, code 2 puts its top three
                // bits in bits 2..0 and its low two bits in bits 7..6 of the next byte, and so on,
                // until code 8 fills bits 4..0 and the next code starts a fresh byte.
                switch (dataIndex.a % 8) {
                case 1: data[index] |= count << 3; break;
                case 2: data[index++] |= count >>> 2; data[index] |= (count & 3) << 6; break;
                case 3: data[index] |= count << 1; break;
                case 4: data[index++] |= count >>> 4; data[index] |= (count & 15) << 4; break;
                case 5: data[index++] |= count >>> 1; data[index] |= (count & 1) << 7; break;
                case 6: data[index] |= count << 2; break;
                case 7: data[index++] |= count >>> 3; data[index] |= (count & 7) << 5; break;
                case 0: data[index++] |= count; break;
                }
            }
            else i--;
        }
        return true;
    }

    /**
     * Byte run-length output for the Cs encoding. A marker byte 0xC0|n is followed by the value
     * repeated n times. Runs of 63 or more emit 0xFF value pairs, and the rest follows. Single or
     * double bytes go out literally unless the value is above 192, because 0xC1 to 0xFF have the
     * same form as a marker. Example: 130 zero bytes give FF 00, FF 00, C4 00. Returns false when
     * the output would pass bytesPerLine.
     */
    public final boolean writeRepeat(byte data[], w7 dataIndex, byte value, int count) {

        for (; count >= 63; count -= 63) {
            if ((dataIndex.a + 2) > this.bytesPerLine) {
                return false;
            }
            data[dataIndex.a++] = (byte)0xFF;
            data[dataIndex.a++] = value;
        }

        switch (count) {
        case 2:
            if ((dataIndex.a + 2) > this.bytesPerLine) {
                return false;
            }
            if ((value & 0xFF) > 192) {
                data[dataIndex.a++] = (byte)0xC2;
                data[dataIndex.a++] = value;
            }
            else {
                data[dataIndex.a++] = value;
                data[dataIndex.a++] = value;
            }
            break;
        case 1:
            if ((value & 0xFF) > 192) {
                if ((dataIndex.a + 2) > this.bytesPerLine) {
                    return false;
                }
                data[dataIndex.a++] = (byte)0xC1;
                data[dataIndex.a++] = value;
            }
            else {
                if ((dataIndex.a + 1) > this.bytesPerLine) {
                    return false;
                }
                data[dataIndex.a++] = value;
            }
            break;
        // Remainders of 3 to 62 take the marker form; a remainder of 0 writes nothing.
        default:
            if (count > 0) {
                if ((dataIndex.a + 2) > this.bytesPerLine) {
                    return false;
                }
                data[dataIndex.a++] = (byte)(0xC0 | count);
                data[dataIndex.a++] = value;
            }
            break;
        }
        return true;
    }

    /*
     * 多行压缩方案
     */
    public final void flushPendingLine() {
        // Number of identical rows this flush stands for; the row data is encoded once and the
        // other count-1 rows go out as repeats.
        int count = this.pendingCount;
        if (count <= 0) return;

        byte rawLine[] = this.pendingLine;
        int rawOffset = 0;
        // Leading zero bytes are skipped for the raw forms; trailing zeros were already trimmed
        // when pendingLength was found.
        while (rawOffset < this.pendingLength && 0 == rawLine[rawOffset]) {
            rawOffset++;
        }
        int rawWidth = this.pendingLength - rawOffset;

        // 计算点数
        int printDots = 0;
        for (int i = rawOffset; i < this.pendingLength; i++) {
            printDots += Integer.bitCount(0xFF & rawLine[i]);
        }
        // Counted once with the repeat count, so the statistics cover every row without
        // rescanning.
        recordDots(printDots, count);

        // 未压缩时的数据包长度
        int rawBytes = (rawOffset >= 192 ? 4 : 3)
                       + (rawWidth >= 192 ? 2 : 1)
                       + rawWidth;
        // rawBytes above estimates the raw packet size: a 3- or 4-byte header plus a 1- or 2-byte
        // width, depending on whether offset and width reach 192. For offset 10 and width 30 this
        // gives 3 + 1 + 30 = 34, the size every encoding must beat.
        byte compressedCs[] = null;
        int compressedCsLength = 0;
        byte compressedX[] = null;
        int compressedXLength = 0;
        byte compressedD[] = null;
        int compressedDLength = 0;

        // The sumPrints check means the first printed row after each start is always sent raw,
        // even with compression enabled.
        if (compressEnabled && sumPrints > 0) {
            if ((this.flags & 0x80) != 0) { //Cs: 按字节重复
                // Extra space past bytesPerLine absorbs writes that land just beyond the budget
                // before a bounds check fails.
                compressedCs = new byte[this.bytesPerLine + 4/*最大空间*/];

                if (this.pendingLength > 0) {
                    w7 dataIndex = new w7();
                    // Cs scans the whole row from byte 0, not from rawOffset, so leading zero
                    // bytes become a marker run.
                    byte match = rawLine[0];
                    int count2 = 1;
                    boolean ok = true;
                    for (int i = 1; i < this.pendingLength; i++) {
                        if (rawLine[i] == match) {
                            ++count2;
                        }
                        else {
                            if (!this.writeRepeat(compressedCs, dataIndex, match, count2)) {
                                ok = false;
                                break;
                            }
                            match = rawLine[i];
                            count2 = 1;
                        }
                    }
                    // compressedCsLength stays 0 if any run overflowed, and 0 marks the encoding
                    // as unavailable below.
                    if (ok && this.writeRepeat(compressedCs, dataIndex, match, count2)) {
                        compressedCsLength = dataIndex.a;
                    }
                }
            }

            if ((this.flags & 0x10) != 0) { //X: 按位行程
                compressedX = new byte[this.bytesPerLine + 4/*最大空间*/];

                if (this.pendingLength > 0) {
                    w7 dataIndex = new w7();
                    // X runs alternate, starting with a run of clear bits whose zero length writes
                    // no code, so a row whose first bit is set starts with a set-run code.
                    // Example: a single byte 0x0F gives code 3 (four clear bits) and code 19 (four
                    // set bits).
                    boolean match = false;
                    int count2 = 0;

                    // m walks the bit masks from 128 down to 1 within byte i.
                    for (int i = 0, m = 128; ; ) {
                        if ((rawLine[i] & m) != 0) {
                            if (!match) {
                                if (!this.writeRunLengths(compressedX, dataIndex, false, count2)) {
                                    break;
                                }
                                match = true;
                                count2 = 0;
                            }
                            ++count2;
                        }
                        else {
                            if (match) {
                                if (!this.writeRunLengths(compressedX, dataIndex, true, count2)) {
                                    break;
                                }
                                match = false;
                                count2 = 0;
                            }
                            ++count2;
                        }
                        // After the last bit of a byte, move to the next byte or finish the row.
                        if (1 == m) {
                            if (++i < this.pendingLength) {
                                m = 128;
                            }
                            else {
                                // Only a final set run is written; trailing clear bits are
                                // implied, so the row ends on its last dot.
                                if (match && !this.writeRunLengths(compressedX, dataIndex, true, count2)) {
                                    break;
                                }
                                compressedXLength = dataIndex.a;
                                break;
                            }
                        }
                        else {
                            m >>>= 1;
                        }
                    }
                }
            }

            // D encodes runs of bits that differ from lastLine (flagged) and runs that agree. If
            // lastLine is null its length is 0 and the row is compared against nothing, so every
            // set bit counts as a difference.
            if ((this.flags & 0x40) != 0) { //D: 与上一行按位比较
                compressedD = new byte[this.bytesPerLine + 4/*最大空间*/];

                byte leftLine[] = this.lastLine;
                int leftLength = this.lastLength;
                int rightLength = this.pendingLength;

                // Any failed writeRunLengths leaves the labelled block through break encode with
                // compressedDLength still 0.
                w7 dataIndex = new w7();
                boolean match = false;
                int count2 = 0;
                int index = 0;

                encode: {
                    // Only the bytes both rows share are compared bit by bit here.
                    int common = Math.min(leftLength, rightLength);
                    if (common > 0) {
                        for (int m = 128; ; ) {
                            if ((rawLine[index] & m) != (leftLine[index] & m)) {
                                if (!match) {
                                    if (!this.writeRunLengths(compressedD, dataIndex, false, count2)) {
                                        break encode;
                                    }
                                    match = true;
                                    count2 = 0;
                                }
                                ++count2;
                            }
                            else {
                                if (match) {
                                    if (!this.writeRunLengths(compressedD, dataIndex, true, count2)) {
                                        break encode;
                                    }
                                    match = false;
                                    count2 = 0;
                                }
                                ++count2;
                            }
                            // index ends at common, which is where the tail loop continues.
                            if (1 == m) {
                                if (++index >= common) {
                                    break;
                                }
                                m = 128;
                            }
                            else {
                                m >>>= 1;
                            }
                        }
                    }

                    // 长度不同时，较长一行的剩余部分按打印点处理
                    if (leftLength != rightLength) {
                        // Whichever row is longer supplies the tail, since the other row has no
                        // dots there and each set bit is a difference.
                        if (leftLength < rightLength) {
                            leftLine = rawLine;
                            leftLength = rightLength;
                        }
                        // The tail continues the same run bookkeeping, so a run can span the
                        // boundary between the shared part and the tail.
                        for (; index < leftLength; index++) {
                            for (int m = 128; m != 0; m >>>= 1) {
                                if ((leftLine[index] & m) != 0) {
                                    if (!match) {
                                        if (!this.writeRunLengths(compressedD, dataIndex, false, count2)) {
                                            break encode;
                                        }
                                        match = true;
                                        count2 = 0;
                                    }
                                    ++count2;
                                }
                                else {
                                    if (match) {
                                        if (!this.writeRunLengths(compressedD, dataIndex, true, count2)) {
                                            break encode;
                                        }
                                        match = false;
                                        count2 = 0;
                                    }
                                    ++count2;
                                }
                            }
                        }
                    }
                    // A trailing run of agreeing bits is left out, as in X; only a final differing
                    // run needs writing.
                    if (!match || this.writeRunLengths(compressedD, dataIndex, true, count2)) {
                        compressedDLength = dataIndex.a;
                    }
                }
            }

            // 未得到压缩数据时附加值为100，不会被选用
            int compressedCsBytes = compressedCsLength <= 0 ? this.bytesPerLine : compressedCsLength;
            // An encoding that was not produced costs bytesPerLine plus 100, more than any raw
            // row's bytesPerLine plus 6 at most, so it can never be chosen. Encoded sizes use a 3-
            // or 4-byte header depending on whether the count reaches 192.
            int compressedCsExtra = compressedCsLength <= 0 ? 100 : (compressedCsLength >= 192 ? 4 : 3);
            int compressedCsLen = compressedCsBytes + compressedCsExtra;

            // X and D lengths count 5-bit codes: 20 codes pack into (100+7)/8 = 13 bytes, for a
            // total of 16.
            int compressedXBytes = compressedXLength <= 0 ? this.bytesPerLine : (compressedXLength * 5 + 7) / 8;
            int compressedXExtra = compressedXLength <= 0 ? 100 : (compressedXLength >= 192 ? 4 : 3);
            int compressedXLen = compressedXBytes + compressedXExtra;

            int compressedDBytes = compressedDLength <= 0 ? this.bytesPerLine : (compressedDLength * 5 + 7) / 8;
            int compressedDExtra = compressedDLength <= 0 ? 100 : (compressedDLength >= 192 ? 4 : 3);
            int compressedDLen = compressedDBytes + compressedDExtra;

            // Order of preference on ties is Cs, then X, then D, and each one must be strictly
            // smaller than the raw estimate.
            if (compressedCsLen < rawBytes && compressedCsLen <= compressedXLen && compressedCsLen <= compressedDLen) { //Cs
                this.sumRleCount += count;
                this.rleCsSaved += rawBytes - compressedCsLen;

                if (compressedCsLength > 0) {
                    byte buffer[] = new byte[compressedCsLength + 4 + 4];

                    //帧头
                    buffer[0] = Packet.startChar;
                    // Cs frame: start char, command 41, a length word in bytes, then the
                    // marker/value stream.
                    buffer[1] = 41;
                    int dataPos = Packet.putWord(buffer, 2, compressedCsLength);

                    //数据
                    ByteArrayUtil.copyRange(buffer, dataPos, compressedCs, 0, compressedCsLength);

                    sendPacket(Packet.fromFrame(buffer, dataPos + compressedCsLength));
                }
            }
            else if (compressedXLen < rawBytes && compressedXLen <= compressedDLen) { // X
                this.sumRleXCount += count;
                this.rleXsSaved += rawBytes - compressedXLen;
                // Command 44 carries X codes and command 45 carries D codes, each with a code
                // count rather than a byte count.
                sendBlock((byte)44, compressedX, compressedXLength);
            }
            else if (compressedDLen < rawBytes) { // D
                this.sumRleDCount += count;
                this.rleDsSaved += rawBytes - compressedDLen;
                sendBlock((byte)45, compressedD, compressedDLength);
            }
            else { // 未压缩的
                // Raw path: counts every row of the group as printed, including the ones sent as
                // repeats.
                this.sumPrints += count;
                // Six bytes cover the start char, the command and two length words, each assumed
                // short enough.
                byte buffer[] = new byte[rawWidth + 6];

                //帧头
                buffer[0] = Packet.startChar;
                buffer[1] = 43;

                //数据：<起始偏移><打印长度><打印数据>
                int bufferPos = Packet.putWord(buffer, 2, rawOffset);
                // The frame holds the leading zero byte count, the trimmed width, then the bytes
                // from rawOffset onward.
                bufferPos = Packet.putWord(buffer, bufferPos, rawWidth);
                ByteArrayUtil.copyRange(buffer, bufferPos, rawLine, rawOffset, this.pendingLength);

                sendPacket(Packet.fromFrame(buffer, bufferPos + rawWidth));
            }

            // 重复行
            sendRepeatLines(count - 1);
        } //if (compressEnabled)
        else {
            // Without compression, protocol types other than 16 send the row with a header of the
            // repeat count minus 1 and the start offset, so one packet covers up to 16384 rows.
            this.sumPrints += count;
            if (this.modelType != 16) {
                // 头部：<行数-1><起始偏移>
                byte header[] = new byte[4];
                // putShort returns the position after what it wrote, so headerPos is where the
                // offset goes.
                int headerPos = Packet.putShort(header, 0, (short)16383);
                short offset = (short)rawOffset;
                int headerLength = Packet.putShort(header, headerPos, offset);
                // Example: 20000 rows send one packet with count field 16383 (16384 rows), then
                // one with field 3615 for the remaining 3616.
                for (; count > 16383; count -= 16384) {
                    sendPacket(new Packet(header, headerLength, rawLine, rawOffset, this.pendingLength));
                }
                if (count > 0) {
                    int lastHeaderLength = Packet.putShort(header, Packet.putShort(header, 0, (short)(count - 1)), offset);
                    sendPacket(new Packet(header, lastHeaderLength, rawLine, rawOffset, this.pendingLength));
                }
            }
            else {
                // Protocol type 16 has no counted header here, so it uses the raw command-43 frame
                // followed by repeat commands.
                byte buffer[] = new byte[rawWidth + 6];

                //帧头
                buffer[0] = Packet.startChar;
                buffer[1] = 43;

                //数据：<起始偏移><打印长度><打印数据>
                int bufferPos = Packet.putWord(buffer, 2, rawOffset);
                bufferPos = Packet.putWord(buffer, bufferPos, rawWidth);
                ByteArrayUtil.copyRange(buffer, bufferPos, rawLine, rawOffset, this.pendingLength);

                sendPacket(Packet.fromFrame(buffer, bufferPos + rawWidth));

                // 重复行
                sendRepeatLines(count - 1);
            }
        }

		//当前行变为上一行
		this.lastLine = this.pendingLine;
		// The flushed row becomes the D reference for the next row. This is only sound because
		// printBitmap allocates a new array for every image row, so later rows never overwrite it.
		this.lastLength = this.pendingLength;
    }

    /**
     * Repeats the last sent row count more times with command 46, whose 16-bit field holds the
     * repeat count minus one.
     */
    public final void sendRepeatLines(int count) {
        if (count <= 0) return;
        this.sumRepeats += count;

        // Protocol type 16 accepts at most 191 in the field, other types 16383; each full packet
        // covers the field value plus one rows.
        int maxRepeatCount = this.modelType == 16 ? 191 : 16383;
        byte repeatBuffer[] = new byte[]{
            Packet.startChar, 46, 0, 0
        };

        // Example for type 16 and 500 rows: 192 rows, then 192 more, then field 115 for the last
        // 116.
        for (; count > maxRepeatCount; count -= maxRepeatCount + 1) {
            Packet.putShort(repeatBuffer, 2, (short)maxRepeatCount);
            sendPacket(Packet.raw(repeatBuffer));
        }

        if (count > 0) {
            sendPacket(Packet.fromFrame(repeatBuffer, Packet.putShort(repeatBuffer, 2, (short)(count - 1))));
        }
    }

    /**
     * Updates the single-row and moving-window dot statistics for count rows that each have
     * LineDots dots. recentDots must already be allocated, which printBitmap does.
     */
    public final void recordDots(int LineDots, int count) {
        // SUM
        if (maxSfDots < LineDots) {
            maxSfDots = LineDots;
        }
        else if (LineDots > 0) {
            // The else branch means a row that sets a new maximum is never considered for the
            // minimum, and blank rows are ignored.
            if (minSfDots == 0 || minSfDots > LineDots) {
                minSfDots = LineDots;
            }
        }
        totalDots += LineDots * count;

        // ACC
        if (count >= recentDots.length) {
            // When the group is at least as long as the window, the whole window is filled, and
            // the window sum and maxLeDots are set directly.
            for (int i = 0; i < recentDots.length; i++) {
                recentDots[i] = LineDots;
            }
            windowDots = LineDots * recentDots.length;
            if (maxLeDots < LineDots) {
                maxLeDots = LineDots;
            }
            // Zeroing count skips the slot loop below, since every slot already holds LineDots.
            count = 0;
        }
        else {
            // The new dots are added up front; the loop below then takes out the values they
            // replace.
            windowDots += LineDots * count;
        }
        for (; count > 0; --count) {
            windowDots -= recentDots[windowIndex];
            recentDots[windowIndex] = LineDots;
            if (++windowIndex >= recentDots.length) {
                windowIndex = 0;
            }
        }

        // Average dots per row over the last 3 mm; maxLeDots keeps the highest seen. At 203 dpi
        // the window is (int)(23.98 + 0.5) = 24 rows.
        int windowValue = windowDots / recentDots.length;
        if (maxLeDots < windowValue) {
            maxLeDots = windowValue;
        }
    }

    /**
     * Advances the paper by blank lines, records them as zero-dot rows and invalidates the D
     * reference.
     */
    public final void feedLines(int linesCount) {
        if (linesCount <= 0) return;

        // line
        recordDots(0, linesCount);
        this.sumLines += linesCount;

        // Types other than 16 use command 34 with the count minus 1, up to 16384 lines each, or
        // the three-byte 0x1B 0x4A n form for short feeds when extended info is supported.
        if (this.modelType != 16) {
            for (; linesCount > 16383; linesCount -= 16384) {
                sendShortCommand((byte)34, (short)16383, true);
            }
            if (linesCount > 0) {
                if (supportsExtended && linesCount <= 0xFF) { // 简洁的换行
                    buffer.append(Packet.raw((byte)0x1B, (byte)0x4A, (byte)linesCount));
                }
                else {
                    sendShortCommand((byte)34, (short)(linesCount - 1), true);
                }
            }
        }
        else {
            // Type 16 only uses the three-byte feed, in steps of 255: 600 lines go out as 255,
            // 255, 90.
            for (; linesCount >= 0xFF; linesCount -= 0xFF) {
                buffer.append(Packet.raw((byte)0x1B, (byte)0x4A, (byte)0xFF));
            }
            if (linesCount > 0) {
                buffer.append(Packet.raw((byte)0x1B, (byte)0x4A, (byte)linesCount));
            }
        }

        // After a feed, the next row's D encoding has no row to compare against and treats every
        // dot as a difference.
        lastLine = null; // lastLine is invalid
        lastLength = 0;
    }

    /**
     * 将位图转换为打印数据。
     *
     * @param bitmap : 要打印的图片位图对象。
     * @param extras : 图片属性参数。
     * @return true:成功。
     */
    public final boolean printBitmap(Bitmap bitmap, Bundle extras) {
        // Fills a new buffer for every call, discarding earlier output. Returns false when the
        // bitmap is null or cannot be converted; in that case the setup commands already built
        // stay in the buffer and the state stays Line.
        boolean success = false;
        // A missing Bundle makes every option below fall back to its default.
        if (extras == null) extras = new Bundle();

        String message;
        LOG.info();
        if (LOG.debug()) {
            extras.toString();
            LOG.debug();
            message = "PrinterDPI   : " + dpi;
            LOG.debug();
            message = "PrinterWidth : " + printWidth;
            LOG.debug();
        }

        // 开始渲染
        buffer = new CommandBuffer.ChunkedBuffer();

        // VARIABLE SETTING //////////////////////////////////////////////////////////////////////////
        antiColor = extras.getBoolean("ANTI_COLOR", false);

        // 页边距
        int marginCoord = extras.getInt("LEFT_MARGIN_01MM", -1);
        // Keys ending in 01MM are hundredths of a millimetre and win over the pixel keys: 500 at
        // 203 dpi is 203/25.4 × 5 = 39.96, which rounds to 40 px. A missing pair gives -1, which
        // is clamped to 0.
        if (marginCoord < 0) marginCoord = extras.getInt("LEFT_MARGIN_PX", -1);
        else marginCoord = Math.round(dpi / 25.4f * (marginCoord / 100f));
        this.leftMargin = Math.max(0, marginCoord);

        marginCoord = extras.getInt("RIGHT_MARGIN_01MM", -1);
        if (marginCoord < 0) marginCoord = extras.getInt("RIGHT_MARGIN_PX", -1);
        else marginCoord = Math.round(dpi / 25.4f * (marginCoord / 100f));
        this.rightMargin = Math.max(0, marginCoord);

        marginCoord = extras.getInt("TOP_MARGIN_01MM", -1);
        if (marginCoord < 0) marginCoord = extras.getInt("TOP_MARGIN_PX", -1);
        else marginCoord = Math.round(dpi / 25.4f * (marginCoord / 100f));
        this.topMargin = Math.max(0, marginCoord);

        marginCoord = extras.getInt("BOTTOM_MARGIN_01MM", -1);
        if (marginCoord < 0) marginCoord = extras.getInt("BOTTOM_MARGIN_PX", -1);
        else marginCoord = Math.round(dpi / 25.4f * (marginCoord / 100f));
        this.bottomMargin = Math.max(0, marginCoord);

        // 初始化设备
        int value;
        // Density and speed are sent only when they are non-negative, below 0xFF and below the
        // printer's reported count.
        value = extras.getInt("PRINT_DENSITY", -1);
        // Density and speed are only sent when below the limits in darknessCount and speedCount.
        if (value >= 0 && value < 0xFF && config.darknessCount > value) {
            sendCommand((byte)67, (byte)value);
        }

        value = extras.getInt("PRINT_SPEED", -1);
        if (value >= 0 && value < 0xFF && config.speedCount > value) {
            sendCommand((byte)68, (byte)value);
        }

        // Gap type is sent on its own; a gap length follows only for a non-zero type and a
        // protocol type other than 16.
        value = extras.getInt("GAP_TYPE", -1);
        if (value >= 0 && value < 0xFF) {
            sendCommand((byte)66, (byte)value);

            if (value != 0 && model.protocolType != 16) {
                value = extras.getInt("GAP_LENGTH_01MM", -1);
                if (value < 0) {
                    value = extras.getInt("GAP_LENGTH_PX", -1);
                    if (value >= 0) {
                        // Pixels become hundredths of a millimetre through 2540 per inch: 24 px at
                        // 203 dpi is 60960 / 203 = 300, or 3 mm.
                        value = (value * (int)Math.round(1000f / 0.3937f)) / dpi;
                    }
                }

                if (value >= 0) {
                    // Lengths above 16383 use a three-byte form with the top two bits set. The cap
                    // 4194303 is 22 bits, and 20000 (0x4E20) becomes C0 4E 20.
                    if (value > 16383) {
                        value = Math.min(value, 4194303);
                        sendPacket(new Packet((byte)69, new byte[] {
                               (byte)(0xC0 | (value >>> 16)),
                               (byte)(value >>> 8),
                               (byte)(value)}));
                    }
                    else {
                        sendShortCommand((byte)69, (short)value, true);
                    }
                }
            }
        }

        if (model.protocolType != 16) {
            value = extras.getInt("MOTOR_MODE", -1);
            if (value >= 0 && value < 0xFF) {
                sendCommand((byte)71, (byte)value);
            }
        }

        // 位图参数 bitmap
        this.alignment = extras.getInt("PRINT_ALIGNMENT", flags & 0x600);
        // Alignment, read just above, defaults to flags bits 0x600 when the option is absent.
        value = extras.getInt("PRINT_DIRECTION", -1);
        this.direction = value >= 0 ? k_2.b(value) : k_2.Normal;
        message = "Direction    : " + this.direction.toString();
        LOG.debug();

        // Integer.MIN_VALUE marks a missing key, so negative offsets remain valid values.
        value = extras.getInt("HORIZONTAL_OFFSET_01MM", Integer.MIN_VALUE);
        if (value == Integer.MIN_VALUE) {
            value = extras.getInt("HORIZONTAL_OFFSET_PX", 0);
        }
        else {
            value = Math.round(dpi / 25.4f * (value / 100f));
        }
        this.horizontalOffset = value;
        message = "HorOffset    : " + this.horizontalOffset;
        LOG.debug();

        value = extras.getInt("VERTICAL_OFFSET_01MM", Integer.MIN_VALUE);
        if (value == Integer.MIN_VALUE) {
            value = extras.getInt("VERTICAL_OFFSET_PX", 0);
        }
        else {
            value = Math.round(dpi / 25.4f * (value / 100f));
        }
        this.verticalOffset = value;
        message = "VerOffset    : " + this.verticalOffset;
        LOG.debug();

        value = extras.getInt("IMAGE_THRESHOLD", -1);
        // Only values from 1 to 254 are accepted; anything else, including 0, gives 0xC0.
        this.threshold = value > 0 && value < 0xFF ? value : 0xC0;
        message = "Threshold    : " + this.threshold;
        LOG.debug();
        //////////////////////////////////////////////////////////////////////////////////////////////

        if (this.verticalOffset > 0) {
            // A positive vertical offset simply adds top margin; a negative one stays and skips
            // that many image rows instead.
            this.topMargin += this.verticalOffset;
            this.verticalOffset = 0;
        }

        { // 重置
           // Starting in Line with the top margin as pending blank rows lets the margin merge with
           // any blank rows at the top of the image into a single feed.
           this.state = PrintState.Line;
           this.pendingCount = this.topMargin;

           this.lastLine = null;
           this.pendingLine = null;
           this.lastLength = 0;
           this.pendingLength = 0;
        }
        {//重置压缩监控参数
            // Window length is 3 mm of rows rounded to the nearest row.
            recentDots = new int[(int)(dpi * 3 / 25.4 + 0.5)]; // 最近3mm
            windowDots = 0;
            windowIndex = 0;
            maxSfDots = 0;
            maxLeDots = 0;
            minSfDots = 0;
            totalDots = 0;
            sumLines = 0;
            sumPrints = 0;
            sumRleCount = 0;
            sumRleXCount = 0;
            sumRleDCount = 0;
            sumRepeats = 0;
            rleCsSaved = 0;
            rleXsSaved = 0;
            rleDsSaved = 0;
        }

        // 先写入点数限制占位，打印结束后回写实际值
        if (this.modelType != 16) {
            // Protocol types other than 16 get command 32 and then a command 37 packet whose two
            // values of 16384 are placeholders patched at the end.
            sendShortCommand((byte)32, (short)0, false);
            // The copy at the end writes into buffer.head.data at this offset, so the placeholder
            // must still be in the head chunk.
            this.dataOffset = buffer.head.length;
            byte DATA[] = new byte[4]; {
                Packet.putShort(DATA, 0, (short)16384);
                Packet.putShort(DATA, 2, (short)16384);
            }
            sendPacket(new Packet((byte)37, DATA));
        }

        // process bit image
        if (bitmap != null) {
            // processRotate gives null on failure, and processBitmap then gives null too, which
            // ends the call with false.
            Bitmap rotateBmp = processRotate(bitmap, this.direction);
            Bitmap newBmp = processBitmap(rotateBmp, Bitmap.Config.ARGB_8888);
            // The rotated copy is recycled only when it is neither the caller's bitmap nor the
            // bitmap still in use.
            if (rotateBmp != null && rotateBmp != bitmap && rotateBmp != newBmp) {
                rotateBmp.recycle();
            }
            if (newBmp != null) {
                int w = newBmp.getWidth();
                int h = newBmp.getHeight();
                // Pixels are copied out before recycling, and the caller's own bitmap is never
                // recycled.
                int[] pixels = new int[w * h];
                newBmp.getPixels(pixels, 0, w, 0, 0, w, h);
                if (newBmp != bitmap) {
                    newBmp.recycle();
                }

                int pos = leftMargin; //位移

                // Page width in pixels is left margin, image width and right margin together;
                // overflow is how much that exceeds the printable width.
                int bitWidth = pos + w + rightMargin; //总宽度
                int overflow = bitWidth - this.printWidth; //超出打印宽度部分
                int srcOffset; //图片起始列
                int copyWidth; //图片处理宽度
                if (overflow > 0) {
                    if ((this.alignment & 0x200) != 0) {
                        overflow /= 2;
                    }
                    else if ((this.alignment & 0x400) != 0) {
                        overflow = 0;
                    }
                    // Example: printWidth 384, no margins, an image 400 wide and centre alignment
                    // gives an overflow of 8, so pos is -8, srcOffset 8 and copyWidth min(384,
                    // 392) = 384.
                    pos = pos - overflow + this.horizontalOffset;
                    if (pos >= 0) {
                        srcOffset = 0; //从图片x=0打印
                    }
                    else {
                        srcOffset = -pos; //bmp靠左偏移
                        pos = 0;
                    }
                    // Clipping to both the page and the image keeps every column inside the row
                    // array.
                    copyWidth = Math.min(this.printWidth - pos, w - srcOffset);
                    bitWidth = this.printWidth;
                }
                else {
                    // Without overflow, a positive offset shifts the image right and shortens the
                    // copied width by the same amount so it never passes bitWidth. A negative
                    // offset crops the image's left side and keeps pos at the left margin.
                    if (this.horizontalOffset >= 0) {
                        pos += this.horizontalOffset;
                        copyWidth = w - this.horizontalOffset;
                        srcOffset = 0;
                    }
                    else {
                        srcOffset = -this.horizontalOffset; //bmp靠左偏移
                        copyWidth = w + this.horizontalOffset;
                    }
                }

                // 每行字节数
                this.bytesPerLine = (bitWidth + 7) / 8;
                // Bytes per row round the page width up to whole bytes: 384 px gives 48.
                this.sendShortCommand((byte)39, (short)this.bytesPerLine, true);

                // 打印行数
                int ih = this.topMargin + h + this.bottomMargin + Math.min(this.verticalOffset, 0);
                // Total row count: top margin (including any positive vertical offset), image
                // height and bottom margin, minus the rows skipped by a negative offset.
                if (this.modelType != 16) {
                    this.sendShortCommand((byte)38, (short)ih, true);
                }
                else {
                    // Type 16 sends the count as three bytes, with the 0xC0 marker and then the
                    // high and low bytes.
                    buffer.append(new Packet((byte)38, new byte[]{(byte)0xC0, (byte)(ih >>> 8), (byte)ih}));
                }

                // 打印数据
                for (int y = Math.max(-this.verticalOffset, 0/*不负位移，负向最大值*/); y < h; y++) {
                    // A new array per row matters because pendingLine and lastLine keep references
                    // to earlier rows.
                    int rowBytes = this.bytesPerLine;
                    byte[] row = new byte[rowBytes];

                    int start = y * w + srcOffset;
                    // Bits are packed most significant first, with pixel column 10 landing in byte
                    // 1 under mask 0x80 >>> 2 = 0x20.
                    if (this.antiColor) {
                        for (int x = 0; x < copyWidth; x++) {
                            int color = PrinterBase.toGrayscale(pixels[start + x]);
                            if (color > this.threshold) {
                                int offset = pos + x;
                                row[offset / 8/*pos div 8*/] |= 0x80 >>> (offset % 8/*pos mod 8*/);
                            }
                        }
                    }
                    else {
                        for (int x = 0; x < copyWidth; x++) {
                            int color = PrinterBase.toGrayscale(pixels[start + x]);
                            if (color <= this.threshold) {
                                int offset = pos + x;
                                row[offset / 8/*pos div 8*/] |= 0x80 >>> (offset % 8/*pos mod 8*/);
                            }
                        }
                    }

                    // state switch
                    if (this.state == PrintState.None) {
                        continue;
                    }
                    int lineLength;
                    // Trailing zero bytes are dropped; lineLength ends at -1 for a blank row, and
                    // otherwise holds the index of the last byte with dots.
                    for (lineLength = Math.min(rowBytes, this.bytesPerLine) - 1; lineLength >= 0; lineLength--) {
                        if (row[lineLength] != 0) {
                            break; // 找到最后一个有打印内容的字节
                        }
                    }
                    // A blank row either extends the blank count or ends a printed group, which is
                    // flushed before counting restarts at 1.
                    if (lineLength < 0) {
                        switch (this.state) {
                        case Line: { //走空白行
                            this.pendingCount++;
                        } break;
                        case Print: {
                            this.flushPendingLine();
                            this.pendingLine = null;
                            this.pendingLength = 0;
                            this.pendingCount = 1;
                            this.state = PrintState.Line;
                        } break;
                        default:
                            break;
                        }
                        continue;
                    }

                    lineLength++;
                    switch (this.state) {
                    case Line: {
                        // Pending blank rows are fed before the first printed row; feedLines does
                        // nothing when the count is 0.
                        this.feedLines(this.pendingCount);
                    } break;
                    case Print: {
                        // A row equal to the pending one in length and bytes only raises the
                        // repeat count, so identical rows cost one packet plus repeats.
                        if (pendingLength == lineLength/*判定打印行是否相同*/
                                && lineLength > 0 && lineLength <= pendingLine.length && lineLength <= rowBytes) {
                            for (value = 0; value < lineLength; value++) {
                                if (pendingLine[value] != row[value]) {
                                    break;
                                }
                            }
                            if (value >= lineLength) {
                                this.pendingCount++;
                                continue;
                            }
                        }

                        this.flushPendingLine();
                    } break;
                    default:
                        continue;
                    }

                    // A row that differs, or that follows blank rows, becomes the new pending row.
                    this.pendingLine = row;
                    this.pendingLength = lineLength;
                    this.pendingCount = 1;
                    this.state = PrintState.Print;
                }

                success = true;
            }
        }

        // process result
        if (!success) {
            return false;
        }
        // Ends the page: leftover blank rows and the bottom margin go out as one feed, or the last
        // pending row is flushed before the bottom margin.
        switch (this.state) {
        case Line:
            this.feedLines(this.pendingCount + this.bottomMargin);
            this.state = PrintState.None;
            break;
        case Print:
            this.flushPendingLine();
            this.feedLines(this.bottomMargin);
            this.state = PrintState.None;
            break;
        default:
            return false; // 未知状态
        }

        //回写
        if (this.modelType != 16) {
            byte DATA[] = new byte[4]; {
                // The peak row dots and the peak 3 mm average replace the placeholders, each
                // offset by 16384 as the placeholder values were.
                int positiveMaxDots = this.maxSfDots + 16384;
                Packet.putShort(DATA, 0, (short)positiveMaxDots);
                int negativeMaxDots = this.maxLeDots + 16384;
                Packet.putShort(DATA, 2, (short)negativeMaxDots);
            }
            // The command 37 packet is rebuilt and copied over the reserved bytes, so it must be
            // the same length as the placeholder.
            ByteArrayUtil.copyTo(buffer.head.data, this.dataOffset, new Packet((byte)37, DATA).getBytes());
            // Closing packet: command 40 for types other than 16, and the raw byte 12 for type 16.
            buffer.append(new Packet((byte)40));
        }
        else {
            buffer.append(Packet.raw((byte)12));
        }

        // Every image row is counted once across the five totals, because repeated rows were added
        // to their group's total.
        value = this.sumLines + this.sumPrints + this.sumRleCount + this.sumRleXCount + this.sumRleDCount;
        if (LOG.debug()) {
            if (this.antiColor) {
                LOG.debug();
            }
            message = "Line  Bytes  : " + this.bytesPerLine;
            LOG.debug();
            message = "Image Lines  : " + value;
            LOG.debug();
            int bufferCount = 0;
            for (CommandBuffer.Chunk packet = buffer.head; packet != null; packet = packet.next) {
                ++bufferCount;
            }
            message = "Buffer Count : " + bufferCount;
            LOG.debug();

            message = " MaxSfDots   : " + this.maxSfDots;
            LOG.debug();
            message = " MaxLEDots   : " + this.maxLeDots;
            LOG.debug();
            message = " MinSfDots   : " + this.minSfDots;
            LOG.debug();
            message = " TotalDots   : " + this.totalDots;
            LOG.debug();

            LOG.debug();

            message = " SumLines    : " + this.sumLines;
            LOG.debug();
            message = " SumPrints   : " + this.sumPrints;
            LOG.debug();
            if (this.supportsExtended) {
                message = " SumRLECs    : " + this.sumRleCount;
                LOG.debug();
                message = " SumRLEXs    : " + this.sumRleXCount;
                LOG.debug();
                message = " SumRLEDs    : " + this.sumRleDCount;
                LOG.debug();
                message = " SumRepeats  : " + this.sumRepeats;
                LOG.debug();

                LOG.debug();

                message = " RLECSaved   : " + this.rleCsSaved;
                LOG.debug();
                message = " RLEXSaved   : " + this.rleXsSaved;
                LOG.debug();
                message = " RLEDSaved   : " + this.rleDsSaved;
                LOG.debug();
            }
        }

        message = " Total Bytes : " + this.buffer.getTotalSize();
        LOG.info();
        // Raw size for comparison is the row count times bytes per row, and the percentage is the
        // buffer size over it.
        value = this.bytesPerLine * value;
        message = " Image Bytes : " + value;
        LOG.info();
        message = String.format("    Percent  : %.2f%%", this.buffer.getTotalSize() * 100.0 / value);
        LOG.info();
        LOG.info();

        return true;
    }

    /**
     * Rotates about the bitmap centre by orientation.a() degrees with filtering. Returns null if
     * anything throws. Bitmap.createBitmap may return the source itself, which is why the caller
     * compares before recycling.
     */
    private static Bitmap processRotate(Bitmap bmp, k_2 orientation) {
        Bitmap newBmp = null;
        // 打印方向
        try {
            Matrix matrix = new Matrix();
            matrix.setRotate(orientation.a(), bmp.getWidth() / 2f, bmp.getHeight() / 2f);
            newBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        }
        catch (Exception e) {
            e.printStackTrace();
            newBmp = null;
        }
        return newBmp;
    }

    private static Bitmap processBitmap(Bitmap bmp, Bitmap.Config bitconfig) {
        if (bmp == null) {
            return null;
        }
        Bitmap newBmp = null;

        try {
            // A bitmap already in the target config is returned as is; otherwise a blank one of
            // the same size is made.
            newBmp = bmp.getConfig() == bitconfig ? bmp : Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bitconfig);
        }
        catch (Exception e) {
            e.printStackTrace();
            newBmp = null;
        }

        if (newBmp != null && newBmp != bmp) {
            try {
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                paint.setAntiAlias(true);
                paint.setFilterBitmap(false);
                paint.setSubpixelText(true);
                paint.setDither(true);

                Canvas cav = new Canvas(newBmp);
                // Painting white first turns transparent areas white, so thresholding treats them
                // as no dots.
                cav.drawColor(Color.WHITE);
                cav.drawBitmap(bmp, 0f, 0f, paint);
            }
            catch (Exception e) {
                newBmp = null;
                e.printStackTrace();
            }
        }
        return newBmp;
    }

    /**
     * Counts the chunks by walking the list from head, for a short summary, or reports an empty
     * package.
     */
    @Override
    public final String toString() {
        CommandBuffer.ChunkedBuffer buffer = this.buffer;
        if (buffer != null && !buffer.isEmpty()) {
            StringBuilder builder = new StringBuilder("Bitmap Buffer Count : ");
            int count = 0;
            for (CommandBuffer.Chunk packet = this.buffer.head; packet != null; packet = packet.next) {
                ++count;
            }
            return builder.append(count)
                     .append(", Total Bytes : ")
                     .append(this.buffer.getTotalSize())
                     .toString();
        }
        else {
            return "Empty Bitmap Package";
        }
    }
}
