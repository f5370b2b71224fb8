/*
 * Parses and checks response frames read from a printer link, laid out as 0x55 0x55, a type byte,
 * a length byte, the payload, an XOR check byte and a 0xAA 0xAA tail. Byte-level scanners such as
 * containsSequence, computeXorChecksum, validateFrame and extractPayload find and verify these
 * frames inside raw buffers. The RFID, tag-list and status parsers build on them to return maps,
 * ConsumableBatch lists or StatusListener callbacks. The notify methods compare each decoded state
 * byte with a last-known value in static PrinterConstants fields and call the listener only on a
 * change, so that state is shared by every caller. runSelfTest and calibrate200Line block on the
 * streams and report failure through PrintCallback error codes and AppState's aborted flag, with
 * calibrate200Line resending a query until a reply carries the expected pattern.
 */
package com.melbebex.www.jcprintersdk.command;

import com.melbebex.www.jcprintersdk.AppState;
import com.melbebex.www.jcprintersdk.PrinterConstants;
import com.melbebex.www.jcprintersdk.barcode.HexUtil;
import com.melbebex.www.jcprintersdk.barcode.Log2;
import com.melbebex.www.jcprintersdk.PrintCallback;
import com.melbebex.www.jcprintersdk.StatusListener;
import com.melbebex.www.jcprintersdk.model.ConsumableBatch;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * All methods are static; the state they change lives in PrinterConstants' last-known status
 * fields and in AppState.getInstance().aborted.
 */
public class ProtocolUtils {

    /**
     * Log tag for the Log2 debug and info calls in runSelfTest, calibrate200Line and
     * notifyRfidState.
     */
    public static final String LOG_TAG = "DataCheck";

    public static boolean enabled = true;

    /**
     * runSelfTest compares printerDecorator with it to choose the page-end session, and
     * formatScaledReading compares its mode flag with it to choose the whole-plus-hundredths
     * reading.
     */
    public static final int VALUE_ONE = 1;
    /**
     * RETRY_DELAY_MS and RETRY_LIMIT set each reply wait in calibrate200Line: up to 50 checks of
     * available() 10 ms apart, about 500 ms. RETRY_LIMIT also caps the resend rounds at 50.
     */
    public static final int RETRY_DELAY_MS = 10;
    public static final int RETRY_LIMIT = 50;

    /**
     * Turns a two-byte reading into text with exactly two decimals. Mode 1 reads the first byte as
     * the whole part and the second as hundredths; any other mode reads both as one big-endian
     * number in hundredths. Example: bytes 0x01 0x2C give 1 + 44/100 = 1.44 in mode 1, and (1 ×
     * 256 + 44) / 100 = 3.00 otherwise.
     */
    public static String formatScaledValue(byte[] data, int isCTP) {
        double decimal;
        if (data.length == 2) {
            if (isCTP == 1) {
                decimal = HexUtil.toUnsigned(data[0]) + (double) HexUtil.toUnsigned(data[1]) / 100;
            } else {
                decimal = (HexUtil.toUnsigned(data[0]) * 256 + HexUtil.toUnsigned(data[1])) / 100.0;
            }

            // Locale.ENGLISH fixes '.' as the decimal separator on any device locale, and equal
            // minimum and maximum fraction digits make 3.0 print as "3.00".
            NumberFormat nf=NumberFormat.getNumberInstance(Locale.ENGLISH);
            nf.setMinimumFractionDigits(2);
            nf.setMaximumFractionDigits(2);

            return nf.format(decimal);
        } else {
            // Any other length, empty included, yields the text "-1" rather than an exception.
            return "-1";
        }
    }

    /**
     * Finds the value byte of a checked 8-byte response frame for the given command, or -1.
     */
    public static int findResponseByte(int command, byte[] responseBytes) {
        int dataLength = responseBytes.length;
        byte[] resultData = new byte[dataLength];
        System.arraycopy(responseBytes, 0, resultData, 0, responseBytes.length);

        // Each start index i is tried as the head of an 8-byte frame: 0x55 0x55, type at i+2,
        // length at i+3, value at i+4, check byte at i+5, 0xAA 0xAA at i+6 and i+7.
        for (int i = 0; i < dataLength; i++) {
            // Once fewer than eight bytes remain from i, no later i can fit a frame either, so the
            // scan stops.
            if (i + 7 >= dataLength) {
                break;
            }
            if (0x55 == resultData[i] && resultData[i + 1] == 0x55
                    && resultData[i + 6] == (byte) 0xAA
                    && resultData[i + 7] == (byte) 0xAA) {
                // For a one-byte value this is type ^ length ^ value; with type 0x41, length 0x01
                // and value 0x05 it is 0x45, which must equal the byte at i+5.
                int index = computeXorChecksum(resultData, i);

                // Commands 0, 1, 2, 5, 6, 7 and 9 expect charsetLetters entries 0 to 6 as the type
                // byte; any other command never matches and ends with -1. A frame with the right
                // head and tail but a wrong type or check byte is skipped and the scan goes on.
                switch (command) {
                    case 0:
                        if (resultData[i + 2] == PrinterConstants.charsetLetters[0] && index == resultData[i + 5]) {
                            return resultData[i + 4];
                        }
                        break;
                    case 1:
                        if (resultData[i + 2] == PrinterConstants.charsetLetters[1] && index == resultData[i + 5]) {
                            return resultData[i + 4];
                        }
                        break;
                    case 2:
                        if (resultData[i + 2] == PrinterConstants.charsetLetters[2] && index == resultData[i + 5]) {
                            return resultData[i + 4];
                        }
                        break;
                    case 5:
                        if (resultData[i + 2] == PrinterConstants.charsetLetters[3] && index == resultData[i + 5]) {
                            return resultData[i + 4];
                        }
                        break;
                    case 6:
                        if (resultData[i + 2] == PrinterConstants.charsetLetters[4] && index == resultData[i + 5]) {
                            return resultData[i + 4];
                        }
                        break;
                    case 7:
                        if (resultData[i + 2] == PrinterConstants.charsetLetters[5] && index == resultData[i + 5]) {
                            return resultData[i + 4];
                        }
                        break;
                    case 9:
                        if (resultData[i + 2] == PrinterConstants.charsetLetters[6] && index == resultData[i + 5]) {
                            return resultData[i + 4];
                        }
                        break;
                }
            }
        }

        return -1;
    }

    /**
     * Parse the information read from RFID
     */
    public static HashMap<String, Object> parseRfidResponse(byte[] getBytes){
        HashMap<String, Object> hashMap = new HashMap<String, Object>(7);

        // The response is decoded only when it contains the feedFrame bytes and not the
        // pageEndFrame bytes; both other cases return the empty-string and -1 values that
        // fillDefaultRfidInfo also writes.
        if (containsSequence(getBytes, PrinterConstants.feedFrame)) {
            if (containsSequence(getBytes, PrinterConstants.pageEndFrame)) {
                hashMap.put("RfidUuid", "");
                hashMap.put("RfidBarCode", "");
                hashMap.put("RfidBatchSerialNumber", "");
                hashMap.put("RfidAllPaperMetres", -1);
                hashMap.put("RfidUsedPaperMetres", -1);
                hashMap.put("RfidConsumablesType", -1);
                hashMap.put("RfidDefaultState",-1);

                return hashMap;
            }
            // parseRfidStatus still checks the 0x1B status frame and its check byte before any
            // field is read.
            return parseRfidStatus(getBytes);
        }

        hashMap.put("RfidUuid", "");
        hashMap.put("RfidBarCode", "");
        hashMap.put("RfidBatchSerialNumber", "");
        hashMap.put("RfidAllPaperMetres", -1);
        hashMap.put("RfidUsedPaperMetres", -1);
        hashMap.put("RfidConsumablesType", -1);
        hashMap.put("RfidDefaultState",-1);
        return hashMap;
    }

    /**
     * Builds an upper-case hex id from the first four bytes of a five-byte array; the fifth byte
     * is not used, and any other length returns "-1". Example: 0x01 0x2A 0x00 0x7F plus any fifth
     * byte give "012A007F".
     */
    public static String bytesToHexId(byte[] idArray) {
        String idString = "";
        if (idArray.length == 5) {
            // & binds tighter than |, so the byte is masked first; OR-ing with 0xffffff00 then
            // sets the top 24 bits so toHexString always returns eight characters, and
            // substring(6) keeps the last two. Byte 0x0A becomes "ffffff0a" and then "0a", so
            // single-digit bytes keep their leading zero.
            String s1 = Integer.toHexString(0xff & idArray[0] | 0xffffff00).substring(6);
            String s2 = Integer.toHexString(0xff & idArray[1] | 0xffffff00).substring(6);
            String s3 = Integer.toHexString(0xff & idArray[2] | 0xffffff00).substring(6);
            String s4 = Integer.toHexString(0xff & idArray[3] | 0xffffff00).substring(6);

            idString += s1;
            idString += s2;
            idString += s3;
            idString += s4;

            return idString.toUpperCase();
        } else {
            return "-1";
        }
    }

    /**
     * Computes the same text as formatScaledValue for the same bytes and mode: mode VALUE_ONE
     * gives whole part plus hundredths, any other mode a big-endian value in hundredths, and a
     * length other than 2 gives "-1".
     */
    public static String formatScaledReading(byte[] getInfo, int taiwanTag) {
        double getAmacaoTemp;
        if (getInfo.length == 2) {
            if (taiwanTag == ProtocolUtils.VALUE_ONE) {
                getAmacaoTemp = HexUtil.toUnsigned(getInfo[0]) + (double) HexUtil.toUnsigned(getInfo[1]) / 100;
            } else {
                getAmacaoTemp = (HexUtil.toUnsigned(getInfo[0]) * 256 + HexUtil.toUnsigned(getInfo[1])) / 100.0;
            }

            NumberFormat nf=NumberFormat.getNumberInstance(Locale.ENGLISH);
            nf.setMinimumFractionDigits(2);
            nf.setMaximumFractionDigits(2);

            return nf.format(getAmacaoTemp);
        } else {
            return "-1";
        }
    }

    /**
     * Runs the printer's self test; -1 from the session means it did not finish.
     */
    public static boolean runSelfTest(int printerModel, int printerDecorator, OutputStream outputStream, InputStream inputStream,
                               PrintCallback printCallback, boolean calForPrint) {
        int calTimes;
        // With decorator 1 the test runs as a page-end session with 15 rounds for models 3 and 4
        // and 10 for the rest; otherwise it runs as a print job with 15 rounds for model 3 only.
        if (printerDecorator == ProtocolUtils.VALUE_ONE) {
            calTimes = (printerModel != 4 && printerModel != 3) ? 10 : 15;
            int sessionResult = StatusQuery.runPageEndSession(calTimes, outputStream, inputStream, printCallback);
            // 0 from the session means passed and any other value except -1 means failed; neither
            // result reports an error.
            if (sessionResult != -1) {
                return sessionResult == 0;
            }
            // On -1 the aborted flag is set either way; error 16 goes to the callback only when
            // the test was not started for a print.
            if(calForPrint){
                AppState.getInstance().aborted = true;
                return false;
            }else{
                printCallback.onError(16);
                AppState.getInstance().aborted = true;
                return false;
            }
        } else {
            calTimes = printerModel != 3 ? 10 : 15;
            int testFlag = StatusQuery.runPrintJob(calTimes, outputStream, inputStream,
                    printCallback);
            Log2.debug(LOG_TAG, "SDK-功能测试-完成总结束-结束状态：" + testFlag);
            // On -1 this path leaves the aborted flag alone; error 16 is reported only outside a
            // print and only when PrinterConstants.debugEnabled is false.
            if (testFlag != -1) {
                return testFlag == 0;
            }
            if(calForPrint){
                return false;
            }else{
                if(PrinterConstants.debugEnabled) return false;
                printCallback.onError(16);
                return false;
            }
        }
    }

    /**
     * Reads a frame if data is available; clears the buffer when nothing was read
     * or the frame lacks the 0x55 0x55 head or the 0xAA 0xAA tail.
     */
    public static void readFrameOrClear(InputStream inputStream, byte[] inputData) throws IOException {
        int inputLength = inputData.length;
        // available() keeps the call from blocking: with nothing pending the buffer is zeroed and
        // the method returns at once.
        if (inputStream.available() > 0) {
            inputStream.read(inputData);
            byte[] head = new byte[]{85, 85};
            byte[] tail = new byte[]{-86, -86};
            // Both markers are searched across the whole array, so they need not sit at its ends.
            // If either is missing the buffer is zeroed, yet the bytes read have still been taken
            // from the stream.
            if (!containsSequence(inputData, head) || !containsSequence(inputData, tail)) {
                for (int i = 0; i < inputLength; i++) {
                    inputData[i] = (byte) 0;
                }
            }
        } else {
            for (int i = 0; i < inputLength; i++) {
                inputData[i] = (byte) 0;
            }
        }
    }

    /**
     * Parse the RFID information, and judge whether the check
     * is correct, if it is correct, add to the list, and return
     */
    public static void parseRfidFrame(StatusListener statusListener, ArrayList<ConsumableBatch> resultTags, byte[] getTagBytes) {
        int tagLength = getTagBytes.length;
        // Only a frame of type 'b' (0x55 0x55 0x62) holds tag records; anything else goes to
        // ResponseValidator.notifyStatus instead.
        if (tagLength > 3 && getTagBytes[0] == 85 && getTagBytes[1] == 85
                && getTagBytes[2] == 98) {

            // The check starts as type ^ length, then takes in every payload byte from index 4 up
            // to the last three bytes, which are the check byte and the 0xAA 0xAA tail; the tail
            // bytes are not compared here.
            int checkNum = getTagBytes[3] ^ 0x62;
            int i = 4;

            int tag = 0;
            byte[] tags = new byte[12];

            ArrayList<ConsumableBatch> consumableBatches = new ArrayList<>();
            // Payload bytes fill a 12-byte record buffer; each twelfth byte completes a record,
            // and a trailing group shorter than 12 bytes is checked but never turned into a
            // record. A 24-byte payload, for instance, yields two records.
            while (i < tagLength - 3) {
                checkNum ^= getTagBytes[i];

                // every 12 bytes form one record: 8 bytes uuid, 2 bytes type, 2 bytes remaining
                tags[tag] = getTagBytes[i];
                if (tag == 11) {
                    ConsumableBatch batch = new ConsumableBatch();
                    byte[] uuidBytes = new byte[8];
                    System.arraycopy(tags, 0, uuidBytes, 0, 8);
                    String uuid = HexUtil.toUuidString(uuidBytes);
                    batch.setUuid(uuid);

                    // Type and remaining count are big-endian 16-bit values: bytes 0x01 0x02 give
                    // 1 × 256 + 2 = 258.
                    int type = HexUtil.toUnsigned(tags[8]) * 256 + HexUtil.toUnsigned(tags[9]);
                    batch.setType(type);

                    int left = HexUtil.toUnsigned(tags[10]) * 256 + HexUtil.toUnsigned(tags[11]);
                    batch.setRemaining(left);

                    consumableBatches.add(batch);
                    // Reset so the next byte starts a new record; tags is reused and fully
                    // overwritten before its next use.
                    tag = 0;
                } else {
                    tag++;
                }

                i++;
            }

            // Records are added only when the whole frame's check byte matches, so a frame adds
            // all of its records or none; resultTags is the caller's list and keeps what earlier
            // frames added.
            if (checkNum == getTagBytes[tagLength - 3]) {
                resultTags.addAll(consumableBatches);
            }

        } else {
            ResponseValidator.notifyStatus(getTagBytes, statusListener);
        }
    }

    /**
     * XORs the type byte at start+2, the length byte at start+3 and the length bytes after it,
     * returning -1 when the declared length leaves no room before the array's last three bytes.
     * Every operand is a sign-extended byte, so the int result equals the sign-extended XOR of the
     * bytes and compares correctly with a byte from the array. Example: type 0x41, length 0x02,
     * payload 0x10 0x20 give 0x41 ^ 0x02 ^ 0x10 ^ 0x20 = 0x73.
     */
    public static int computeXorChecksum(byte[] resultData, int start) {
        int index = resultData[start + 2] ^ resultData[start + 3];
        // With start 0 and an 8-byte array a length of 1 passes, since 1 < 8 - 3 - 0 = 5.
        if (resultData[start + 3] < resultData.length - 3 - start) {
            for (int j = 1; j <= resultData[start + 3]; ++j) {
                index ^= resultData[start + 3 + j];
            }

            return index;
        } else {
            return -1;
        }
    }

    /**
     * Reads the RFID total and successful read counts from the response
     */
    public static HashMap<String, Object> parseRfidReadCount(byte[] responseData) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>(3);
        // extractPayload verifies type, check byte and tail before returning the payload, and
        // returns null when no such frame is found or its length byte is 0.
        byte[] payload = extractPayload(responseData, PrinterConstants.rfidCountFrame);
        Integer failed = -1;
        if (payload == null) {
            hashMap.put("RfidDefaultState", failed);
            hashMap.put("RfidReadTotalNumber", failed);
            hashMap.put("RfidReadSuccessNumber", failed);
            return hashMap;
        }
        // A valid frame must carry exactly four payload bytes; any other size gives the same -1
        // map as a missing frame.
        if (payload.length != 4) {
            hashMap.put("RfidDefaultState", failed);
            hashMap.put("RfidReadTotalNumber", failed);
            hashMap.put("RfidReadSuccessNumber", failed);
            return hashMap;
        }
        hashMap.put("RfidDefaultState", 0);
        // Both counts are big-endian 16-bit values: payload 0x00 0x0A 0x00 0x08 gives a total of
        // 10 and 8 successes.
        hashMap.put("RfidReadTotalNumber", HexUtil.toUnsigned(payload[0]) * 256 + HexUtil.toUnsigned(payload[1]));
        hashMap.put("RfidReadSuccessNumber", HexUtil.toUnsigned(payload[2]) * 256 + HexUtil.toUnsigned(payload[3]));
        return hashMap;
    }

    /**
     * Parse the information read from RFID
     */
    public static HashMap<String, Object> parseRfidTag(byte[] getBytes) {
        int length = getBytes.length;
        byte[] returnRfidInfo = new byte[length];
        System.arraycopy(getBytes, 0, returnRfidInfo, 0, getBytes.length);

        HashMap<String, Object> hashMap = new HashMap<String, Object>(7);

        // 13 bytes is the least that reaches the barcode length byte at index 12: four header
        // bytes, an 8-byte uuid, then that length byte.
        if (length < 8 + 4 + 1) {
            fillDefaultRfidInfo(hashMap);
            return hashMap;
        }

        // uuid: 8 bytes starting at index 4
        int k = 0;
        byte[] uuidBytes = new byte[8];

        int uuidLength = 8;
        // The loop runs i from 4 to 11, copying the uuid that follows the 0x55 0x55 type length
        // header; all fields are read from fixed offsets, so the frame must start at index 0.
        for (int i = 8 - uuidLength + 4; i < 8 + 4; i++) {
            uuidBytes[k] = returnRfidInfo[i];
            k++;
        }

        hashMap.put("RfidUuid", HexUtil.toUuidString(uuidBytes));

        // barcode length, then barcode
        int barCodeLength = HexUtil.toUnsigned(returnRfidInfo[8 + 4]);
        // barCodeLastIndex is one past the barcode and also the index of the serial length byte;
        // with a 3-byte barcode it is 12 + 3 + 1 = 16.
        int barCodeLastIndex = 8 + 4 + barCodeLength + 1;
        // The serial length byte must lie inside the array; if not, fillDefaultRfidInfo overwrites
        // the uuid already put, so a partial parse never returns mixed values.
        if (barCodeLastIndex >= length) {
            fillDefaultRfidInfo(hashMap);
            return hashMap;
        }
        byte[] barCodeBytes = new byte[barCodeLength];
        k = 0;
        for (int i = 8 + 4 + 1; i < barCodeLastIndex; i++) {
            barCodeBytes[k] = returnRfidInfo[i];
            k++;
        }

        // new String(byte[]) decodes with the platform default charset.
        hashMap.put("RfidBarCode", new String(barCodeBytes));
        // serial length, then serial
        int lengthSerialLength = HexUtil.toUnsigned(returnRfidInfo[barCodeLastIndex]);
        // lengthSerialNumberIndex is one past the serial and the start of the trailing five bytes;
        // continuing the example with a 2-byte serial it is 16 + 2 + 1 = 19.
        int lengthSerialNumberIndex = barCodeLastIndex + lengthSerialLength + 1;
        // index + 4 is the last byte read below, so it must be below the length; in the example
        // the array needs at least 24 bytes.
        if (lengthSerialNumberIndex + 4 >= length) {
            fillDefaultRfidInfo(hashMap);
            return hashMap;
        }
        byte[] lengthSerialNumberBytes = new byte[lengthSerialLength];
        k = 0;
        for (int i = barCodeLastIndex + 1; i < lengthSerialNumberIndex; i++) {
            lengthSerialNumberBytes[k] = returnRfidInfo[i];
            k++;
        }
        hashMap.put("RfidBatchSerialNumber", new String(lengthSerialNumberBytes));

        // The five trailing bytes are total metres and used metres, each big-endian over two
        // bytes, then one consumables-type byte; with the index at 19 they sit at 19–20, 21–22 and
        // 23.
        hashMap.put("RfidAllPaperMetres", (HexUtil.toUnsigned(returnRfidInfo[lengthSerialNumberIndex])) * 256
                + (HexUtil.toUnsigned(returnRfidInfo[lengthSerialNumberIndex + 1])));
        hashMap.put("RfidUsedPaperMetres",
                (HexUtil.toUnsigned(returnRfidInfo[lengthSerialNumberIndex + 2])) * 256
                        + (HexUtil.toUnsigned(returnRfidInfo[lengthSerialNumberIndex + 3])));
        hashMap.put("RfidConsumablesType", HexUtil.toUnsigned(returnRfidInfo[lengthSerialNumberIndex + 4]));
        hashMap.put("RfidDefaultState",0);

        return hashMap;
    }

    /**
     * Checks whether the received bytes contain the given byte sequence.
     */
    /**
     * True when the first length bytes of expected appear anywhere in received.
     */
    public static boolean matchesFrame(byte[] received, byte[] expected, int length) {
        // Searches only for the first length bytes of expected, capped at its size; a length of 0
        // yields an empty pattern, which containsSequence rejects with false.
        byte[] head = new byte[Math.min(length, expected.length)];
        System.arraycopy(expected, 0, head, 0, head.length);
        return containsSequence(received, head);
    }

    /**
     * Reports whether dataBytes occurs as a contiguous run anywhere in reviceBytes, trying starts
     * left to right and stopping at the first full match; either array being empty gives false.
     */
    public static boolean containsSequence(byte[] reviceBytes, byte[] dataBytes) {
        int receiveLength = reviceBytes.length;
        int dataLength = dataBytes.length;
        if (receiveLength == 0 || dataLength == 0) {
            return false;
        }

        for (int i = 0; i < receiveLength; i++) {
            // A start is tried only when the whole pattern fits before the end, so the inner loop
            // never indexes past the array.
            if (reviceBytes[i] == dataBytes[0] && i + dataLength <= receiveLength) {
                int j;
                for (j = 1; j < dataLength; j++) {
                    if (reviceBytes[i + j] != dataBytes[j]) {
                        break;
                    }
                }
                // j reaches dataLength only when no byte differed; a one-byte pattern skips the
                // inner loop and matches at its first occurrence.
                if (j == dataLength) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks for a frame with the given head and length, a matching XOR checksum
     * and the 0xAA 0xAA tail.
     */
    public static boolean validateFrame(byte[] responseBytes, byte[] headBytes, int length) {
        int responseLength = responseBytes.length;
        int headLength = headBytes.length;

        if (responseLength == 0 || length == 0) {
            return false;
        }

        boolean containsHead = false;

        for (int i = 0; i < responseLength; i++) {
            // length is the full frame size from the head to the last tail byte; starts too close
            // to the end are skipped.
            if (responseBytes[i] == headBytes[0] && i + length <= responseLength) {
                containsHead = false;
                // containsHead is set only inside this loop, so the head must have at least two
                // bytes to ever match; it is reset for each candidate start.
                for (int j = 1; j < headLength; j++) {
                    if (responseBytes[i + j] != headBytes[j]) {
                        break;
                    }
                    if (j == headLength - 1) {
                        containsHead = true;
                    }
                }
                if (containsHead) {
                    // The check starts at the last head byte and takes in the next length -
                    // headLength - 3 bytes, then is compared with the byte at i + length - 3, with
                    // the tail at i + length - 2 and i + length - 1. Example with a three-byte
                    // head and length 8: bytes 2, 3 and 4 are XORed and compared with byte 5, and
                    // bytes 6 and 7 must be 0xAA.
                    int checkSum = responseBytes[i + headLength - 1];
                    for (int j = 1; j < length - headLength - 2; j++) {
                        checkSum ^= responseBytes[i + headLength - 1 + j];
                    }
                    // -86 is 0xAA as a signed byte. A candidate that fails here does not end the
                    // search; later starts are still tried.
                    if (checkSum == responseBytes[i + headLength + length - headLength - 2 - 1]
                            && responseBytes[i + headLength + length - headLength - 2] == -86) {
                        if (responseBytes[i + headLength + length - headLength - 2 + 1] == -86) {
                            return true;
                        }
                    }

                }
            }
        }

        return false;
    }

    /**
     * Checks whether the response contains the head with room for a frame of the given length.
     */
    public static boolean containsHeader(byte[] responseData, byte[] headBytes, int length) {
        int responseLength = responseData.length;
        int headBytesLength = headBytes.length;

        if (responseLength == 0 || length == 0) {
            return false;
        }

        boolean containsHead = false;

        for (int i = 0; i < responseLength; i++) {
            // Unlike validateFrame, neither check byte nor tail is examined, only that length
            // bytes fit from the head's start; a head shorter than two bytes never sets the flag.
            if (responseData[i] == headBytes[0] && (i + length) <= responseLength) {
                for (int j = 1; j < headBytesLength; j++) {
                    if (responseData[i + j] != headBytes[j]) {
                        break;
                    }
                    if (j == headBytesLength - 1) {
                        containsHead = true;
                    }
                }
                if (containsHead) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks that the response starts with the head and that the XOR of the bytes
     * before the 0xAA 0xAA tail matches the last of them.
     */
    public static boolean verifyChecksum(byte[] responseData, byte[] headBytes) {
        int responseLength = responseData.length;
        int headLength = headBytes.length;

        if (responseLength == 0) {
            return false;
        }

        boolean containsHead = true;

        // The head is compared at index 0 only, so the response must be at least as long as
        // headBytes.
        for (int i = 0; i < headLength; i++) {
            if (responseData[i] != headBytes[i]) {
                containsHead = false;
                break;
            }
        }

        if (containsHead) {
            ArrayList<Byte> data = new ArrayList<Byte>();
            // Bytes from index 2 are collected until the tail, the first 0xAA pair not followed by
            // a third 0xAA. In a run of three the first 0xAA is kept as data, so a check byte of
            // 0xAA before the tail is read correctly; with no tail at all, collection runs to the
            // array's end.
            for (int j = 2; j < responseLength; j++) {
                if (j + 1 < responseLength && responseData[j] == responseData[j + 1]
                        && responseData[j + 1] == (byte) 0xAA
                        && (j + 2 >= responseLength || responseData[j + 2] != (byte) 0xAA)) {
                    break;
                }
                data.add(responseData[j]);
            }
            int responseSum = 0;
            // The last collected byte is the check byte and the others are XORed against it.
            // Example: 55 55 41 01 05 45 AA AA collects 41 01 05 45, and 0x41 ^ 0x01 ^ 0x05 =
            // 0x45, so it passes. At least one byte must precede the tail, since data.get(size -
            // 1) needs a non-empty list.
            for (int k = 0; k < data.size() - 1; k++) {
                responseSum = responseSum ^ data.get(k);
            }
            return responseSum == data.get(data.size() - 1);
        }

        return false;

    }

    /**
     * Reports a changed head state; values other than mode 2 are inverted.
     */
    public static void notifyHeadState(StatusListener statusCallback, byte cover, int i) {
        int checkingCover = HexUtil.toUnsigned(cover);
        // Only mode 2 passes the byte through; for other modes 0 becomes 1 and any nonzero value
        // becomes 0, so 0x01 in mode 1 is reported as 0.
        if (2 != i) {
            if (checkingCover == 0) {
                checkingCover = 1;
            } else {
                checkingCover = 0;
            }
        }
        // PrinterConstants.lastStatus holds the last reported value for all callers, so a repeat
        // of the same state fires nothing; scanFrameResponse also calls onStatusChanged for type-3
        // frames.
        if (PrinterConstants.lastStatus != checkingCover) {
            PrinterConstants.lastStatus = checkingCover;
            statusCallback.onStatusChanged(PrinterConstants.lastStatus);
        }
    }

    /**
     * Gets the contents of the response in the command packet
     */
    public static byte[] extractPayload(byte[] responseData, byte[] headBytes) {
        int responseLength = responseData.length;
        int headLength = headBytes.length;

        byte[] payload = null;

        for (int i = 0; i < responseLength; i++) {
            // Each 0x55 is tried as a frame start when the array holds at least headLength + 2
            // bytes from it.
            if (responseData[i] == 85 && (i + headLength + 1) < responseLength) {
                // Only the type byte, headBytes[2], is compared, so headBytes must have at least
                // three bytes; the offsets below line up with the frame layout when it has exactly
                // three.
                if (responseData[i + 1] == 85 && responseData[i + 2] == headBytes[2]) {
                    int payloadLength = HexUtil.toUnsigned(responseData[i + 3]);
                    // A zero length byte on a matching head returns null at once; later bytes are
                    // not scanned.
                    if (payloadLength == 0) return null;
                    payload = new byte[payloadLength];
                    // Seven framing bytes surround the payload: two head bytes, type, length,
                    // check byte and two tail bytes, so a 4-byte payload makes an 11-byte frame.
                    int totalLength = 7 + payloadLength;
                    if (responseData[i] == 85 && (i + totalLength) <= responseLength) {
                        // With a three-byte head the check covers the type, the length and the
                        // payload and sits right after the payload: for a 4-byte payload at frame
                        // offset 8, with the tail at 9 and 10.
                        int checkSum = responseData[i + headLength - 1];
                        int checkSumLength = totalLength - headLength - 2;
                        for (int j = 1; j < checkSumLength; j++) {
                            checkSum ^= responseData[i + headLength - 1 + j];
                        }
                        if (checkSum == responseData[i + headLength + checkSumLength - 1] && responseData[i + headLength + checkSumLength] == -86) {
                            if (responseData[i + headLength + checkSumLength + 1] == -86) {
                                for (int j = 0; j < payloadLength; j++) {
                                    // The payload starts after the length byte, at frame offset 4
                                    // with a three-byte head.
                                    payload[j] = responseData[i + headLength + 1 + j];
                                }
                                return payload;
                            }
                        }
                    }
                }
            }
        }

        // Reached when no candidate passes the check and tail tests.
        return null;
    }

    /**
     * Parse the printer's RFID status response
     */
    public static HashMap<String, Object> parseRfidStatus(byte[] getB32Status) {
        int length = getB32Status.length;
        byte[] getRfidStatus = new byte[length];
        System.arraycopy(getB32Status, 0, getRfidStatus, 0, getB32Status.length);

        HashMap<String, Object> hashMap = new HashMap<String, Object>(7);
        // payload length of the last header found; kept across iterations
        int ru = 0;
        for (int i = 0; i < length; i++) {
            // Matches a 0x55 0x55 0x1B head whose length byte lies inside the array, and keeps
            // that length for the check below.
            if (getRfidStatus[i] == 85 && i + 3 + 1 < length
                    && getRfidStatus[i + 1] == 85
                    && getRfidStatus[i + 2] == 27) {
                ru = HexUtil.toUnsigned(getRfidStatus[i + 3]);
            }
            // ru is still 0 on the first pass unless the head sits at index 0, so input that does
            // not start with this head, or whose length byte is 0, returns the defaults at i = 0.
            if (ru == 0) {
                hashMap.put("RfidUuid", "");
                hashMap.put("RfidBarCode", "");
                hashMap.put("RfidBatchSerialNumber", "");
                hashMap.put("RfidAllPaperMetres", -1);
                hashMap.put("RfidUsedPaperMetres", -1);
                hashMap.put("RfidConsumablesType", -1);
                hashMap.put("RfidDefaultState",-1);
                return hashMap;
            }

            // The frame spans ru + 7 bytes, and this test also requires the array to hold at least
            // one byte past the frame's end.
            int frameLength = ru + 7;
            if (getRfidStatus[i] == 85 && i + frameLength < length) {
                int checkSumLength = frameLength - 3 - 2;
                // The check starts at the type byte and takes in the length byte and the ru
                // payload bytes; it is compared with the byte at i + ru + 4, and the tail must be
                // at i + ru + 5 and i + ru + 6. For ru = 20 the check byte is at i + 24.
                int checkNum = getRfidStatus[i + 2];
                for (int j = 1; j < checkSumLength; j++) {
                    checkNum ^= getRfidStatus[i + 2 + j];
                }

                if (checkNum == getRfidStatus[i + 3 + checkSumLength - 1]
                        && getRfidStatus[i + 3 + checkSumLength] == -86) {
                    if (getRfidStatus[i + 3 + checkSumLength + 1] == -86) {
                        // parseRfidTag is handed the whole array and reads from fixed offsets,
                        // which fits because the head was required at index 0.
                        return parseRfidTag(getRfidStatus);
                    }
                }
            }
        }

        // Reached when no start position passed the check and tail tests.
        hashMap.put("RfidUuid", "");
        hashMap.put("RfidBarCode", "");
        hashMap.put("RfidBatchSerialNumber", "");
        hashMap.put("RfidAllPaperMetres", -1);
        hashMap.put("RfidUsedPaperMetres", -1);
        hashMap.put("RfidConsumablesType", -1);
        hashMap.put("RfidDefaultState",-1);

        return hashMap;
    }

    /**
     * Reports a changed paper state.
     */
    public static void notifyPaperState(StatusListener statusCallback, byte direction) {
        // Reports the raw byte value only when it differs from PrinterConstants.lastRotation,
        // which all callers share.
        int changePosition = HexUtil.toUnsigned(direction);
        if (PrinterConstants.lastRotation != changePosition) {
            PrinterConstants.lastRotation = changePosition;
            statusCallback.onPaperStateChanged(PrinterConstants.lastRotation);
        }
    }

    /**
     * Reports a changed cover state.
     */
    public static void notifyCoverState(StatusListener statusCallback, byte lastResult) {
        // Same change test against the shared PrinterConstants.lastResult, with the raw byte value
        // reported.
        int newResult = HexUtil.toUnsigned(lastResult);
        if (PrinterConstants.lastResult != newResult) {
            PrinterConstants.lastResult = newResult;
            statusCallback.onCoverStateChanged(PrinterConstants.lastResult);
        }
    }

    /**
     * Finds the status frame of the given type, checks its checksum and tail,
     * and reports the state bytes it carries.
     */
    public static void scanFrameResponse(int frameNbr, int startIndex, byte[] getBytes,
            StatusListener callback) {

        int length = getBytes.length;
        // Only the first three bytes of PrinterConstants.resetFrame are compared, so it must have
        // at least three.
        byte[] head = PrinterConstants.resetFrame;

        // Types 1 and 2 span 17 bytes, type 3 20 bytes and type 4 27 bytes; frameNbr must be 1 to
        // 4 for the check below to use a real length.
        int frameLength = 0;

        // expected frame length per frame type
        if (frameNbr == 1)
            frameLength = 5 + 12;

        if (frameNbr == 2)
            frameLength = 5 + 12;

        if (frameNbr == 3)
            frameLength = 5 + 12 + 3;

        if (frameNbr == 4)
            frameLength = 5 + 12 + 10;

        // An empty buffer returns without calling the listener, as does a buffer with no valid
        // frame of this type.
        if (length == 0) {
            return;
        }

        boolean containsHead = false;

        for (int i = startIndex; i < length; i++) {
            // The search starts at startIndex, and a start too close to the end for a full frame
            // is skipped.
            if (getBytes[i] == head[0] && i + frameLength <= length) {
                containsHead = false;
                for (int j = 1; j < 3; j++) {
                    if (getBytes[i + j] == head[j]) {
                        if (j == 3 - 1) {
                            containsHead = true;
                        }
                    } else {
                        break;
                    }
                }

                if (containsHead) {
                    // The check starts at byte 2 and takes in the next frameLength - 6 bytes; it
                    // is compared with the byte at i + frameLength - 3, with the 0xAA tail at the
                    // last two. For type 1 that XORs bytes 2 to 13 and compares byte 14, with the
                    // tail at 15 and 16.
                    int checkSum = getBytes[i + 2];

                    int checkSumLength = frameLength - 3 - 2;
                    for (int j = 1; j < checkSumLength; j++) {
                        checkSum ^= getBytes[i + 2 + j];
                    }
                    if (checkSum == getBytes[i + 3 + checkSumLength - 1]
                            && getBytes[i + 3 + checkSumLength] == -86) {
                        if (getBytes[i + 3 + checkSumLength + 1] == -86) {
                            // Type 1 carries only the head state, at byte 12; frameNbr is passed
                            // as the mode, so the value is inverted there.
                            if (frameNbr == 1) {
                                // head
                                notifyHeadState(callback, getBytes[i + 3 + 9], frameNbr);
                            }

                            // Type 2 reads the head and the RFID state from byte 12 and the cover
                            // from byte 13, and its head value passes through unchanged because
                            // the mode is 2.
                            if (frameNbr == 2) {
                                // head
                                notifyHeadState(callback, getBytes[i + 3 + 9], frameNbr);

                                // cover, RFID
                                notifyCoverState(callback, getBytes[i + 3 + 10]);
                                notifyRfidState(callback, getBytes[i + 3 + 9]);
                            }

                            if (frameNbr == 3) {

                                // Type 3 first reports 1 through onStatusChanged unless lastError
                                // already holds 1, then reads head at byte 13, cover at 14, paper
                                // position at 15 and RFID at 16.
                                if (PrinterConstants.lastError != 1) {
                                    PrinterConstants.lastError = 1;
                                    callback.onStatusChanged(PrinterConstants.lastError);
                                }

                                // head
                                notifyHeadState(callback, getBytes[i + 3 + 10], frameNbr);

                                // cover
                                notifyCoverState(callback, getBytes[i + 3 + 11]);

                                // front&back positions
                                notifyPaperState(callback, getBytes[i + 3 + 12]);

                                // RFID
                                notifyRfidState(callback, getBytes[i + 3 + 13]);
                            }

                            // Type 4 has no cover byte: head at 21, paper position at 22 and RFID
                            // at 23.
                            if (frameNbr == 4) {
                                // head
                                notifyHeadState(callback, getBytes[i + 3 + 18], frameNbr);
                                // front&back positions
                                notifyPaperState(callback, getBytes[i + 3 + 19]);
                                // RFID
                                notifyRfidState(callback, getBytes[i + 3 + 20]);
                            }
                            // Only the first frame passing the check and tail is reported; later
                            // frames in the buffer are ignored.
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports a changed RFID state.
     */
    public static void notifyRfidState(StatusListener callback, byte flag) {
        int section = HexUtil.toUnsigned(flag);
        // PrinterConstants.lastPaperState holds the last reported RFID value and is shared by all
        // callers; an unchanged value fires neither a callback nor a log line.
        if (PrinterConstants.lastPaperState != section) {
            Log2.info(LOG_TAG, "SDK-功能测试-B21读取Rfid状态回调:" + section);
            PrinterConstants.lastPaperState = section;
            callback.onRfidStateChanged(PrinterConstants.lastPaperState);
        }
    }

    /**
     * Waits for the 200-line check response and resends the query while the printer
     * refuses it or does not answer.
     */
    public static boolean calibrate200Line(OutputStream outputStream, InputStream inputStream, PrintCallback printCallback, int printerModel, boolean calForPrint){
        boolean isCalibrated = false;

        int receiveFrameLength = 20;

        byte[] responseFrame = new byte[receiveFrameLength];
        boolean recvRetryFlag = false;

        try {

            // Waits up to 500 ms (50 checks, 10 ms apart) for a first reply before choosing a
            // path; the wait ends as soon as a byte is pending.
            for (int i =0; i< RETRY_LIMIT;i++) {
                if (inputStream.available() > 0) {
                    recvRetryFlag = true;
                    break;
                } else {
                    Thread.sleep(RETRY_DELAY_MS);
                }
            }

            // Three page-size commands for the model act as markers: a reply containing variant 0
            // ends the method with true, a reply containing variant 1 adds a 100 ms pause before
            // the next resend, and variant 2 is the bytes written on each resend.
            byte[] calStatus200x144more = CommandBuilder.buildPageSizeCommand(printerModel, 0);
            byte[] calStatus200x144morePlus = CommandBuilder.buildPageSizeCommand(printerModel, 1);
            byte[] calStatus200x200More = CommandBuilder.buildPageSizeCommand(printerModel, 2);


            if (recvRetryFlag) {
                inputStream.read(responseFrame);
                Log2.debug(LOG_TAG, "SDK-功能测试-200行校验—接受数据：" + HexUtil.toLogString(responseFrame));
                // Before any marker test, a reply the validator flags ends the check with false:
                // isValidFrame decides during a print, dispatchStatus otherwise.
                if (calForPrint) {
                    isCalibrated = ResponseValidator.isValidFrame(responseFrame);
                    if (isCalibrated) return false;
                } else {
                    if (ResponseValidator.dispatchStatus(responseFrame,printCallback)) return false;
                }

                isCalibrated = containsSequence(responseFrame, calStatus200x144more);
                Log2.debug(LOG_TAG, "SDK-功能测试-200行校验—第一次接收200行校验数据：" + HexUtil.toLogString(responseFrame)
                        + "\n" + "校验是否通过:" + isCalibrated);
                if (isCalibrated) {
                    return true;
                } else {
                    // refused: resend the query until it is accepted
                    if(containsSequence(responseFrame, calStatus200x144morePlus)){
                        // After a first refusal, up to 50 resend rounds follow, each writing
                        // variant 2 and waiting up to 500 ms; with the pauses the worst case is
                        // about 50 × (500 + 100) ms = 30 s.
                        Thread.sleep(100);
                        recvRetryFlag  = false;
                        for (int i =0; i< RETRY_LIMIT;i++) {
                            // A new 20-byte buffer each round keeps bytes of an earlier reply out
                            // of this round's marker tests.
                            byte[] responseFrame2 = new byte[receiveFrameLength];
                            recvRetryFlag = false;
                            outputStream.write(calStatus200x200More);
                            Log2.debug(LOG_TAG, "SDK-功能测试-200行第" + i + "次拒绝重发：" + HexUtil.toLogString(calStatus200x200More));

                            for (int j = 0; j< RETRY_LIMIT;j++) {
                                if (inputStream.available() > 0) {
                                    recvRetryFlag = true;
                                    break;
                                } else {
                                    Thread.sleep(RETRY_DELAY_MS);
                                }
                            }
                            if (recvRetryFlag) {
                                inputStream.read(responseFrame2);
                                Log2.debug(LOG_TAG, "SDK-功能测试-200行校验拒绝重发后—接受：" + HexUtil.toLogString(responseFrame2));
                                // In this branch a flagged reply also sets the aborted flag before
                                // returning false.
                                if (calForPrint) {
                                    isCalibrated = ResponseValidator.isValidFrame(responseFrame2);
                                    if (isCalibrated) {
                                        AppState.getInstance().aborted = true;
                                        return false;
                                    }
                                } else {
                                    if (ResponseValidator.dispatchStatus(responseFrame2,printCallback)) {
                                        AppState.getInstance().aborted = true;
                                        return false;
                                    }
                                }
                                isCalibrated = containsSequence(responseFrame2, calStatus200x144more);
                                Log2.debug(LOG_TAG, "SDK-功能测试-200行校验拒绝重发后—接收数据：" + HexUtil.toLogString(responseFrame2)
                                        + "\n" + "校验是否通过:" + isCalibrated);
                                if (isCalibrated) {
                                    return true;
                                }else{
                                    if(containsSequence(responseFrame2, calStatus200x144morePlus)){
                                        Log2.debug(LOG_TAG, "SDK-功能测试-200行校验拒绝-休眠100毫秒");
                                        Thread.sleep(100);
                                    }
                                }
                            }
                        }

                        // After 50 rounds without variant 0, only a check outside a print reports
                        // error 16 and sets aborted.
                        if(calForPrint){
                            return false;
                        }else{
                            printCallback.onError(16);
                            AppState.getInstance().aborted = true;
                            return false;
                        }
                    } else {
                        // A first reply holding neither marker also leads to up to 50 resend
                        // rounds of variant 2, as after a refusal but without the initial 100 ms
                        // pause.
                        boolean iscalStatus200x200More = false;
                        for (int k = 0; k < RETRY_LIMIT; k++) {
                            responseFrame = new byte[receiveFrameLength];
                            iscalStatus200x200More = false;
                            outputStream.write(calStatus200x200More);
                            for (int i = 0; i < RETRY_LIMIT; i++) {
                                if (inputStream.available() > 0) {
                                    iscalStatus200x200More = true;
                                    break;
                                } else {
                                    Thread.sleep(RETRY_DELAY_MS);
                                }
                            }
                            if (iscalStatus200x200More) {
                                inputStream.read(responseFrame);
                                // A flagged reply in these rounds returns false without touching
                                // the aborted flag.
                                if (calForPrint) {
                                    isCalibrated = ResponseValidator.isValidFrame(responseFrame);
                                    if (isCalibrated) {
                                        return false;
                                    }
                                } else {
                                    if (ResponseValidator.dispatchStatus(responseFrame,printCallback)) {
                                        return false;
                                    }
                                }

                                boolean repeat = containsSequence(responseFrame, calStatus200x144more);

                                Log2.debug(LOG_TAG, "SDK-功能测试-200行第"+k +"次拒绝重发：" + HexUtil.toLogString(calStatus200x200More));

                                if(repeat){
                                    return true;
                                }
                                if(containsSequence(responseFrame, calStatus200x144morePlus)){
                                    Thread.sleep(100);
                                }
                            }
                        }

                        // Exhausting the rounds sets aborted and reports error 16 only outside a
                        // print.
                        if(calForPrint){
                            return false;
                        }else{
                            AppState.getInstance().aborted = true;
                            printCallback.onError(16);
                            return false;
                        }
                    }
                }
            } else {
                // nothing received yet: resend the 200-line check query
                for (int k = 0; k< RETRY_LIMIT;k++) {
                    // No first reply: each of up to 50 rounds writes variant 2 and waits up to 500
                    // ms for an answer.
                    responseFrame = new byte[receiveFrameLength];
                    recvRetryFlag = false;
                    // Consumes any bytes already pending before the query is written.
                    readFrameOrClear(inputStream, responseFrame);
                    outputStream.write(calStatus200x200More);
                    Log2.debug(LOG_TAG, "SDK-功能测试-未收到数据超时重发200行校验数据：" + HexUtil.toLogString(calStatus200x200More));
                    for (int i =0; i< RETRY_LIMIT;i++) {
                        if (inputStream.available() > 0) {
                            recvRetryFlag = true;
                            break;
                        } else {
                            Thread.sleep(RETRY_DELAY_MS);
                        }
                    }

                    if (recvRetryFlag) {
                        inputStream.read(responseFrame);
                        Log2.debug(LOG_TAG, "SDK-功能测试-未收到数据超时重发200行校验数据返回指令：" + HexUtil.toLogString(responseFrame));
                        if (calForPrint) {
                            isCalibrated = ResponseValidator.isValidFrame(responseFrame);
                            if (isCalibrated) {
                                return false;
                            }
                        } else {
                            if (ResponseValidator.dispatchStatus(responseFrame, printCallback)) {
                                return false;
                            }
                        }

                        isCalibrated = containsSequence(responseFrame, calStatus200x144more);
                        String compared = "SDK-功能测试-" + "比较: " + HexUtil.toLogString(responseFrame);
                        String comparedWith = "SDK-功能测试-" + "被比较: " + HexUtil.toLogString(calStatus200x144more);
                        String passedMessage = "SDK-功能测试-" + "未收到数据超时重发200行校验数据校验是否通过: " + isCalibrated;
                        if (isCalibrated) {
                            return true;
                        }else{
                            if(containsSequence(responseFrame, calStatus200x144morePlus)){
                                Thread.sleep(100);
                            }
                        }
                    }
                }

                // After 50 unanswered or refused rounds, error 16 and the aborted flag apply only
                // outside a print.
                if(calForPrint){
                    return false;
                }else{
                    printCallback.onError(16);
                    AppState.getInstance().aborted = true;
                    return false;
                }

            }
        } catch (Exception e) {
            // Any exception, such as an IOException from the streams or an InterruptedException
            // from a sleep, lands here; outside a print it reports error 19 and sets aborted.
            if(calForPrint){
                return false;
            }else{
                printCallback.onError(19);
                AppState.getInstance().aborted = true;
                return false;
            }
        }

    }

    /**
     * Collects the tag records of all 'b' frames until the 'c' frame with the tag count.
     */
    public static ArrayList<ConsumableBatch> parseTagList(byte[] tagData, StatusListener callback) {
        int length = tagData.length;

        ArrayList<ConsumableBatch> resultTags = new ArrayList<>();

        int allTag = 0;

        for (int i = 0; i < length; i++) {
            if (i + 3 < length
                    && tagData[i] == 85 && tagData[i + 1] == 85 && tagData[i + 2] == 98) {

                // Frame size is the length byte plus 7; a frame that would run past the end, or
                // that fills the whole buffer, is skipped by moving on one byte.
                int tagLength = HexUtil.toUnsigned(tagData[i + 3]);
                tagLength += 7;

                if (tagLength >= length || i + tagLength > length) {
                    continue;
                }

                byte[] getTagBytes = new byte[tagLength];
                System.arraycopy(tagData, i, getTagBytes, 0, tagLength);

                parseRfidFrame(callback, resultTags, getTagBytes);
                // Jumps to the last byte of this frame so the loop's increment lands on the next
                // frame's first byte; parseRfidFrame adds the records only when its check byte
                // matches.
                i += tagLength - 1;
            } else if (i + 3 < length
                    && tagData[i] == 85 && tagData[i + 1] == 85 && tagData[i + 2] == 99) {

                int checkTagNumLength = HexUtil.toUnsigned(tagData[i + 3]);
                checkTagNumLength += 7;

                if (checkTagNumLength >= length || i + checkTagNumLength > length) {
                    continue;
                }

                byte[] getTagCountBytes = new byte[checkTagNumLength];
                System.arraycopy(tagData, i, getTagCountBytes, 0, checkTagNumLength);

                // For the count frame only the 0x55 0x55 0x63 head and the two 0xAA tail bytes are
                // tested; a frame failing them is skipped whole.
                if (!(getTagCountBytes[0] == 85 && getTagCountBytes[1] == 85 && getTagCountBytes[2] == 99)
                        || !(getTagCountBytes[getTagCountBytes.length - 1] == -86 && getTagCountBytes[getTagCountBytes.length - 2] == -86)) {

                    i += checkTagNumLength - 1;
                    continue;
                }

                // total number of tags reported by the printer
                allTag = HexUtil.toUnsigned(getTagCountBytes[4]);

                // The first valid count frame ends the scan, taking its first payload byte as the
                // tag count; 'b' frames after it are not read.
                break;
            }
        }

        // A placeholder with uuid "-1" and -1 values is appended when the count exceeds the
        // records by 3 or more, or when fewer were counted than collected. Example: a count of 5
        // with 3 records gives gap 2 and no placeholder, and with 2 records gap 3 and one
        // placeholder. With no count frame allTag stays 0, so any record at all adds the
        // placeholder, while none returns an empty list.
        int tagGap = allTag - resultTags.size();
        if (tagGap >= 3 || tagGap < 0) {
            // read failed: append an entry with -1 values
            ConsumableBatch fakeRfidInfo = new ConsumableBatch();
            fakeRfidInfo.setRemaining(-1);
            fakeRfidInfo.setType(-1);
            fakeRfidInfo.setUuid("-1");

            resultTags.add(fakeRfidInfo);
        }

        return resultTags;
    }

    /**
     * Fills the map with the values used when no RFID information could be read.
     */
    public static void fillDefaultRfidInfo(HashMap<String, Object> hashMap) {
        // put replaces any value already stored, which lets parseRfidTag discard fields it filled
        // before an out-of-range length. RfidDefaultState -1 here contrasts with the 0 that
        // parseRfidTag and parseRfidReadCount set on success.
        hashMap.put("RfidUuid", "");
        hashMap.put("RfidBarCode", "");
        hashMap.put("RfidBatchSerialNumber", "");
        Integer failed = -1;
        hashMap.put("RfidAllPaperMetres", failed);
        hashMap.put("RfidUsedPaperMetres", failed);
        hashMap.put("RfidConsumablesType", failed);
        hashMap.put("RfidDefaultState", failed);
    }
}
