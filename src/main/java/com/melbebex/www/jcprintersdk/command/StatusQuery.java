/*
 * Runs the request/response exchanges with a printer over an output and input stream pair, using
 * frames that start with 0x55 0x55, end with two 0xAA bytes (written as -86) and carry an XOR
 * check byte over the command, length and payload bytes. Each exchange helper runs the same cycle:
 * drainInput clears stale input, the command is written, input is polled about 500 ms in 10 ms
 * steps, the reply is read into a caller-supplied buffer and matched against expected byte
 * sequences, and the cycle repeats up to a retry limit. The public wrappers build the command
 * bytes, allocate a fresh buffer, catch IOException and turn the outcome into a status code,
 * boolean or byte array. The static retryCount and useAltCheck fields are shared mutable settings
 * read by those loops, so changing them affects every later call. Every call blocks its thread
 * with Thread.sleep until a match arrives or the attempts run out.
 */
package com.melbebex.www.jcprintersdk.command;

import android.text.TextUtils;

import com.melbebex.www.jcprintersdk.PrinterConstants;
import com.melbebex.www.jcprintersdk.StringUtil;
import com.melbebex.www.jcprintersdk.PrintCallback;
import com.melbebex.www.jcprintersdk.StatusListener;
import com.melbebex.www.jcprintersdk.barcode.HexUtil;
import com.melbebex.www.jcprintersdk.barcode.Log2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class StatusQuery {
    /**
     * Log tag passed to every StringUtil.logHex and Log2.debug call in this class.
     */
    public static final String TAG = "DataSend";

    /**
     * Read only when a PrintCallback is supplied: true sends replies through
     * ResponseValidator.isValidFrame instead of dispatchStatus. With a null callback isValidFrame
     * is used regardless of this flag.
     */
    public static boolean useAltCheck = false;
    /**
     * Attempt limit for most exchange loops. exchangeWithRetry uses a fixed 15,
     * exchangeWithLongWait a fixed 10, and checkNetworkConfigured uses 15 when configuring Wi-Fi.
     * With the default 10 and a wait of about 500 ms per attempt, a silent printer blocks a call
     * for about 5 s. A value of 0 skips the write entirely and the helpers return their failure
     * result straight away.
     */
    public static int retryCount = 10;
    /**
     * Equals the 50-step limit that the polling loops below write out as a literal, which gives
     * about 500 ms at 10 ms per step.
     */
    public static final int maxPollCount = 50;

    /**
     * Sends densityLevel1Frame and returns the first reply, whatever its content, in a new 20-byte
     * array. If an IOException occurs, the same array is returned with whatever had been read into
     * it.
     */
    public static byte[] readVersion(final OutputStream writeStream, final InputStream readStream) {
        final byte[] readBytes = new byte[20];
        byte[] returnBytes;
        try {
            returnBytes = exchangeFirmwareData(writeStream, readStream, readBytes, PrinterConstants.densityLevel1Frame);
        } catch (final IOException e) {
            e.printStackTrace();
            returnBytes = readBytes;
        }
        return returnBytes;
    }

    /**
     * Returns the first reply to command, without checking its content, in the caller's buffer,
     * which is also the returned array. If no attempt gets a reply, the buffer comes back all
     * zeros, because each silent attempt clears it.
     */
    public static byte[] exchangeFirmwareData(final OutputStream writeStream, final InputStream readStream,
            final byte[] buffer, final byte[] command) throws IOException {
        final byte[] receiveBytes = buffer;
        for (int i = 0; i < StatusQuery.retryCount; i++) {
            // Discards unread input first so that the next read mostly holds this command's reply.
            // drainInput does keep bytes that look like a whole frame.
            drainInput(readStream, receiveBytes);
            writeStream.write(command);
            StringBuilder sb = new StringBuilder();
            sb.append("SDK-功能测试-B3S固件升级測試-发送数据:");
            StringUtil.logHex(command, sb, TAG);

            boolean readAvailable = false;
            // Waits for input at most 50 times at 10 ms each. Catching the InterruptedException
            // that sleep throws also clears the thread's interrupt flag, and the wait then simply
            // continues.
            for (int j = 0; j < 50; j++) {
                if (readStream.available() <= 0) {
                    try {
                        Thread.sleep(10);
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    readAvailable = true;
                    break;
                }
            }
            if (readAvailable) {
                // InputStream.read fills at most buffer.length bytes and may deliver fewer. Bytes
                // beyond the buffer stay in the stream until the next drainInput.
                readStream.read(receiveBytes);
                StringBuilder sb1 = new StringBuilder();
                sb1.append("SDK-功能测试-p1测试-接受数据:");
                StringUtil.logHex(receiveBytes, sb1, TAG);
                return receiveBytes;
            }
            StringBuilder sb1 = StringUtil.builderOf("SDK-功能测试-p1测试-未接受数据:");
            sb1.append(HexUtil.toHex(receiveBytes));
            Log2.debug(TAG, sb1.toString());
            // Clearing after a silent attempt is what makes the exhausted result all zeros.
            clearBuffer(receiveBytes);
        }

        return receiveBytes;
    }

    /**
     * Runs a single drain, write, wait and read cycle with no retry. The reply is returned in the
     * buffer if one arrives within about 500 ms, otherwise the zeroed buffer. IOException
     * propagates to the caller.
     */
    public static byte[] exchangeOnce(final OutputStream writeStream, final InputStream readStream,
            final byte[] buffer, final byte[] command) throws IOException {
        drainInput(readStream, buffer);
        writeStream.write(command);
        boolean readAvailable = false;
        for (int j = 0; j < 50; j++) {
            if (readStream.available() <= 0) {
                try {
                    Thread.sleep(10);
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                readAvailable = true;
                break;
            }
        }
        if (readAvailable) {
            readStream.read(buffer);
            return buffer;
        }
        clearBuffer(buffer);
        return buffer;
    }

    /**
     * Sends speedLevel3Frame through queryPageCount and waits for speedLevel4Frame. It returns
     * that method's code: 0 matched, -3 validator stop or early match, -1 no match. It also
     * returns -1 on IOException.
     */
    public static int queryStatus(final OutputStream writeStream, final InputStream readStream,
            final PrintCallback printCallback) {
        final byte[] readBytes = new byte[20];
        int returnIntValue = -1;
        try {
            returnIntValue = queryPageCount(writeStream, readStream, printCallback, readBytes, PrinterConstants.speedLevel3Frame, PrinterConstants.speedLevel4Frame);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
        }
        return returnIntValue;
    }

    /**
     * Sends bluetoothNameFrame and reports whether the reply contains wakeFrame.
     */
    public static boolean checkStatusFlag(final OutputStream writeStream, final InputStream readStream) {
        final byte[] readBytes = new byte[30];
        boolean flag = false;
        try {
            exchangeFirmwareData(writeStream, readStream, readBytes, PrinterConstants.bluetoothNameFrame);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
        }
        // Works because exchangeFirmwareData reads into readBytes itself rather than a copy. The
        // check also runs after an IOException, on whatever the buffer held at that point.
        if (ProtocolUtils.containsSequence(readBytes, PrinterConstants.wakeFrame)) {
            flag = true;
        }
        return flag;
    }

    /**
     * Runs runPageSession with a null callback, so replies are judged only by
     * ResponseValidator.isValidFrame. The command is rfidVerifyFrame, the completion reply is
     * rfidInfoFrame and the retry reply is rfidConfigFrame. Results are 0, -3 or -1 as in
     * runPageSession, and -1 on IOException.
     */
    public static int readPageStatus(final OutputStream writeStream, final InputStream readStream) {
        final byte[] readBytes = new byte[30];
        int returnIntValue = -1;
        try {
            returnIntValue = runPageSession(StatusQuery.retryCount, writeStream, readStream, null, readBytes, PrinterConstants.rfidVerifyFrame, PrinterConstants.rfidInfoFrame, PrinterConstants.rfidConfigFrame);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
        }
        return returnIntValue;
    }

    /**
     * Sends command until a reply contains value. It returns 0 for that match and -3 when the
     * validator (dispatchStatus or isValidFrame, chosen by printCallback and useAltCheck) returns
     * true. It also returns -3 when input that was already pending before the write contains
     * value. After retryCount attempts it returns -1.
     */
    public static int queryPageCount(final OutputStream writeStream, final InputStream readStream,
            final PrintCallback printCallback, final byte[] buffer, final byte[] command, final byte[] value) throws IOException {
        boolean countReached;
        final byte[] receiveBytes = buffer;
        for (int i = 0; i < StatusQuery.retryCount; i++) {
            // Input that arrived before this attempt's write is checked first, so an unsolicited
            // status frame can end the call before the command is sent again.
            if (readStream.available() > 0) {
                readStream.read(receiveBytes);
                if (printCallback != null) {
                    if (StatusQuery.useAltCheck) {
                        countReached = ResponseValidator.isValidFrame(receiveBytes);
                        if (countReached) {
                            return -3;
                        }
                    } else {
                        countReached = ResponseValidator.dispatchStatus(receiveBytes, printCallback);
                        if (countReached) {
                            return -3;
                        }
                    }
                } else {
                    countReached = ResponseValidator.isValidFrame(receiveBytes);
                    if (countReached) {
                        return -3;
                    }
                }
                // A match found in this pre-write input gives -3 rather than 0, so 0 always means
                // value came back after this call's own write.
                if (ProtocolUtils.containsSequence(receiveBytes, value)) {
                    return -3;
                }
            }
            // If the pre-read consumed everything, drainInput finds nothing pending and zeros the
            // buffer. Leftover bytes are read and kept only if they look like a whole frame.
            drainInput(readStream, receiveBytes);
            writeStream.write(command);
            StringBuilder sb = new StringBuilder();
            sb.append("SDK-功能测试-发送页高-或者打印次数：");
            StringUtil.logHex(command, sb, TAG);

            boolean readAvailable = false;
            for (int j = 0; j < 50; j++) {
                if (readStream.available() <= 0) {
                    try {
                        Thread.sleep(10);
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    readAvailable = true;
                    break;
                }
            }
            // The validator runs before the value check, so a reply that both satisfies the
            // validator and contains value gives -3.
            if (readAvailable) {
                readStream.read(receiveBytes);
                if (printCallback != null) {
                    if (StatusQuery.useAltCheck) {
                        countReached = ResponseValidator.isValidFrame(receiveBytes);
                        if (countReached) {
                            return -3;
                        }
                    } else {
                        countReached = ResponseValidator.dispatchStatus(receiveBytes, printCallback);
                        if (countReached) {
                            return -3;
                        }
                    }
                } else {
                    countReached = ResponseValidator.isValidFrame(receiveBytes);
                    if (countReached) {
                        return -3;
                    }
                }
                StringBuilder sb1 = StringUtil.builderOf("SDK-功能测试-发送页高-或者打印次数-接收数据：");
                sb1.append(HexUtil.toHex(receiveBytes));
                Log2.debug(TAG, sb1.toString());
                if (ProtocolUtils.containsSequence(receiveBytes, value)) {
                    return 0;
                }
                // Zeroing here keeps a rejected reply from matching in the next attempt's pre-read
                // checks.
                clearBuffer(receiveBytes);
            }
        }
        return -1;
    }

    /**
     * Sends startCmd up to retryCount times and sorts the first classified reply. The validator
     * returning true gives -3; otherwise passCheck gives 0, failCheck gives -2 and
     * PrinterConstants.sleepFrame gives -4. If none of these appear in any attempt, it returns -1.
     */
    public static int runSessionFlow(final OutputStream writeStream, final InputStream readStream,
            final PrintCallback printCallback, final byte[] buffer, final byte[] startCmd,
            final byte[] passCheck, final byte[] failCheck) throws IOException {
        boolean renewRead;
        final byte[] receiveBytes = buffer;
        for (int i = 0; i < StatusQuery.retryCount; i++) {
            // Unlike queryPageCount and runPageSession, input pending before the write is not
            // examined here; drainInput only keeps it or discards it.
            drainInput(readStream, receiveBytes);
            writeStream.write(startCmd);
            StringBuilder sb = new StringBuilder();
            sb.append("SDK-功能测试-总开始：");
            StringUtil.logHex(startCmd, sb, TAG);
            boolean readAvailable = false;
            for (int j = 0; j < 50; j++) {
                if (readStream.available() <= 0) {
                    try {
                        Thread.sleep(10);
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    readAvailable = true;
                    break;
                }
            }
            if (readAvailable) {
                readStream.read(receiveBytes);
                StringBuilder sb1 = new StringBuilder();
                sb1.append("SDK-功能测试-总开始-接收数据：");
                StringUtil.logHex(receiveBytes, sb1, TAG);
                if (printCallback != null) {
                    if (StatusQuery.useAltCheck) {
                        renewRead = ResponseValidator.isValidFrame(receiveBytes);
                        if (renewRead) {
                            return -3;
                        }
                    } else {
                        renewRead = ResponseValidator.dispatchStatus(receiveBytes, printCallback);
                        if (renewRead) {
                            return -3;
                        }
                    }
                } else {
                    renewRead = ResponseValidator.isValidFrame(receiveBytes);
                    if (renewRead) {
                        return -3;
                    }
                }
                // The checks run in a fixed order, so a buffer holding several of these sequences
                // gets the first one's code. For example, passCheck and sleepFrame together give
                // 0.
                if (ProtocolUtils.containsSequence(receiveBytes, passCheck)) {
                    return 0;
                } else if (ProtocolUtils.containsSequence(receiveBytes, failCheck)) {
                    return -2;
                } else if (ProtocolUtils.containsSequence(receiveBytes, PrinterConstants.sleepFrame)) {
                    return -4;
                }
            }
        }
        return -1;
    }

    /**
     * Sends command up to maxRetry times until a reply contains command_end, which gives 0. The
     * validator returning true gives -3 at any of the three read points: input pending before the
     * write, the first reply, and the extra wait. A reply containing failCheck clears the buffer
     * and pauses 500 ms before the next attempt. If no attempt succeeds, it returns -1.
     */
    public static int runPageSession(final int maxRetry, final OutputStream writeStream, final InputStream readStream,
            final PrintCallback printCallback, final byte[] buffer, final byte[] command, final byte[] command_end, final byte[] failCheck) throws IOException {
        boolean renewRead;
        final byte[] receiveBytes = buffer;
        for (int i = 0; i < maxRetry; i++) {
            // Pending input is examined before each write, so a late reply to the previous attempt
            // can still end the call with 0 or -3.
            if (readStream.available() > 0) {
                readStream.read(receiveBytes);
                // These containsSequence checks on the command only decide which log lines are
                // written; they do not affect the result.
                if (ProtocolUtils.containsSequence(command, PrinterConstants.rfidReadFrame)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("SDK-功能测试-第");
                    sb.append(i);
                    sb.append("次页结束收到指令:");
                    StringUtil.logHex(receiveBytes, sb, TAG);
                }
                if (ProtocolUtils.containsSequence(command, PrinterConstants.rfidEraseFrame)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("SDK-功能测试-第");
                    sb.append(i);
                    sb.append("次总结束收到指令:");
                    StringUtil.logHex(receiveBytes, sb, TAG);
                }
                if (printCallback != null) {
                    if (StatusQuery.useAltCheck) {
                        renewRead = ResponseValidator.isValidFrame(receiveBytes);
                        if (renewRead) {
                            return -3;
                        }
                    } else {
                        renewRead = ResponseValidator.dispatchStatus(receiveBytes, printCallback);
                        if (renewRead) {
                            return -3;
                        }
                    }
                } else {
                    renewRead = ResponseValidator.isValidFrame(receiveBytes);
                    if (renewRead) {
                        return -3;
                    }
                }
                if (ProtocolUtils.containsSequence(receiveBytes, command_end)) {
                    return 0;
                }
            }
            // The command is written on every attempt, including after a failCheck pause, so the
            // printer can receive it up to maxRetry times.
            drainInput(readStream, receiveBytes);
            writeStream.write(command);
            if (ProtocolUtils.containsSequence(command, PrinterConstants.rfidEraseFrame)) {
                StringBuilder sb = new StringBuilder();
                sb.append("SDK-功能测试-第");
                sb.append(i);
                sb.append("次发送总结束指令:");
                StringUtil.logHex(command, sb, TAG);
            }
            boolean readAvailable = false;
            for (int j = 0; j < 50; j++) {
                if (readStream.available() <= 0) {
                    try {
                        Thread.sleep(10);
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    readAvailable = true;
                    break;
                }
            }
            if (readAvailable) {
                readStream.read(receiveBytes);
                if (ProtocolUtils.containsSequence(command, PrinterConstants.rfidReadFrame)) {
                    StringBuilder sb = StringUtil.builderOf("SDK-功能测试-页结束收到指令:");
                    StringUtil.logHex(receiveBytes, sb, TAG);
                }
                if (ProtocolUtils.containsSequence(command, PrinterConstants.rfidEraseFrame)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("SDK-功能测试-第");
                    sb.append(i);
                    sb.append("次总结束收到指令:");
                    StringUtil.logHex(receiveBytes, sb, TAG);
                }
                if (printCallback != null) {
                    if (StatusQuery.useAltCheck) {
                        renewRead = ResponseValidator.isValidFrame(receiveBytes);
                        if (renewRead) {
                            return -3;
                        }
                    } else {
                        renewRead = ResponseValidator.dispatchStatus(receiveBytes, printCallback);
                        if (renewRead) {
                            return -3;
                        }
                    }
                } else {
                    renewRead = ResponseValidator.isValidFrame(receiveBytes);
                    if (renewRead) {
                        return -3;
                    }
                }
                if (ProtocolUtils.containsSequence(receiveBytes, command_end)) {
                    return 0;
                } else if (ProtocolUtils.containsSequence(receiveBytes, failCheck)) {
                    clearBuffer(receiveBytes);
                    try {
                        Thread.sleep(500);
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A reply that matches neither sequence leads to a second wait of up to about
                    // 500 ms for a further reply.
                    clearBuffer(receiveBytes);
                    // Unlike the first wait, this loop does not stop at the first arrival. It
                    // reads and checks again each time input appears until all 50 steps have
                    // passed. Nothing is cleared between these reads, so each read overwrites only
                    // the bytes it delivers.
                    for (int j = 0; j < 50; j++) {
                        if (readStream.available() <= 0) {
                            try {
                                Thread.sleep(10);
                            } catch (final InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            readStream.read(receiveBytes);
                            if (ProtocolUtils.containsSequence(command, PrinterConstants.rfidReadFrame)) {
                                StringBuilder sb = StringUtil.builderOf("SDK-功能测试-页结束收到指令:");
                                StringUtil.logHex(receiveBytes, sb, TAG);
                            }
                            if (ProtocolUtils.containsSequence(command, PrinterConstants.rfidEraseFrame)) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("SDK-功能测试-第");
                                sb.append(i);
                                sb.append("次总结束收到指令:");
                                StringUtil.logHex(receiveBytes, sb, TAG);
                            }
                            if (printCallback != null) {
                                if (StatusQuery.useAltCheck) {
                                    renewRead = ResponseValidator.isValidFrame(receiveBytes);
                                    if (renewRead) {
                                        return -3;
                                    }
                                } else {
                                    renewRead = ResponseValidator.dispatchStatus(receiveBytes, printCallback);
                                    if (renewRead) {
                                        return -3;
                                    }
                                }
                            } else {
                                renewRead = ResponseValidator.isValidFrame(receiveBytes);
                                if (renewRead) {
                                    return -3;
                                }
                            }
                            if (ProtocolUtils.containsSequence(receiveBytes, command_end)) {
                                return 0;
                            }
                        }
                    }
                }
            }
        }
        // Reached after maxRetry attempts without command_end or a validator stop. A maxRetry of 0
        // returns -1 with no I/O.
        return -1;
    }

    /**
     * Runs runPageSession with pageStartFrame as the command, pageStartAckFrame as the completion
     * reply and pageStartRetryFrame as the retry reply, using retryCount attempts. It returns 0,
     * -3 or -1, and -1 on IOException.
     */
    public static int runLabelSession(final OutputStream writeStream, final InputStream readStream,
            final PrintCallback printCallback) {
        final byte[] buffer = new byte[30];
        int returnIntValue = -1;
        try {
            returnIntValue = runPageSession(StatusQuery.retryCount, writeStream, readStream, printCallback, buffer, PrinterConstants.pageStartFrame,
                    PrinterConstants.pageStartAckFrame, PrinterConstants.pageStartRetryFrame);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
        }
        return returnIntValue;
    }

    /**
     * Same flow as runLabelSession, but the caller chooses the attempt count. It sends
     * rfidReadFrame, finishes on rfidReadAckFrame and retries on rfidWriteFrame.
     */
    public static int runPageEndSession(final int attemptCount, final OutputStream writeStream,
            final InputStream readStream, final PrintCallback printCallback) {
        final byte[] buffer = new byte[30];
        int returnIntValue = -1;
        try {
            returnIntValue = runPageSession(attemptCount, writeStream, readStream, printCallback, buffer, PrinterConstants.rfidReadFrame,
                    PrinterConstants.rfidReadAckFrame, PrinterConstants.rfidWriteFrame);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
        }
        return returnIntValue;
    }

    /**
     * Sends calibrateFrame through runSessionFlow. labelStartFrame gives 0, labelEndFrame gives -2
     * and sleepFrame gives -4, with -3 from the validator and -1 on exhaustion or IOException.
     */
    public static int runFullSession(final OutputStream writeStream, final InputStream readStream,
            final PrintCallback printCallback) {
        final byte[] buffer = new byte[30];
        int returnIntValue = -1;
        try {
            returnIntValue = runSessionFlow(writeStream, readStream, printCallback, buffer, PrinterConstants.calibrateFrame,
                    PrinterConstants.labelStartFrame, PrinterConstants.labelEndFrame);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
        }
        return returnIntValue;
    }

    /**
     * Sends bluetoothNameFrame through exchangeUntilMatch. It returns 0 when wakeFrame comes back,
     * -3 when sleepFrame does, and -1 otherwise, including on IOException.
     */
    public static int queryPrinterStatus(final OutputStream writeStream, final InputStream readStream,
            final StatusListener statusListener, final boolean debugEnabled) {
        final byte[] receiveBytes = new byte[20];
        int returnIntValue = -1;
        try {
            returnIntValue = exchangeUntilMatch(writeStream, readStream, receiveBytes, PrinterConstants.bluetoothNameFrame, PrinterConstants.wakeFrame, PrinterConstants.sleepFrame,
                    statusListener, debugEnabled);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
        }
        return returnIntValue;
    }

    /**
     * Builds a 9-byte frame with command byte 0x1e, length 2 and value as a big-endian 16-bit
     * payload, then waits for resumeFrame through queryPageCount. Example: value 300 gives payload
     * 0x01 0x2C and check 0x1c ^ 0x01 ^ 0x2C = 0x31.
     */
    public static int sendDensityCommand(final int value, final OutputStream writeStream, final InputStream readStream,
            final PrintCallback printCallback) {
        final byte[] readBytes = new byte[30];
        int returnIntValue = -1;
        try {
            final byte[] writeData = new byte[9];
            // Only values from 0 to 65535 fit. The casts keep the low 8 bits of the quotient and
            // the remainder, and a negative value gives a negative remainder before the cast.
            final byte byteValue = (byte) (value / 256);
            final byte byteValue2 = (byte) (value % 256);
            writeData[0] = 0x55;
            writeData[1] = 0x55;
            writeData[2] = 0x1e;
            writeData[3] = 0x02;
            writeData[4] = byteValue;
            writeData[5] = byteValue2;
            // 0x1c is 0x1e ^ 0x02, the command and length bytes, so the check covers command,
            // length and both payload bytes.
            writeData[6] = (byte) (0x1c ^ byteValue ^ byteValue2);
            writeData[7] = -86;
            writeData[8] = -86;
            returnIntValue = queryPageCount(writeStream, readStream, printCallback, readBytes, writeData, PrinterConstants.resumeFrame);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
        }

        return returnIntValue;
    }

    /**
     * Same frame layout as sendDensityCommand, with command byte 0x13. It waits for stopFrame, and
     * the result codes are those of queryPageCount.
     */
    public static int sendLabelCommand(final int value, final OutputStream writeStream, final InputStream readStream,
            final PrintCallback printCallback) {
        int returnIntValue = -1;
        final byte byteValue = (byte) (value / 0x100);
        final byte byteValue2 = (byte) (value % 0x100);
        // 0x11 is 0x13 ^ 0x02. Example: value 1 gives payload 0x00 0x01 and check 0x11 ^ 0x00 ^
        // 0x01 = 0x10.
        final byte byteValue3 = (byte) (0x11 ^ byteValue ^ byteValue2);
        final byte[] writeData = { 0x55, 0x55, 0x13, 0x02, byteValue, byteValue2, byteValue3, -86, -86 };
        final byte[] readData1 = new byte[30];
        try {
            returnIntValue = queryPageCount(writeStream, readStream, printCallback, readData1, writeData, PrinterConstants.stopFrame);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
        }
        return returnIntValue;
    }

    /**
     * Same layout with command byte 0x05, waiting for pauseFrame through queryPageCount.
     */
    public static int sendSettingCommand(final int value, final OutputStream writeStream, final InputStream readStream,
            final PrintCallback printCallback) {
        int returnIntValue = -1;
        final byte byteData_1 = (byte) (value / 256);
        final byte byteData_2 = (byte) (value % 256);
        // 7 is 0x05 ^ 0x02. The bytes are sign-extended when XORed as ints, but the cast back to
        // byte keeps only the low 8 bits, so the check byte is the same.
        final int seed = 7 ^ byteData_1 ^ byteData_2;
        final byte[] writeData = { 0x55, 0x55, 0x5, 0x2, byteData_1, byteData_2, (byte) seed, -86, -86 };
        final byte[] readBytes = new byte[30];
        try {
            returnIntValue = queryPageCount(writeStream, readStream, printCallback, readBytes, writeData, PrinterConstants.pauseFrame);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
        }
        return returnIntValue;
    }

    /**
     * Sends an 8-byte frame with command byte 0x22 and a one-byte payload. It returns true for
     * speedLevel5Frame and false for speedLevel6Frame, exhaustion or IOException.
     */
    public static boolean sendSpeedCommand(final int value, final OutputStream writeStream, final InputStream readStream,
            final StatusListener statusListener, final boolean debugEnabled) {
        boolean flag = false;
        // Only the low 8 bits of value are sent. 0x23 is 0x22 ^ 0x01, so for example value 2 gives
        // check 0x21.
        final int controlByte = (byte) value;
        final int i = 0x23 ^ controlByte;
        final byte[] writeData = { 0x55, 0x55, 0x22, 0x01, (byte) controlByte, (byte) i, -86, -86 };
        final byte[] readData = new byte[20];
        try {
            flag = exchangeAndVerify(writeStream, readStream, readData, writeData, PrinterConstants.speedLevel5Frame, PrinterConstants.speedLevel6Frame, statusListener,
                    debugEnabled);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
        }
        return flag;
    }

    /**
     * Sends command byte 0x23 with one payload byte, where 0x22 = 0x23 ^ 0x01. It expects
     * speedLevel7Frame and treats speedLevel8Frame as a refusal that returns false.
     */
    public static boolean sendFeedCommand(final int value, final OutputStream writeStream, final InputStream readStream,
            final StatusListener statusListener, final boolean debugEnabled) {
        boolean flag = false;
        final int controlByte = (byte) value;
        final int i = 0x22 ^ controlByte;
        final byte[] writeData = { 0x55, 0x55, 0x23, 0x01, (byte) controlByte, (byte) i, -86, -86 };
        final byte[] readData = new byte[20];
        try {
            flag = exchangeAndVerify(writeStream, readStream, readData, writeData, PrinterConstants.speedLevel7Frame, PrinterConstants.speedLevel8Frame, statusListener, debugEnabled);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
        }
        return flag;
    }

    /**
     * Sends command byte 0x21 with one payload byte, where 0x20 = 0x21 ^ 0x01. It expects
     * speedLevel1Frame and treats speedLevel2Frame as a refusal.
     */
    public static boolean sendLevelCommand(int level, OutputStream writeStream, InputStream readStream, StatusListener statusListener, boolean debugEnabled) {
        boolean success = false;
        // The cast keeps the low 8 bits whether or not 256 is added first, so -1 and 255 both send
        // 0xFF.
        byte lvl = (byte) ((level < 0) ? (level + 256) : level);
        byte xor = (byte) (0x20 ^ lvl);
        byte[] command = new byte[]{0x55, 0x55, 0x21, 0x01, lvl, xor, -86, -86};
        byte[] buffer = new byte[20];
        try {
            success = exchangeAndVerify(writeStream, readStream, buffer, command, PrinterConstants.speedLevel1Frame,
                    PrinterConstants.speedLevel2Frame, statusListener, debugEnabled);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Sends command byte 0x27 with one payload byte, where 0x26 = 0x27 ^ 0x01, and waits for
     * queryFirmwareFrame. exchangeBoolean has no refusal sequence, so every non-matching reply is
     * retried until the attempts run out.
     */
    public static boolean sendToggleCommand(int flag, OutputStream writeStream, InputStream readStream, StatusListener statusListener, boolean debugEnabled) {
        boolean result = false;
        byte val = (byte) flag;
        byte check = (byte) (val ^ 0x26);
        byte[] command = new byte[]{0x55, 0x55, 0x27, 0x1, val, check, -86, -86};
        byte[] buffer = new byte[20];
        try {
            result = exchangeBoolean(writeStream, readStream, buffer, command, PrinterConstants.queryFirmwareFrame, statusListener, debugEnabled);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends command byte 0x26 with one payload byte, where 0x27 = 0x26 ^ 0x01. It returns true
     * only when a reply contains queryVersionFrame within retryCount attempts.
     */
    public static boolean sendModeCommand(final int flagValue, final OutputStream writeStream, final InputStream readStream,
            final StatusListener statusListener, final boolean debugEnabled) {
        boolean flag = false;
        final byte byteData = (byte) flagValue;
        final int i = 0x27 ^ byteData;
        final byte[] writeData = { 0x55, 0x55, 0x26, 0x01, byteData, (byte) i, -86, -86 };
        final byte[] readData = new byte[20];
        try {
            flag = exchangeBoolean(writeStream, readStream, readData, writeData, PrinterConstants.queryVersionFrame, statusListener, debugEnabled);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
        }
        return flag;
    }

    /**
     * Sends command byte 0x8E with one payload byte. It uses the long wait of about 5 s per
     * attempt for 10 attempts, returning true for lengthFrame and false for offsetFrame. No
     * listener is notified.
     */
    public static boolean sendLockCommand(final int mode, final OutputStream writeStream, final InputStream readStream) {
        boolean flag = false;
        final byte lockByte = (byte) mode;
        final int xor = 0x8F ^ lockByte;
        // -114 is 0x8E as a signed byte. 0x8F is 0x8E ^ 0x01, so mode 1 gives check 0x8E.
        final byte[] writeData = { 0x55, 0x55, -114, 0x01, lockByte, (byte) xor, -86, -86 };
        final byte[] readData = new byte[30];
        try {
            flag = exchangeWithLongWait(writeStream, readStream, readData, writeData, PrinterConstants.lengthFrame, PrinterConstants.offsetFrame);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
        }
        return flag;
    }

    /**
     * Sends a fixed frame: command 0x28, length 1, payload 0x01 and check 0x28 ^ 0x01 ^ 0x01 =
     * 0x28. It returns true for queryStateFrame and false for queryTphFrame.
     */
    public static boolean sendMarkCommand(final OutputStream writeStream, final InputStream readStream,
            final StatusListener statusListener, final boolean debugEnabled) {
        boolean flag = false;
        final byte[] writeData = { 0x55, 0x55, 0x28, 0x01, 0x01, 0x28, -86, -86 };
        final byte[] readData = new byte[20];
        try {
            flag = exchangeAndVerify(writeStream, readStream, readData, writeData, PrinterConstants.queryStateFrame, PrinterConstants.queryTphFrame, statusListener, debugEnabled);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
        }
        return flag;
    }

    /**
     * Sends the frame built by CommandBuilder.buildPageCountCommand and waits for cancelFrame
     * through queryPageCount. The result is 0, -3 or -1, and -1 on IOException.
     */
    public static int sendSetting(final int pageCount, final OutputStream writeStream,
            final InputStream readStream, final PrintCallback printCallback) {
        int readStatus = -1;
        try {
            final byte[] readBytes = new byte[30];
            final byte[] writeData = CommandBuilder.buildPageCountCommand(pageCount);
            readStatus = queryPageCount(writeStream, readStream, printCallback, readBytes, writeData, PrinterConstants.cancelFrame);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
        }
        return readStatus;
    }

    /**
     * Sends CommandBuilder.buildCopiesCommand(1) and returns the first reply that
     * ProtocolUtils.matchesFrame accepts against flagBytes and returnCode. The reply is in a new
     * 20-byte array. After 15 unmatched attempts the array comes back zeroed. On IOException it
     * comes back with whatever it held.
     */
    public static byte[] exchangeFrame1(final OutputStream writeStream, final InputStream readStream,
            final byte[] flagBytes, final int returnCode, final StatusListener statusListener,
            final boolean debugEnabled) {
        final byte[] readBytes = new byte[20];
        byte[] returnBytes;
        try {
            // returnCode is passed to exchangeWithRetry as the responseLength argument of
            // matchesFrame.
            returnBytes = exchangeWithRetry(writeStream, readStream, readBytes, CommandBuilder.buildCopiesCommand(1), flagBytes, returnCode, statusListener,
                    debugEnabled);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
            returnBytes = readBytes;
        }
        return returnBytes;
    }

    /**
     * Same exchange as exchangeFrame1, with buildCopiesCommand(2).
     */
    public static byte[] exchangeFrame2(final OutputStream writeStream, final InputStream readStream,
            final byte[] flagBytes, final int returnCode, final StatusListener statusListener,
            final boolean debugEnabled) {
        final byte[] readBytes = new byte[20];
        byte[] returnBytes;
        try {
            returnBytes = exchangeWithRetry(writeStream, readStream, readBytes, CommandBuilder.buildCopiesCommand(2), flagBytes, returnCode, statusListener,
                    debugEnabled);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
            returnBytes = readBytes;
        }
        return returnBytes;
    }

    public static byte[] exchangeFrame3(final OutputStream writeStream, final InputStream readStream,
            final byte[] flagBytes, final int returnCode, final StatusListener statusListener,
            final boolean debugEnabled) {
        final byte[] readBytes = new byte[20];
        byte[] returnBytes;
        try {
            returnBytes = exchangeWithRetry(writeStream, readStream, readBytes, CommandBuilder.buildCopiesCommand(3), flagBytes, returnCode, statusListener,
                    debugEnabled);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
            returnBytes = readBytes;
        }
        return returnBytes;
    }

    /**
     * Same exchange as exchangeFrame1, with buildCopiesCommand(6); the other exchangeFrameN
     * methods differ only in the number passed.
     */
    public static byte[] exchangeFrame6(final OutputStream writeStream, final InputStream readStream,
            final byte[] flagBytes, final int returnCode, final StatusListener statusListener,
            final boolean debugEnabled) {
        final byte[] readBytes = new byte[20];
        byte[] returnBytes;
        try {
            returnBytes = exchangeWithRetry(writeStream, readStream, readBytes, CommandBuilder.buildCopiesCommand(6), flagBytes, returnCode, statusListener,
                    debugEnabled);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
            returnBytes = readBytes;
        }
        return returnBytes;
    }

    public static byte[] exchangeFrame7(final OutputStream writeStream, final InputStream readStream,
            final byte[] flagBytes, final int returnCode, final StatusListener statusListener,
            final boolean debugEnabled) {
        final byte[] readBytes = new byte[20];
        byte[] returnBytes;
        try {
            returnBytes = exchangeWithRetry(writeStream, readStream, readBytes, CommandBuilder.buildCopiesCommand(7), flagBytes, returnCode, statusListener,
                    debugEnabled);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
            returnBytes = readBytes;
        }
        return returnBytes;
    }

    public static byte[] exchangeFrame8(final OutputStream writeStream, final InputStream readStream,
            final byte[] flagBytes, final int returnCode, final StatusListener statusListener,
            final boolean debugEnabled) {
        final byte[] readBytes = new byte[20];
        byte[] returnBytes;
        try {
            returnBytes = exchangeWithRetry(writeStream, readStream, readBytes, CommandBuilder.buildCopiesCommand(8), flagBytes, returnCode, statusListener,
                    debugEnabled);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
            returnBytes = readBytes;
        }
        return returnBytes;
    }

    public static byte[] exchangeFrame9(final OutputStream writeStream, final InputStream readStream,
            final byte[] flagBytes, final int returnCode, final StatusListener statusListener,
            final boolean debugEnabled) {
        final byte[] readBytes = new byte[20];
        byte[] returnBytes;
        try {
            returnBytes = exchangeWithRetry(writeStream, readStream, readBytes, CommandBuilder.buildCopiesCommand(9), flagBytes, returnCode, statusListener,
                    debugEnabled);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
            returnBytes = readBytes;
        }
        return returnBytes;
    }

    /** 信息查询第 10 项（状态，ProtocolUtils.findResponseByte(9) 读取的 0x4A 应答），应答头为 PrinterConstants.queryStatusFrame */
    public static byte[] exchangeFrame10(final OutputStream writeStream, final InputStream readStream,
            final byte[] flagBytes, final int returnCode, final StatusListener statusListener,
            final boolean debugEnabled) {
        // A 20-byte buffer holds the reply, so longer replies are cut to their first 20 bytes.
        final byte[] readBytes = new byte[20];
        byte[] returnBytes;
        try {
            returnBytes = exchangeWithRetry(writeStream, readStream, readBytes, CommandBuilder.buildCopiesCommand(10), flagBytes, returnCode, statusListener,
                    debugEnabled);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
            returnBytes = readBytes;
        }
        return returnBytes;
    }

    public static byte[] exchangeFrame11(final OutputStream writeStream, final InputStream readStream,
            final byte[] flagBytes, final int returnCode, final StatusListener statusListener,
            final boolean debugEnabled) {
        final byte[] readBytes = new byte[20];
        byte[] returnBytes;
        try {
            returnBytes = exchangeWithRetry(writeStream, readStream, readBytes, CommandBuilder.buildCopiesCommand(11), flagBytes, returnCode, statusListener,
                    debugEnabled);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
            returnBytes = readBytes;
        }
        return returnBytes;
    }

    public static byte[] exchangeFrame12(final OutputStream writeStream, final InputStream readStream,
            final byte[] flagBytes, final int returnCode, final StatusListener statusListener,
            final boolean debugEnabled) {
        final byte[] readBytes = new byte[20];
        byte[] returnBytes;
        try {
            returnBytes = exchangeWithRetry(writeStream, readStream, readBytes, CommandBuilder.buildCopiesCommand(12), flagBytes, returnCode, statusListener,
                    debugEnabled);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
            returnBytes = readBytes;
        }
        return returnBytes;
    }

    /**
     * Sends densityLevel1Frame through exchangeMultiMatch. It returns 0 for densityLevel2Frame, -3
     * for sleepFrame and -1 for densityLevel3Frame, exhaustion or IOException.
     */
    public static int exchangeCodeCheck(final OutputStream writeStream, final InputStream readStream,
            final StatusListener statusListener, final boolean debugEnabled) {
        int returnIntValue = -1;
        final byte[] readBytes = new byte[20];
        try {
            returnIntValue = exchangeMultiMatch(writeStream, readStream, readBytes, PrinterConstants.densityLevel1Frame, PrinterConstants.densityLevel2Frame, PrinterConstants.densityLevel3Frame,
                    PrinterConstants.sleepFrame, statusListener, debugEnabled);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
        }
        return returnIntValue;
    }

    /**
     * Sends the caller's bytes and returns the first reply, whatever its content, with the same
     * rules as exchangeFirmwareData.
     */
    public static byte[] readStatusFrame(final byte[] flagPayload, final OutputStream writeStream,
            final InputStream readStream) {
        final byte[] readBytes = new byte[20];
        byte[] returnBytes;
        try {
            returnBytes = exchangeFirmwareData(writeStream, readStream, readBytes, flagPayload);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
            returnBytes = readBytes;
        }
        return returnBytes;
    }

    /**
     * Sends imageFrame and returns the first reply that passes ProtocolUtils.verifyChecksum
     * against widthFrame. The 80-byte buffer lets a longer reply than the usual 20 bytes fit.
     */
    public static byte[] queryDeviceInfo(final OutputStream writeStream, final InputStream readStream,
            final StatusListener statusListener, final boolean debugEnabled) {
        final byte[] readBytes = new byte[80];
        byte[] returnBytes;
        try {
            returnBytes = exchangeWithCheck(writeStream, readStream, readBytes, PrinterConstants.imageFrame, PrinterConstants.widthFrame, statusListener, debugEnabled);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
            returnBytes = readBytes;
        }
        return returnBytes;
    }

    /**
     * Sends queryConfigFrame and returns the first reply that passes verifyChecksum against
     * configResponseFrame, or the zeroed 20-byte buffer after retryCount failures.
     */
    public static byte[] queryConfig(final OutputStream writeStream, final InputStream readStream,
            final StatusListener statusListener, final boolean debugEnabled) {
        final byte[] readBytes = new byte[20];
        byte[] returnBytes;
        try {
            returnBytes = exchangeWithCheck(writeStream, readStream, readBytes, PrinterConstants.queryConfigFrame, PrinterConstants.configResponseFrame, statusListener, debugEnabled);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
            returnBytes = readBytes;
        }
        return returnBytes;
    }

    /**
     * Wraps readHistoryData and turns an IOException into a zero-length array. An empty result
     * therefore means an error, no end frame, or only empty replies.
     */
    public static byte[] readHistory(final OutputStream writeStream, final InputStream readStream,
            final StatusListener statusListener, final boolean debugEnabled) {
        final byte[] emptyBytes = new byte[0];
        try {
            return readHistoryData(writeStream, readStream, statusListener, debugEnabled);
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
            return emptyBytes;
        }
    }

    /**
     * Requests history pages numbered from 1 through exchangeRawFrame and stores every reply
     * accepted as a page. When a reply contains historyEndFrame, it joins all stored replies, end
     * frame included, in arrival order. A reply that passes verifyChecksum against
     * historyPageFrame moves to the next page. A reply holding ten zero bytes counts as empty, and
     * two such replies since the last accepted page end the loop with a zero-length result. Any
     * other reply is also stored and the same page is requested again.
     */
    public static byte[] readHistoryData(final OutputStream writeStream, final InputStream readStream,
            final StatusListener statusListener, final boolean debugEnabled) throws IOException {
        final ArrayList<byte[]> chunks = new ArrayList<>();
        byte[] result = new byte[0];
        final byte[] emptyChunk = new byte[10];
        int emptyCount = 0;
        int page = 1;
        int totalLength = 0;
        // request pages until the end frame arrives or two empty replies have been seen
        while (emptyCount < 2) {
            // Page p is sent as payload byte p with check p ^ 0x52 ^ 1; page 1 gives 0x52 and page
            // 2 gives 0x51. Pages above 255 wrap in the byte cast.
            final byte[] chunk = exchangeRawFrame(writeStream, readStream,
                    new byte[] { 0x55, 0x55, 0x52, 0x01, (byte) page, (byte) (page ^ 0x52 ^ 1), -86, -86 },
                    statusListener, debugEnabled);
            // totalLength is the result size at assembly time, so it must include every stored
            // reply. That is why the empty branch subtracts the length again.
            totalLength += chunk.length;
            if (ProtocolUtils.verifyChecksum(chunk, PrinterConstants.historyPageFrame)) {
                chunks.add(chunk);
                page++;
                emptyCount = 0;
                continue;
            }
            if (!ProtocolUtils.containsSequence(chunk, PrinterConstants.historyEndFrame)) {
                // When nothing arrives, exchangeRawFrame returns a 20-byte zero array. That array
                // is compared here with containsSequence against the ten zero bytes of emptyChunk.
                if (ProtocolUtils.containsSequence(chunk, emptyChunk)) {
                    totalLength -= chunk.length;
                    emptyCount++;
                    continue;
                }
                // These replies are neither pages nor end frames, but they are still stored and
                // later copied into the result. They do not advance the page or reset emptyCount.
                chunks.add(chunk);
                continue;
            }
            chunks.add(chunk);
            // Copies the stored arrays back to back. For example, two 30-byte pages and a 12-byte
            // end frame give a 72-byte result.
            result = new byte[totalLength];
            int offset = 0;
            for (int k = 0; k < chunks.size(); k++) {
                final int length = chunks.get(k).length;
                System.arraycopy(chunks.get(k), 0, result, offset, length);
                offset += length;
            }
            break;
        }
        return result;
    }

    /**
     * Writes command and returns every byte that arrives once the input stops growing, so replies
     * of any length fit. Unlike the other helpers it does not drain input before writing, so bytes
     * already pending are included in the reply. If nothing arrives in retryCount attempts of
     * about 500 ms each, it returns a new 20-byte zero array.
     */
    public static byte[] exchangeRawFrame(final OutputStream writeStream, final InputStream readStream,
            final byte[] command, final StatusListener statusListener, final boolean debugEnabled) throws IOException {
        final byte[] emptyBytes = new byte[20];
        boolean readAvailable = false;
        for (int i = 0; i < StatusQuery.retryCount; i++) {
            writeStream.write(command);
            for (int j = 0; j < 50; j++) {
                if (readStream.available() > 0) {
                    readAvailable = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (readAvailable) {
                // wait until the amount of buffered data stops changing
                int size = 0;
                // The first sample records the current size. After that, each unchanged sample
                // raises stableCount and any change resets it, so the loop ends after six equal
                // readings in a row, at least 60 ms after the last growth.
                int stableCount = 0;
                do {
                    if (size == readStream.available()) {
                        stableCount++;
                    } else {
                        size = readStream.available();
                        stableCount = 0;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (stableCount <= 5);
                // The array is sized from the last stable available() count. read may still
                // deliver fewer bytes, in which case the tail stays zero.
                final byte[] receiveBytes = new byte[size];
                readStream.read(receiveBytes);
                StringBuilder sb = new StringBuilder();
                sb.append("SDK-功能测试-获取历史记录: ");
                StringUtil.logHex(receiveBytes, sb, TAG);
                if (debugEnabled) {
                    ResponseValidator.notifyStatus(receiveBytes, statusListener);
                }
                return receiveBytes;
            }
        }
        return emptyBytes;
    }

    /**
     * Runs runPageSession with rfidEraseFrame as the command, rfidLockFrame as the completion
     * reply and rfidUnlockFrame as the retry reply. The caller chooses the attempt count. It
     * returns 0, -3 or -1, and -1 on IOException.
     */
    public static int runPrintJob(final int attemptCount, final OutputStream writeStream, final InputStream readStream, final PrintCallback callback) {
        final byte[] response = new byte[30];
        int status = -1;
        try {
            status = runPageSession(attemptCount, writeStream, readStream, callback, response,
                    PrinterConstants.rfidEraseFrame, PrinterConstants.rfidLockFrame, PrinterConstants.rfidUnlockFrame);
        } catch (final IOException ioException) {
            ioException.printStackTrace();
        }
        return status;
    }

    /**
     * Sends command each attempt and returns 0 when a reply contains expectedResponse, or -3 when
     * it contains altResponse; expectedResponse is checked first. When debugEnabled is set, each
     * reply is first passed to ResponseValidator.notifyStatus with statusListener. After
     * retryCount unmatched attempts it returns -1.
     */
    public static int exchangeUntilMatch(final OutputStream writeStream, final InputStream readStream,
            final byte[] buffer, final byte[] command, final byte[] expectedResponse, final byte[] altResponse,
            final StatusListener statusListener, final boolean debugEnabled) throws IOException {
        final byte[] receiveBytes = buffer;
        for (int i = 0; i < StatusQuery.retryCount; i++) {
            drainInput(readStream, receiveBytes);

            writeStream.write(command);
            boolean readAvailable = false;
            for (int j = 0; j < 50; j++) {
                if (readStream.available() <= 0) {
                    try {
                        Thread.sleep(10);
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    readAvailable = true;
                    break;
                }
            }
            if (readAvailable) {
                readStream.read(receiveBytes);
                if (debugEnabled) {
                    ResponseValidator.notifyStatus(receiveBytes, statusListener);
                }
                if (ProtocolUtils.containsSequence(receiveBytes, expectedResponse)) {
                    return 0;
                }

                if (ProtocolUtils.containsSequence(receiveBytes, altResponse)) {
                    return -3;
                }
                // Clearing makes sure a rejected reply cannot match in the next attempt, since
                // drainInput zeros the buffer only when it reads something that does not look like
                // a frame, or finds nothing pending.
                clearBuffer(receiveBytes);
            }
        }
        return -1;
    }

    /**
     * Returns true as soon as a reply contains expectedResponse. No reply content stops it early,
     * so a clear refusal and silence both cost all retryCount attempts before it returns false.
     */
    public static boolean exchangeBoolean(final OutputStream writeStream, final InputStream readStream,
            final byte[] buffer, final byte[] command, final byte[] expectedResponse,
            final StatusListener statusListener, final boolean debugEnabled) throws IOException {
        final byte[] receiveBytes = buffer;
        for (int i = 0; i < StatusQuery.retryCount; i++) {
            drainInput(readStream, receiveBytes);

            writeStream.write(command);
            boolean readAvailable = false;
            for (int j = 0; j < 50; j++) {
                if (readStream.available() <= 0) {
                    try {
                        Thread.sleep(10);
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    readAvailable = true;
                    break;
                }
            }
            if (readAvailable) {
                readStream.read(receiveBytes);
                if (debugEnabled) {
                    ResponseValidator.notifyStatus(receiveBytes, statusListener);
                }
                if (ProtocolUtils.containsSequence(receiveBytes, expectedResponse)) {
                    return true;
                }
                clearBuffer(receiveBytes);
            }
        }
        return false;
    }

    /**
     * Returns true on expectedResponse and false at once on negativeResponse, with
     * expectedResponse checked first. It also returns false after retryCount attempts, so callers
     * cannot tell a refusal from no answer. Both the command and each reply are logged in hex.
     */
    public static boolean exchangeAndVerify(final OutputStream writeStream, final InputStream readStream,
            final byte[] buffer, final byte[] command, final byte[] expectedResponse, final byte[] negativeResponse,
            final StatusListener statusListener, final boolean debugEnabled) throws IOException {
        final byte[] receiveBytes = buffer;
        for (int i = 0; i < StatusQuery.retryCount; i++) {
            drainInput(readStream, receiveBytes);
            writeStream.write(command);
            StringBuilder sb = new StringBuilder();
            sb.append("SDK-功能测试-发送打印机指令：");
            StringUtil.logHex(command, sb, TAG);
            boolean readAvailable = false;
            for (int j = 0; j < 50; j++) {
                if (readStream.available() <= 0) {
                    try {
                        Thread.sleep(10);
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    readAvailable = true;
                    break;
                }
            }
            if (readAvailable) {
                readStream.read(receiveBytes);
                StringBuilder sb1 = new StringBuilder();
                sb1.append("SDK-功能测试-打印机指令发送后接收数据：");
                StringUtil.logHex(receiveBytes, sb1, TAG);
                if (debugEnabled) {
                    ResponseValidator.notifyStatus(receiveBytes, statusListener);
                }
                if (ProtocolUtils.containsSequence(receiveBytes, expectedResponse)) {
                    return true;
                }
                if (ProtocolUtils.containsSequence(receiveBytes, negativeResponse)) {
                    return false;
                }
                clearBuffer(receiveBytes);
            }
        }
        return false;
    }

    /**
     * Returns 0 for expectedResponse, -3 for sleepResponse and -1 for failResponse, checked in
     * that order, and -1 after retryCount attempts. A failResponse thus ends the loop early with
     * the same code as exhaustion.
     */
    public static int exchangeMultiMatch(final OutputStream writeStream, final InputStream readStream,
            final byte[] buffer, final byte[] command, final byte[] expectedResponse, final byte[] failResponse,
            final byte[] sleepResponse, final StatusListener statusListener, final boolean debugEnabled) throws IOException {
        final byte[] receiveBytes = buffer;
        for (int i = 0; i < StatusQuery.retryCount; i++) {
            drainInput(readStream, receiveBytes);
            writeStream.write(command);
            boolean readAvailable = false;
            for (int j = 0; j < 50; j++) {
                if (readStream.available() <= 0) {
                    try {
                        Thread.sleep(10);
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    readAvailable = true;
                    break;
                }
            }
            if (readAvailable) {
                readStream.read(receiveBytes);
                if (debugEnabled) {
                    ResponseValidator.notifyStatus(receiveBytes, statusListener);
                }
                // Because expectedResponse is checked first, a reply holding both it and
                // sleepResponse gives 0.
                if (ProtocolUtils.containsSequence(receiveBytes, expectedResponse)) {
                    return 0;
                }
                if (ProtocolUtils.containsSequence(receiveBytes, sleepResponse)) {
                    return -3;
                }
                if (ProtocolUtils.containsSequence(receiveBytes, failResponse)) {
                    return -1;
                }
                clearBuffer(receiveBytes);
            }
        }
        return -1;
    }

    /**
     * Returns the buffer when ProtocolUtils.matchesFrame accepts the reply against
     * expectedResponse and responseLength. The attempt count here is a fixed 15 rather than
     * retryCount. On exhaustion the buffer is returned cleared by the last non-matching attempt,
     * or as drainInput left it after silent attempts.
     */
    public static byte[] exchangeWithRetry(final OutputStream writeStream, final InputStream readStream,
            final byte[] buffer, final byte[] command, final byte[] expectedResponse, final int responseLength,
            final StatusListener statusListener, final boolean debugEnabled) throws IOException {
        final byte[] receiveBytes = buffer;
        for (int i = 0; i < 15; i++) {
            drainInput(readStream, receiveBytes);
            writeStream.write(command);
            StringBuilder sb = new StringBuilder();
            sb.append("SDK-功能测试-发送数据:");
            StringUtil.logHex(command, sb, TAG);

            boolean readAvailable = false;
            for (int j = 0; j < 50; j++) {
                if (readStream.available() <= 0) {
                    try {
                        Thread.sleep(10);
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    readAvailable = true;
                    break;
                }
            }
            if (readAvailable) {
                readStream.read(receiveBytes);
                if (debugEnabled) {
                    ResponseValidator.notifyStatus(receiveBytes, statusListener);
                }
                // Only matched replies are logged; rejected ones are cleared without a trace.
                boolean renewRead = ProtocolUtils.matchesFrame(receiveBytes, expectedResponse, responseLength);
                if (renewRead) {
                    StringBuilder sb1 = StringUtil.builderOf("SDK-功能测试-接收数据:");
                    StringUtil.logHex(receiveBytes, sb1, TAG);
                    return receiveBytes;
                }
                clearBuffer(receiveBytes);
            }
        }
        return receiveBytes;
    }

    /**
     * Same cycle as exchangeWithRetry, but it accepts a reply only when
     * ProtocolUtils.verifyChecksum passes against expectedResponse, and uses retryCount attempts.
     * On failure it returns the same buffer, not a new one.
     */
    public static byte[] exchangeWithCheck(final OutputStream writeStream, final InputStream readStream,
            final byte[] buffer, final byte[] command, final byte[] expectedResponse,
            final StatusListener statusListener, final boolean debugEnabled) throws IOException {
        for (int attempt = 0; attempt < StatusQuery.retryCount; ++attempt) {
            drainInput(readStream, buffer);

            writeStream.write(command);
            boolean responseReady = false;
            for (int waited = 0; waited < 50; ++waited) {
                if (readStream.available() > 0) {
                    responseReady = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
            if (responseReady) {
                readStream.read(buffer);
                if (debugEnabled) {
                    ResponseValidator.notifyStatus(buffer, statusListener);
                }
                if (ProtocolUtils.verifyChecksum(buffer, expectedResponse)) {
                    return buffer;
                }
                // Clearing a failed reply keeps it from being returned when the last attempt gets
                // no reply.
                StatusQuery.clearBuffer(buffer);
            }
        }
        return buffer;
    }

    /**
     * Zeros every byte in place. Callers rely on this to reuse the same array for the next attempt
     * and as an all-zero failure result.
     */
    public static void clearBuffer(final byte[] buffer) {
        for (int i = 0, len = buffer.length; i < len; i++) {
            buffer[i] = 0x00;
        }
    }

    /**
     * 消耗掉原来的
     */
    public static void drainInput(final InputStream stream, final byte[] checkBuffer) throws IOException {
        // Reads at most checkBuffer.length pending bytes. If they contain both 0x55 0x55 and two
        // 0xAA bytes, they are left in checkBuffer; otherwise the buffer is zeroed, and it is also
        // zeroed when nothing is pending. A kept frame remains in the buffer, and a later read
        // replaces only the bytes it delivers. Bytes beyond the buffer length stay in the stream.
        final int bufferSize = checkBuffer.length;
        if (stream.available() > 0) {
            stream.read(checkBuffer);
            final byte[] start = { 0x55, 0x55 };
            final byte[] end = { -86, -86 };
            // Both sequences may appear anywhere in the buffer, in either order, for the data to
            // be kept.
            if (ProtocolUtils.containsSequence(checkBuffer, start) && ProtocolUtils.containsSequence(checkBuffer, end)) {
                return;
            }
            for (int j = 0; j < bufferSize; j++) {
                checkBuffer[j] = 0x00;
            }
        } else {
            for (int j = 0; j < bufferSize; j++) {
                checkBuffer[j] = 0x00;
            }
        }
    }

    /**
     * Sends the SSID and optional password in one frame built from gapFrame. After the printer
     * confirms with markFrame, it waits 3 s and then polls until the printer reports an address.
     * It returns 0 when an address is found, and -1 for a missing SSID, refusal with speedFrame,
     * no answer, interruption, IOException or no address.
     */
    public static int configureNetwork(final OutputStream writeStream, final InputStream readStream,
            final String ssid, final String password, final StatusListener statusListener,
            final boolean debugEnabled) {
        final byte[] readData = new byte[40];
        // Rejected before any I/O, since buildWifiFrame calls ssid.getBytes() and needs a non-null
        // SSID.
        if (ssid == null || ssid.isEmpty()) {
            return -1;
        }
        try {
            byte[] gapFrame = buildWifiFrame(PrinterConstants.gapFrame, ssid, password);
            Log2.debug(TAG, "SDK-功能测试-生成发送打印机配网指令：" + HexUtil.toHex(gapFrame));
            // The 40-byte buffer is shared with checkNetworkConfigured. This step uses it at full
            // size; the polling step replaces its own copy as replies arrive.
            boolean success = exchangeAndVerify(writeStream, readStream, readData, gapFrame, PrinterConstants.markFrame, PrinterConstants.speedFrame, statusListener, debugEnabled);
            if (success) {
                // wait before polling whether the printer has joined the network
                try {
                    Thread.sleep(3000);
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt during the 3 s pause ends setup with -1 without polling the
                    // printer.
                    return -1;
                }
                // isSetWifi is true here, so polling uses 15 attempts and retries when the
                // reported address is empty or zero, instead of returning false.
                final boolean check = checkNetworkConfigured(writeStream, readStream, true, readData, PrinterConstants.darkenFrame, PrinterConstants.reprintFrame, statusListener, debugEnabled);
                return check ? 0 : -1;
            }
            return -1;
        } catch (final IOException ioexception) {
            ioexception.printStackTrace();
            return -1;
        }
    }

    public static boolean checkNetworkConfigured(final OutputStream writeStream, final InputStream readStream, boolean isSetWifi, byte[] checkData, byte[] checkFlag, byte[] failedFlag, StatusListener statusListener, final boolean debugEnabled) throws IOException {
        // With isSetWifi the 15 attempts of up to about 1 s each, plus the caller's 3 s pause,
        // bound network setup to about 18 s.
        int sendTime = retryCount;
        if (isSetWifi) {
            sendTime = 15;
        }
        for (int i = 0; i < sendTime; i++) {
            drainInput(readStream, checkData);

            HexUtil.toHex(checkFlag);
            writeStream.write(checkFlag);
            StringBuilder sb = new StringBuilder();
            sb.append("SDK-功能测试-查询打印机是否配网：");
            StringUtil.logHex(checkFlag, sb, TAG);
            boolean readAvailable = false;
            for (int j = 0; j < 50; j++) {
                if (readStream.available() <= 0) {
                    try {
                        Thread.sleep(10);
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    readAvailable = true;
                    // checkData is replaced by an array sized to the bytes pending at that moment,
                    // so each read takes the whole reply seen so far. The next attempt's
                    // drainInput then works on this resized array, not the caller's buffer.
                    checkData = new byte[readStream.available()];
                    break;
                }
            }
            if (readAvailable) {
                readStream.read(checkData);
                StringBuilder sb1 = new StringBuilder();
                sb1.append("SDK-功能测试-接受打印机配网状态：");
                StringUtil.logHex(checkData, sb1, TAG);
                if (debugEnabled) {
                    ResponseValidator.notifyStatus(checkData, statusListener);
                }
                // failedFlag is the key for both the checksum and payload extraction, so despite
                // its name it marks the reply that carries the address.
                boolean verifyChecksum = ProtocolUtils.verifyChecksum(checkData, failedFlag);
                StringBuilder sb2 = new StringBuilder();
                sb2.append("SDK-功能测试-校验数据是否通过：");
                sb2.append(verifyChecksum);
                Log2.debug(TAG, sb2.toString());
                if (verifyChecksum) {
                    byte[] decode = ProtocolUtils.extractPayload(checkData, failedFlag);
                    if (decode != null) {
                        // new String(byte[]) decodes with the platform default charset.
                        String ipValue = new String(decode);
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append("SDK-功能测试-获取的ip地址:");
                        sb3.append(ipValue);
                        Log2.debug(TAG, sb3.toString());
                        // The order of tests matters: an empty payload fails TextUtils.isEmpty
                        // first, so decode[0] is only read when the payload has at least one byte.
                        if (!ipValue.equals("0.0.0.0") && !TextUtils.isEmpty(ipValue) && decode[0] != 0x00) {
                            return true;
                        }
                        if (!isSetWifi) {
                            return false;
                        }
                        try {
                            Thread.sleep(500);
                        } catch (final InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                clearBuffer(checkData);
            }
        }
        return false;
    }

    /**
     * Builds a Wi-Fi frame by copying base and appending a length byte, an SSID length and the
     * SSID bytes, then, only with a non-empty password, a password length and the password bytes,
     * then an XOR check and two 0xAA bytes. The check starts from base[2] and covers every byte
     * written after base, like the check byte the fixed-size builders compute over command, length
     * and payload.
     */
    public static byte[] buildWifiFrame(final byte[] base,
            final String ssid,
            final String password) {

        // String.getBytes() uses the platform default charset, so the lengths count encoded bytes,
        // not characters.
        final byte[] SSIDbytes = ssid.getBytes();
        boolean hasPwd = password != null && !password.isEmpty();
        byte[] pwdBytes = hasPwd ? password.getBytes() : new byte[0];

        int base_len = base.length;
        int ssid_len = SSIDbytes.length;

        byte firstFrameByte = base[2];

        int pwd_len = 0;
        byte[] result;

        // Example with a 3-byte base, SSID "ab" and password "xyz": the total is 3+1+1+2+1+3+3 =
        // 14 bytes and the length byte is 1+2+1+3 = 7. Without the password the total is 3+1+1+2+3
        // = 10 and the length byte is 3.
        if (hasPwd) {
            pwd_len = pwdBytes.length;

            // 总长度 = base + 1 + 1 + SSID长 + 1 + 密码长 + 3
            int length = base_len + 1 + 1 + ssid_len + 1 + pwd_len + 3;
            result = new byte[length];

        } else {
            int length = base_len + 1 + 1 + ssid_len + 3;
            result = new byte[length];
        }

        System.arraycopy(base, 0, result, 0, base.length);
        if (hasPwd) {
            // The length byte counts the SSID length byte, the SSID, and the password length byte
            // and password when present. Totals above 255 wrap in the byte cast, as does an SSID
            // or password over 255 bytes in its own length byte.
            result[base_len] = (byte) (1 + ssid_len + 1 + pwd_len);
        } else {
            result[base_len] = (byte) (1 + ssid_len);
        }

        int pos = base_len + 1;
        // The XOR is kept as an int of sign-extended bytes. Only its low 8 bits are written, and
        // those match a plain byte-wise XOR.
        int xor = firstFrameByte ^ result[base_len];

        // SSID Len
        result[pos] = (byte) ssid_len;
        xor ^= result[pos++];

        // SSID
        for (int i = 0; i < SSIDbytes.length; i++) {
            result[pos] = SSIDbytes[i];
            xor ^= result[pos++];
        }

        if (hasPwd) {
            // pwd Len
            result[pos] = (byte) pwd_len;
            xor ^= result[pos++];

            // pwd
            for (int i = 0; i < pwdBytes.length; i++) {
                result[pos] = pwdBytes[i];
                xor ^= result[pos++];
            }
        }

        // pos now points just past the last payload byte, and the three bytes written here exactly
        // fill the 3 extra bytes reserved in the length.
        result[pos++] = (byte) xor;
        result[pos++] = (byte) 0xaa;
        result[pos] = (byte) 0xaa;

        return result;
    }

    /**
     * Works like exchangeAndVerify without logging or a listener: true for expectedResponse, false
     * at once for negativeResponse, and false after all attempts. It uses a fixed 10 attempts
     * rather than retryCount, each waiting up to about 5 s, so a silent printer blocks the call
     * for about 50 s.
     */
    public static boolean exchangeWithLongWait(final OutputStream writeStream, final InputStream readStream,
            final byte[] buffer, final byte[] command, final byte[] expectedResponse, final byte[] negativeResponse)
            throws IOException {
        for (int attempt = 0; attempt < 10; ++attempt) {

            drainInput(readStream, buffer);
            writeStream.write(command);

            boolean responseReady = false;
            // The wait here is 500 steps of 10 ms, ten times the usual 50, which gives the printer
            // about 5 s to answer each write.
            for (int waited = 0; waited < 500; ++waited) {
                if (readStream.available() > 0) {
                    responseReady = true;
                    break;
                }

                try {
                    Thread.sleep(10);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }

            if (responseReady) {
                readStream.read(buffer);

                if (ProtocolUtils.containsSequence(buffer, expectedResponse)) {
                    return true;
                }
                if (ProtocolUtils.containsSequence(buffer, negativeResponse)) {
                    return false;
                }

                clearBuffer(buffer);
            }
        }
        return false;
    }
}
