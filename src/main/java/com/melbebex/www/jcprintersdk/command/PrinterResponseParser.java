/*
 * Parses byte responses read from a printer stream and runs a send-and-poll exchange over an
 * OutputStream/InputStream pair. Most frames checked here share one layout: 0x57 0x46, a command
 * byte, a length byte, the payload, an XOR checksum over command, length and payload, then 0xAA
 * 0xAA. Low-level helpers (containsSequence, computeChecksum, extractPayload, hasValidFrame) find
 * and validate such frames, and higher-level methods turn them into RFID maps, ConsumableBatch
 * lists, formatted strings or listener calls. The update methods compare against static last*
 * fields in PrinterConstants, so a listener fires only when a value changes. Failed exchanges can
 * set the shared AppState aborted flag and report an error code through the PrintCallback.
 */
package com.melbebex.www.jcprintersdk.command;

import com.melbebex.www.jcprintersdk.AppState;
import com.melbebex.www.jcprintersdk.PrinterConstants;
import com.melbebex.www.jcprintersdk.barcode.HexUtil;
import com.melbebex.www.jcprintersdk.PrintCallback;
import com.melbebex.www.jcprintersdk.StatusListener;
import com.melbebex.www.jcprintersdk.model.ConsumableBatch;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class PrinterResponseParser {

    /**
     * Value of the method argument that sends the exchangeByMode request through
     * PacketExchange.sendWithDefaults instead of sendIndexed.
     */
    public static final int MODE_SINGLE = 1;
    public static final int MAX_POLLS = 50;
    public static final int MAX_RETRIES = 10;
    public static boolean enabled;
    public static long lastTime;

    static {
        enabled = true;
    }

    /**
     * Returns "-1" for any array that is not exactly two bytes; otherwise the result comes from
     * formatTwoByteValue.
     */
    public static String formatTwoByteDecimal(byte[] data) {
        if (data.length != 2) {
            return "-1";
        }
        return formatTwoByteValue(data);
    }

    /**
     * Only a result of 0 from PacketExchange counts as success. A result of -1 reports error 16
     * unless silent, and any other result returns false without a callback.
     */
    public static boolean exchangeByMode(int mode, int method, OutputStream out, InputStream in, PrintCallback callback, boolean silent) {
        if (method == MODE_SINGLE) {
            int retry = PacketExchange.sendWithDefaults(out, in, callback);
            if (retry == -1) {
                if (!silent) {
                    AppState.getInstance().aborted = true;
                    callback.onError(16);
                } else {
                    // In the single path the aborted flag is set even when silent; the indexed
                    // path below never sets it.
                    AppState.getInstance().aborted = true;
                }
                return false;
            }
            return retry == 0;
        } else {
            // The first argument is 15 when mode is 3 and 10 for every other mode.
            int retry = PacketExchange.sendIndexed(mode == 3 ? 15 : 10, out, in, callback);
            if (retry == -1) {
                if (!silent) {
                    callback.onError(16);
                }
                return false;
            }
            return retry == 0;
        }
    }

    /**
     * Appends the frame's 12-byte entries to list only if the XOR checksum matches, so a corrupt
     * frame adds nothing. A frame without the 0x57 0x46 0x62 header goes to
     * AltResponseParser.notifyStatus instead.
     */
    public static void parseConsumableFrame(StatusListener listener, ArrayList<ConsumableBatch> list, byte[] frame) {
        if (frame.length > 3 && frame[0] == 87 && frame[1] == 70 && frame[2] == 98) {
            int index = 4;
            // XORing the length byte with 0x62, the command byte already matched above, starts the
            // checksum as command ^ length before the payload bytes are folded in.
            int realSum = HexUtil.toUnsigned(frame[3]) ^ 0x62;
            int entryIndex = 0;
            byte[] entryBytes = new byte[12];
            ArrayList batches = new ArrayList();
            while (true) {
                // Stops before the last three bytes, which hold the checksum and the two trailing
                // bytes. For a 19-byte frame with length 12, indexes 4 to 15 are read, which is
                // one entry.
                if (index >= frame.length - 3) {
                    break;
                }
                realSum ^= frame[index];
                entryBytes[entryIndex] = frame[index];
                // Each twelfth byte completes an entry: 8 UUID bytes, 2 bytes of total length and
                // 2 bytes of used length. A trailing partial entry is dropped.
                if (entryIndex == 11) {
                    ConsumableBatch consumableBatch = new ConsumableBatch();
                    byte[] uuidBytes = new byte[8];
                    System.arraycopy(entryBytes, 0, uuidBytes, 0, 8);
                    consumableBatch.setUuid(HexUtil.bytesToHex(uuidBytes));
                    int tag = HexUtil.toUnsigned(entryBytes[8]);
                    int low = HexUtil.toUnsigned(entryBytes[9]);
                    // Big-endian value, for example bytes 0x01 0x2C give 1*256 + 44 = 300.
                    int consumableValue = tag * 256 + low;
                    consumableBatch.setTotalLength(consumableValue);
                    int tag2 = HexUtil.toUnsigned(entryBytes[10]);
                    int low2 = HexUtil.toUnsigned(entryBytes[11]);
                    int consumable2Value = tag2 * 256 + low2;
                    consumableBatch.setUsedLength(consumable2Value);
                    batches.add(consumableBatch);
                    entryIndex = 0;
                } else {
                    entryIndex++;
                }
                index++;
            }
            // The cast keeps only the low byte, because realSum picks up sign bits when negative
            // frame bytes are XORed into it.
            if ((byte) realSum == frame[frame.length - 3]) {
                list.addAll(batches);
                return;
            }
            return;
        }
        // Frames handed over by parseConsumableBatches always carry the 0x62 header, so this
        // fallback is not reached from that path.
        AltResponseParser.notifyStatus(frame, listener);
    }

    /**
     * Returns three keys. All are -1 unless the frame matched by getFrame44 carries exactly four
     * payload bytes and passes extractPayload's checksum. In that case the state is 0 and both
     * counts are big-endian.
     */
    public static HashMap<String, Object> parseRfidState(byte[] payload) {
        HashMap<String, Object> map = new HashMap<>(3);
        byte[] body = extractPayload(payload, PrinterCommand.getInstance().getFrame44());
        Integer errorValue = -1; // 直接定义错误值常量，避免重复

        if (body == null || body.length != 4) {
            map.put("RfidDefaultState", errorValue);
            map.put("RfidReadTotalNumber", errorValue);
            map.put("RfidReadSuccessNumber", errorValue);
            return map;
        }

        // 成功时的处理
        map.put("RfidDefaultState", 0);
        // 提取总读取数
        int totalHigh = HexUtil.toUnsigned(body[0]) * 256;
        int totalLow = HexUtil.toUnsigned(body[1]);
        // For example a body of 00 64 00 5F gives a total of 100 and a success count of 95.
        int totalReadNumber = totalHigh + totalLow;
        map.put("RfidReadTotalNumber", totalReadNumber);

        // 提取成功读取数
        int successHigh = HexUtil.toUnsigned(body[2]) * 256;
        int successLow = HexUtil.toUnsigned(body[3]);
        int successReadNumber = successHigh + successLow;
        map.put("RfidReadSuccessNumber", successReadNumber);

        return map;
    }

    // 含 RFID 信息帧且不含错误帧时解析，否则返回默认值
    public static HashMap<String, Object> parseRfidResponse(byte[] payload) {
        // Both checks search the whole payload with containsSequence. The default map holds the
        // seven keys written by fillDefaultRfid.
        HashMap<String, Object> map = new HashMap<>(7);
        if (containsSequence(payload, PrinterCommand.getInstance().getFrame1B())) {
            if (containsSequence(payload, PrinterCommand.getInstance().getPageEndFrame())) {
                fillDefaultRfid(map);
                return map;
            }
            return parseRfidOrDefault(payload);
        }
        fillDefaultRfid(map);
        return map;
    }

    /**
     * Requires exactly five bytes but builds the ID from the first four only, giving eight
     * upper-case hex digits.
     */
    public static String bytesToHexId(byte[] payload_0_8) {
        if (payload_0_8.length != 5) {
            return "-1";
        }
        // 封装字节到int的转换：通过 (byte & 0xFF) 得到无符号int
        int b0 = payload_0_8[0] & 0xFF;
        int b1 = payload_0_8[1] & 0xFF;
        int b2 = payload_0_8[2] & 0xFF;
        int b3 = payload_0_8[3] & 0xFF;
        // ORing with 0xFFFFFF00 forces an eight-digit hex string, so substring(6) keeps two digits
        // with any leading zero. For example 0x0A gives "ffffff0a" and then "0a".
        String hex0 = Integer.toHexString(b0 | 0xFFFFFF00).substring(6);
        String hex1 = Integer.toHexString(b1 | 0xFFFFFF00).substring(6);
        String hex2 = Integer.toHexString(b2 | 0xFFFFFF00).substring(6);
        String hex3 = Integer.toHexString(b3 | 0xFFFFFF00).substring(6);

        String uuidHex = hex0 + hex1 + hex2 + hex3;
        return uuidHex.toUpperCase();
    }

    /**
     * The first byte is the whole part and the second byte counts hundredths, so the result always
     * shows two decimals.
     */
    public static String formatTwoByteValue(byte[] payload_4_5) {
        if (payload_4_5.length != 2) {
            return "-1";
        }
        // 把两个字节合并为数值
        double integerPart = HexUtil.toUnsigned(payload_4_5[0]);
        // For example 0x03 0x19 gives 3 + 25/100 = "3.25". A second byte over 99 carries into the
        // whole part: 3 and 150 give "4.50".
        double fractionPart = HexUtil.toUnsigned(payload_4_5[1]) * 1.0D / 100.0D;
        double combined = integerPart + fractionPart;

        // The English locale keeps '.' as the decimal separator whatever the device locale is.
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        String formatted = numberFormat.format(combined);

        return formatted;
    }

    /**
     * Finds the first 20-byte frame from offset that starts with the first three bytes of
     * getFrameDD and has a valid checksum and trailer. Only in commandMode 3 does it push status
     * bytes to the listener; any valid frame ends the scan.
     */
    public static void parseStatusFrame(int commandMode, int offset, byte[] res, StatusListener listener) {
        int length = res.length;
        byte[] targetBytes = PrinterCommand.getInstance().getFrameDD();
        boolean readResponse_35D = false;
        if (length == 0) return;
        for(int j = offset; j < length; j++) {
            byte b = res[j];
            // A candidate needs 20 bytes from j. Shorter tails are skipped, so the index reads
            // below stay in bounds.
            if (b == targetBytes[0] && j + 20 <= length) {
                readResponse_35D = false;
                int k = 1;
                while (k < 3 && res[j + k] == targetBytes[k]) {
                    if (k + 1 == 3) {
                        readResponse_35D = true;
                    }
                    k++;
                }
                if (readResponse_35D) {
                    // The checksum covers the third header byte and bytes j+3 to j+16, is compared
                    // with j+17, and j+18 and j+19 must both be 0xAA. This matches hasValidFrame
                    // with a three-byte header and a frameLength of 20.
                    int dataStart = j + 3;
                    int checkStart = dataStart - 1;
                    byte checksum = res[checkStart];
                    for (int i = 1; i < 17 - 2; ++i) {
                        checksum ^= res[checkStart + i];
                    }
                    int end = dataStart + 15;
                    if (checksum == res[end - 1] && res[end] == -86 && res[end + 1] == -86) {
                        // In other modes a valid frame is found and consumed without any listener
                        // call.
                        if (commandMode == 3) {
                            if (PrinterConstants.lastError != 1) {
                                PrinterConstants.lastError = 1;
                                listener.onStatusChanged(PrinterConstants.lastError);
                            }
                            // Data bytes 10 to 13 (j+13 to j+16) hold status, result, rotation and
                            // paper state. Each update notifies only when its stored value
                            // changes.
                            PrinterResponseParser.updateLastStatus(listener, res[dataStart + 10], commandMode);
                            PrinterResponseParser.updateLastResult(listener, res[dataStart + 11]);
                            PrinterResponseParser.updateRotation(listener, res[dataStart + 12]);
                            PrinterResponseParser.updatePaperState(listener, res[dataStart + 13]);
                        }
                        return;
                    }
                }
            }
        }
    }

    // 根据字节数组查找状态字节
    public static int findStatusByte(int statusType, byte[] res) {
        boolean isImportantType = false;

        for(int i = 0; i < res.length; i++) {
            if (i + 7 >= res.length) break;
            // The shape test fixes the value at i+4 and the checksum at i+5, which suits a length
            // byte of 1.
            if (87 == res[i] && res[i + 1] == 70 && res[i + 6] == -86 && res[i + 7] == -86) {
                int checksum = computeChecksum(res, i);
                // statusType maps to a command byte: 0 to 65, 1 to 66, 2 to 67, 5 to 70, 6 to 71,
                // 7 to 72 and 9 to 74. Any other type matches nothing.
                switch (statusType) {
                    case 0:
                        isImportantType = HexUtil.toUnsigned(res[i + 2]) == 65;
                        break;
                    case 1:
                        isImportantType = HexUtil.toUnsigned(res[i + 2]) == 66;
                        break;
                    case 2:
                        isImportantType = HexUtil.toUnsigned(res[i + 2]) == 67;
                        break;
                    case 5:
                        isImportantType = HexUtil.toUnsigned(res[i + 2]) == 70;
                        break;
                    case 6:
                        isImportantType = HexUtil.toUnsigned(res[i + 2]) == 71;
                        break;
                    case 7:
                        isImportantType = HexUtil.toUnsigned(res[i + 2]) == 72;
                        break;
                    case 9:
                        isImportantType = HexUtil.toUnsigned(res[i + 2]) == 74;
                        break;
                    default:
                        isImportantType = false;
                }

                // The first frame-shaped block with a different command ends the search with -1. A
                // checksum mismatch instead keeps scanning.
                if (!isImportantType) break;
                int expected = res[i + 5];
                if (checksum == expected) {
                    // The value comes back as a signed byte, so 0x80 returns -128.
                    return res[i + 4];
                }
            }
        }

        return -1;
    }

    /**
     * Waits for a reply, then sends the third position command up to ten times, polling after each
     * send. It returns true once the first command's bytes appear in a reply. When
     * AltResponseParser's check matches a reply the result is false, and so is running out of
     * rounds.
     */
    public static boolean exchangeWithRetries(OutputStream outputStream, InputStream inputStream, PrintCallback callback, int commandType, boolean isSilent) {
        // 默认返回false（发生异常时或读取到错误时）
        boolean success = false;
        try {
            boolean canRead = false;
            // The first wait is up to 50 checks of available() with 10 ms sleeps, about half a
            // second, and nothing is sent before it.
            int counter = 0;

            // ---------- 第一步：等待数据到来（最长500ms） ----------
            while (counter < 50) {
                if (inputStream.available() > 0) {
                    canRead = true;
                    break;
                }
                Thread.sleep(10L);
                counter++;
            }

            // 准备发送/接收用的字节数组
            byte[] readBuffer;
            // The three frames come from CommandFrames for indexes 0, 1 and 2. Finding 0 means
            // success, finding 1 causes a 500 ms pause, and 2 is the frame written each round.
            byte[] targetBytes35C = CommandFrames.buildPositionCommand(commandType, 0);
            byte[] targetBytes35D = CommandFrames.buildPositionCommand(commandType, 1);
            byte[] sendBytes35E = CommandFrames.buildPositionCommand(commandType, 2);

            if (canRead) {
                // ---------- 第二步：读取到数据，解析响应 ----------
                readBuffer = new byte[20];
                // A single read of at most 20 bytes. Unfilled slots stay zero, and a fresh buffer
                // each round keeps stale bytes out of the next check.
                inputStream.read(readBuffer);

                // Silent calls test the frame without callbacks. Non-silent calls let
                // dispatchStatus report to the callback, and a true result from either ends the
                // exchange with false.
                if (isSilent) {
                    boolean isFrameValid = AltResponseParser.isValidFrame(readBuffer);
                    if (isFrameValid) {
                        return false;
                    }
                } else {
                    boolean isSuccess = AltResponseParser.dispatchStatus(readBuffer, callback);
                    if (isSuccess) {
                        return false;
                    }
                }

                // 正常响应
                if (PrinterResponseParser.containsSequence(readBuffer, targetBytes35C)) {
                    return true;
                } else if (PrinterResponseParser.containsSequence(readBuffer, targetBytes35D)) {
                    // 等待片刻再重试
                    Thread.sleep(500L);
                }

                // 连续轮询 10 次；每轮重新等待数据到来
                canRead = false;
                // The worst case is about ten seconds in all: up to 500 ms of waiting per round,
                // plus 500 ms more when the second frame's bytes are seen.
                for (int i = 0; i < 10; i++) {
                    canRead = false;
                    readBuffer = new byte[20];
                    outputStream.write(sendBytes35E);

                    for (int j = 0; j < 50; j++) {
                        if (inputStream.available() > 0) {
                            canRead = true;
                            break;
                        }
                        Thread.sleep(10L);
                    }

                    // A round with no data moves straight to the next send with no extra sleep.
                    if (canRead) {
                        inputStream.read(readBuffer);
                        if (isSilent) {
                            if (AltResponseParser.isValidFrame(readBuffer)) {
                                return false;
                            }
                        } else {
                            if (AltResponseParser.dispatchStatus(readBuffer, callback)) {
                                return false;
                            }
                        }

                        if (PrinterResponseParser.containsSequence(readBuffer, targetBytes35C)) {
                            return true;
                        } else if (PrinterResponseParser.containsSequence(readBuffer, targetBytes35D)) {
                            Thread.sleep(500L);
                        }
                    }
                }

                // 第一次连续轮询失败
                if (!isSilent) {
                    // After all ten rounds fail, only a non-silent call marks the shared state
                    // aborted and reports error 16. Silent calls return false quietly.
                    AppState.getInstance().aborted = true;
                    callback.onError(16);
                }
            } else {
                // ---------- 第三步：如果之前没读到数据，继续轮询 10 次 ----------
                for (int i = 0; i < 10; i++) {
                    // This branch runs the same ten rounds when nothing arrived during the first
                    // wait, so no initial reply is read.
                    canRead = false;
                    readBuffer = new byte[20];
                    outputStream.write(sendBytes35E);

                    for (int j = 0; j < 50; j++) {
                        if (inputStream.available() > 0) {
                            canRead = true;
                            break;
                        }
                        Thread.sleep(10L);
                    }

                    if (canRead) {
                        inputStream.read(readBuffer);
                        if (isSilent) {
                            if (AltResponseParser.isValidFrame(readBuffer)) {
                                return false;
                            }
                        } else {
                            if (AltResponseParser.dispatchStatus(readBuffer, callback)) {
                                return false;
                            }
                        }

                        if (PrinterResponseParser.containsSequence(readBuffer, targetBytes35C)) {
                            return true;
                        } else if (PrinterResponseParser.containsSequence(readBuffer, targetBytes35D)) {
                            Thread.sleep(500L);
                        }
                    }
                }

                // 第二次连续轮询失败
                if (!isSilent) {
                    AppState.getInstance().aborted = true;
                    callback.onError(16);
                }
            }

        } catch (Exception e) {
            // ---------- 第四步：发生异常 ----------
            if (!isSilent) {
                // Any exception from the stream or sleep becomes error 19 for non-silent calls,
                // and the result is false.
                AppState.getInstance().aborted = true;
                callback.onError(19);
            }
            return false;
        }
        // success is never set to true, so every path that reaches here returns false.
        return success;
    }


    /**
     * Stores the unsigned byte and calls onStatusChanged only when it differs from the last stored
     * result.
     */
    public static void updateLastResult(StatusListener listener, byte value) {
        int b2 = HexUtil.toUnsigned(value);
        if (PrinterConstants.lastResult != b2) {
            PrinterConstants.lastResult = b2;
            listener.onStatusChanged(PrinterConstants.lastResult);
        }
    }

    /**
     * Stores the unsigned rotation byte and reports it through onPaperStateChanged only on change.
     */
    public static void updateRotation(StatusListener listener, byte value) {
        int b2 = HexUtil.toUnsigned(value);
        if (PrinterConstants.lastRotation != b2) {
            PrinterConstants.lastRotation = b2;
            listener.onPaperStateChanged(PrinterConstants.lastRotation);
        }
    }

    /**
     * Same change-only pattern for the paper state byte, also through onPaperStateChanged.
     */
    public static void updatePaperState(StatusListener listener, byte value) {
        int b2 = HexUtil.toUnsigned(value);
        if (PrinterConstants.lastPaperState != b2) {
            PrinterConstants.lastPaperState = b2;
            listener.onPaperStateChanged(PrinterConstants.lastPaperState);
        }
    }

    /**
     * General form of the frame check: the header anywhere in data, then a checksum and two 0xAA
     * bytes that end frameLength bytes from the start. A one-byte header never sets matched, so it
     * never validates.
     */
    public static boolean hasValidFrame(byte[] data, byte[] header, int frameLength) {
        int length = data.length;
        int otherLength = header.length;
        if (length == 0 || frameLength == 0) {
            return false;
        }

        boolean matched = false;
        for (int start = 0; start < length; start++) {
            if (data[start] == header[0] && start + frameLength <= length) {
                matched = false;
                // Header bytes must match one after another. matched turns true only when the last
                // header byte is reached.
                for (int k = 1; k < otherLength && data[start + k] == header[k]; k++) {
                    if (k == otherLength - 1) {
                        matched = true;
                    }
                }
                if (matched) {
                    // For a three-byte header and a frameLength of 20: checkLength is 15, bytes
                    // start+2 to start+16 are XORed, the checksum sits at start+17 and 0xAA is
                    // expected at start+18 and start+19.
                    int checkLength = (frameLength - otherLength) - 2;
                    int payloadStart = start + otherLength;
                    int checkStart = payloadStart - 1;
                    byte b = data[checkStart];
                    for (int k = 1; k < checkLength; k++) {
                        b = (byte) (b ^ data[checkStart + k]);
                    }
                    int end = payloadStart + checkLength;
                    if (b == data[end - 1] && data[end] == -86 && data[end + 1] == -86) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The header must sit at offset 0. Bytes from index 2 up to the first 0xAA 0xAA pair are
     * collected, and the last collected byte must equal the XOR of the ones before it.
     */
    public static boolean isValidResponse(byte[] data, byte[] header) {
        int length = data.length;
        int otherLength = header.length;

        if (length == 0) return false;

        // 检查帧头
        boolean isHeaderMatch = true;
        for (int i = 0; i < otherLength; i++) {
            if (data[i] != header[i]) {
                isHeaderMatch = false;
                break;
            }
        }

        if (!isHeaderMatch) return false;

        // 提取有效载荷数据到列表
        ArrayList<Byte> payloadList = new ArrayList<>();
        // Collection starts at index 2 whatever the header length is, so it begins with the
        // command byte.
        for (int index = 2; index < length; index++) {
            if ((index + 1 < length) && (data[index] == data[index + 1]) && (data[index + 1] == -86)) {
                break;
            }
            payloadList.add(data[index]);
        }

        // 计算校验和（XOR）
        int checksum = 0;
        // For example 57 46 41 01 05 45 AA AA collects 41 01 05 45, and 0x41^0x01^0x05 = 0x45
        // matches the last byte.
        for (int i = 0; i < payloadList.size() - 1; i++) {
            checksum ^= payloadList.get(i);
        }

        // 比较校验和
        return checksum == payloadList.get(payloadList.size() - 1);
    }

    /**
     * XORs the command byte, the length byte and length payload bytes after it, and returns -1
     * when the payload would run past the array.
     */
    public static int computeChecksum(byte[] frame, int startIndex) {
        byte command = frame[startIndex + 2];
        int length = frame[startIndex + 3];
        int xor = command ^ length;
        // The bound keeps startIndex+3+length inside the array. A length byte of 0x80 or more
        // reads as negative, so the loop is skipped and only command ^ length is returned.
        if (length < frame.length - 3 - startIndex) {
            for (int i = 1; i <= length; i++) {
                xor ^= frame[startIndex + 3 + i];
            }
            return xor;
        }
        return -1;
    }

    /**
     * Plain subarray search. It returns false for an empty data or pattern array and true at the
     * first full match.
     */
    public static boolean containsSequence(byte[] data, byte[] pattern) {
        boolean found = false;
        int dataLen = data.length;
        int patternLen = pattern.length;

        if (dataLen == 0 || patternLen == 0) {
            return false;
        }

        for (int i = 0; i < dataLen; i++) {
            if (data[i] == pattern[0] && (i + patternLen <= dataLen)) {
                int j = 1;
                for (; j < patternLen; j++) {
                    if (data[i + j] != pattern[j]) {
                        break;
                    }
                }
                found = (j == patternLen);
                if (found) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Like containsSequence, but a match also needs minLength bytes of room from its start. Only
     * the header is checked, with no checksum, and a one-byte header never matches.
     */
    public static boolean containsHeader(byte[] data, byte[] header, int minLength) {
        int dataLen = data.length;
        int headerLen = header.length;

        if (dataLen == 0 || minLength == 0) {
            return false;
        }

        for (int i = 0; i < dataLen; i++) {
            if (data[i] == header[0] && (i + minLength <= dataLen)) {
                for (int j = 1; j < headerLen && data[i + j] == header[j]; j++) {
                    if (j == headerLen - 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // 提取RFID数据或返回默认值
    public static HashMap<String, Object> parseRfidOrDefault(byte[] payload) {
        HashMap<String, Object> map = new HashMap<>(7);
        int payloadLen = 0;

        int dataLen = payload.length;

        for (int i = 0; i < dataLen; i++) {
            if (payload[i] == 87 && (i + 3 + 1 <= dataLen) && payload[i + 1] == 70 && payload[i + 2] == 27) {
                payloadLen = HexUtil.toUnsigned(payload[i + 3]);
            }

            if (payloadLen == 0) {
                fillDefaultRfid(map);
                return map;
            }

            int totalFrameLen = payloadLen + 4 + 3;

            if (payload[i] == 87 && (i + totalFrameLen <= dataLen)) {
                int checkStart = i + 2;
                byte xor = payload[checkStart];
                // The XOR spans command, length and payloadLen payload bytes. For payloadLen 10 it
                // covers i+2 to i+13, compares with i+14, and expects 0xAA at i+15 and i+16.
                int checkLength = payloadLen + 2;
                for (int j = 1; j < checkLength; j++) {
                    xor ^= payload[checkStart + j];
                }
                int end = i + 3 + checkLength;
                if (xor == payload[end - 1] && payload[end] == -86 && payload[end + 1] == -86) {
                    // parseRfidInfo reads fixed offsets from the array start, which lines up with
                    // a frame that begins at byte 0.
                    return parseRfidInfo(payload);
                }
            }
        }

        fillDefaultRfid(map);
        return map;
    }

    /**
     * Reads the payload at fixed offsets from byte 4: an 8-byte UUID, a length-prefixed barcode, a
     * length-prefixed batch serial, two big-endian lengths and a one-byte type. The state is set
     * to 0.
     */
    public static HashMap<String, Object> parseRfidInfo(byte[] payload) {
        HashMap<String, Object> map = new HashMap<>(7);

        // 提取RFID UUID (8字节)
        byte[] uuidBytes = new byte[8];
        int idx = 0;
        for (int i = 4; i < 12; i++) {
            uuidBytes[idx++] = payload[i];
        }
        map.put("RfidUuid", HexUtil.bytesToHex(uuidBytes));

        // 提取条形码
        int barcodeLength = HexUtil.toUnsigned(payload[12]);
        int dataStart = 13;
        int dataEnd = 13 + barcodeLength;
        byte[] barcodeBytes = new byte[barcodeLength];
        int idx2 = 0;
        for (int i = dataStart; i < dataEnd; i++) {
            barcodeBytes[idx2++] = payload[i];
        }
        // The string is decoded with the platform default charset.
        map.put("RfidBarCode", new String(barcodeBytes));

        // 移动到下一个字段 (批次序列号)
        dataStart = dataEnd;
        int serialLength = HexUtil.toUnsigned(payload[dataStart]);
        dataStart++;
        dataEnd = dataStart + serialLength;
        byte[] serialBytes = new byte[serialLength];
        int idx3 = 0;
        while (dataStart < dataEnd) {
            serialBytes[idx3++] = payload[dataStart++];
        }
        map.put("RfidBatchSerialNumber", new String(serialBytes));

        // 计算总长度并提取
        int value = HexUtil.toUnsigned(payload[dataEnd]) * 256 + HexUtil.toUnsigned(payload[dataEnd + 1]);
        map.put("RfidAllPaperMetres", value);

        // 计算已使用长度
        value = HexUtil.toUnsigned(payload[dataEnd + 2]) * 256 + HexUtil.toUnsigned(payload[dataEnd + 3]);
        map.put("RfidUsedPaperMetres", value);

        // 计算耗材类型
        value = HexUtil.toUnsigned(payload[dataEnd + 4]);
        map.put("RfidConsumablesType", value);

        map.put("RfidDefaultState", 0);

        return map;
    }

    /**
     * Returns the payload of the first frame whose third byte equals command[2] and whose checksum
     * and trailer are valid, otherwise null.
     */
    public static byte[] extractPayload(byte[] data, byte[] command) {
        byte[] result = null;
        int dataLength = data.length;
        int commandLength = command.length;
        int targetLength = 0;

        for (int i = 0; i < dataLength; i++) {
            if (data[i] == 87) {
                int headerEnd = i + commandLength;
                int startIndex = headerEnd + 1;
                // Only command[2] is compared. command's length moves the offsets, and a
                // three-byte command gives the standard layout.
                if (startIndex <= dataLength && data[i + 1] == 70 && data[i + 2] == command[2]) {
                    targetLength = HexUtil.toUnsigned(data[i + 3]);
                    // A zero length byte ends the whole scan with null instead of trying later
                    // frames.
                    if (targetLength == 0) {
                        return null;
                    }
                    result = new byte[targetLength];
                    int fullLength = targetLength + 4 + 3;
                    if (data[i] == 87 && (i + fullLength <= dataLength)) {
                        int checkStart = headerEnd - 1;
                        byte xorResult = data[checkStart];
                        // With a three-byte command and a length of 4, the XOR covers i+2 to i+7,
                        // is compared with i+8, 0xAA is expected at i+9 and i+10, and the payload
                        // is copied from i+4.
                        int checkLength = fullLength - commandLength - 2;

                        for (int j = 1; j < checkLength; j++) {
                            xorResult ^= data[checkStart + j];
                        }

                        int end = headerEnd + checkLength;
                        if (xorResult == data[end - 1] && data[end] == -86 && data[end + 1] == -86) {
                            for (int k = 0; k < targetLength; k++) {
                                result[k] = data[k + startIndex];
                            }
                            return result;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Writes the seven RFID keys into the caller's map, replacing any existing values with empty
     * strings or -1.
     */
    public static void fillDefaultRfid(HashMap<String, Object> map) {
        // 使用与默认值一致的错误码
        map.put("RfidUuid", "");
        map.put("RfidBarCode", "");
        map.put("RfidBatchSerialNumber", "");
        map.put("RfidAllPaperMetres", -1);
        map.put("RfidUsedPaperMetres", -1);
        map.put("RfidConsumablesType", -1);
        map.put("RfidDefaultState", -1);
    }

    /**
     * 解析耗材批次信息
     */
    public static ArrayList<ConsumableBatch> parseConsumableBatches(byte[] response,
                                                                    StatusListener listener) {
        // Collects entries from every 0x62 frame until a 0x63 frame gives the expected count. If
        // the collected count falls short by more than two, or exceeds the count, one batch with
        // all fields -1 is appended.
        ArrayList<ConsumableBatch> batches = new ArrayList<>();
        int totalCount = 0;
        byte[] frameBuffer;

        int responseLength = response.length;
        for (int i = 0; i < responseLength; i++) {
            // The last three positions cannot hold a header plus length byte, so they are skipped.
            if (i + 3 >= responseLength) continue;

            // 检查耗材批次信息帧 (以 0x57,0x46,0x62 开头)
            if (response[i] == 87 && response[i + 1] == 70 && response[i + 2] == 98) {
                int frameLength = HexUtil.toUnsigned(response[i + 3]) + 4 + 3;
                // A frame that would run past the end is skipped, and the scan goes on from the
                // next byte.
                if (i + frameLength > responseLength) continue;

                frameBuffer = new byte[frameLength];
                System.arraycopy(response, i, frameBuffer, 0, frameLength);
                // Jumps past the copied frame so its payload bytes are not rescanned as headers.
                i += frameLength - 1;

                // 解析批次信息
                parseConsumableFrame(listener, batches, frameBuffer);
            }
            // 检查帧数信息 (0x57,0x46,0x63 开头)
            else if (response[i] == 87 && response[i + 1] == 70 && response[i + 2] == 99) {
                int frameLength = HexUtil.toUnsigned(response[i + 3]) + 4 + 3;
                if (i + frameLength > responseLength) continue;

                frameBuffer = new byte[frameLength];
                System.arraycopy(response, i, frameBuffer, 0, frameLength);
                i += frameLength - 1;

                // 检查帧的完整性
                if (frameBuffer[0] == 87 && frameBuffer[1] == 70 && frameBuffer[2] == 99 &&
                        frameBuffer[frameBuffer.length - 1] == -86 && frameBuffer[frameBuffer.length - 2] == -86) {
                    // The scan stops here, so any 0x62 frames after the count frame are ignored.
                    totalCount = HexUtil.toUnsigned(frameBuffer[4]);
                    break;
                }
            }
        }

        // 验证数据完整性
        int missingCount = totalCount - batches.size();
        // For example a count of 5 with 4 or 3 batches passes, 2 batches (3 missing) adds the
        // error batch, and so do 6 batches. Without a count frame the count stays 0, so any
        // collected batch triggers the error batch.
        if (missingCount < 3 && missingCount >= 0) {
            return batches;
        }

        // 如果数据不完整，添加一个错误的批次信息
        ConsumableBatch errorBatch = new ConsumableBatch();
        // This batch is the marker callers can use to tell the list is incomplete, with its
        // lengths and UUID set to -1.
        errorBatch.setUsedLength(-1);
        errorBatch.setTotalLength(-1);
        errorBatch.setUuid("-1");
        batches.add(errorBatch);
        return batches;
    }

    public static void updateLastStatus(StatusListener listener, byte b, int commandMode) {
        // Mode 2 keeps the raw unsigned byte. Every other mode maps zero to 1 and any nonzero byte
        // to 0, and the listener hears only changes.
        int newStatus = HexUtil.toUnsigned(b);
        if (commandMode != 2) {
            newStatus = newStatus != 0 ? 0 : 1;
        }
        if (PrinterConstants.lastStatus != newStatus) {
            PrinterConstants.lastStatus = newStatus;
            listener.onStatusChanged(PrinterConstants.lastStatus);
        }
    }


}
