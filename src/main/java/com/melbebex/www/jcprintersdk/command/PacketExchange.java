/*
 * Request-and-reply helpers for a printer link carried over a pair of byte streams. A typical
 * exchange clears or inspects bytes already waiting, writes one command frame, and polls
 * available() with 10 ms sleeps until a byte arrives or the poll limit runs out. It then reads
 * once into a caller-sized buffer and classifies the reply by searching it for expected frames.
 * The core methods differ in attempt count and in how a reply maps to a result: the filled buffer,
 * a boolean, or an int code where 0 is success, -3 an error or failure reply and -1 no decisive
 * reply. The wrappers that follow choose frames, allocate the buffer and turn an IOException into
 * a fallback value, while the static retryCount and legacyMode fields change every exchange at
 * once.
 */
package com.melbebex.www.jcprintersdk.command;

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
import java.util.List;

/**
 * Only static members, so every caller shares retryCount and legacyMode, including callers on
 * different streams and threads.
 */
public class PacketExchange {

    /**
     * Log tag passed to StringUtil.logBytes and Log2 when runCalibrationTest, readPrintHistory and
     * readResponse log frames.
     */
    public static final String TAG = "DataSendWiFi";

    /**
     * When true, exchanges given a PrintCallback detect error replies only with
     * AltResponseParser.isValidFrame and never pass them to dispatchStatus, so the callback hears
     * nothing; when false, dispatchStatus both decides and reports. It defaults to false and is
     * read on every reply, so changing it affects exchanges already running.
     */
    public static boolean legacyMode;

    /**
     * Attempt count for most exchanges. It is public and mutable, so a change applies to every
     * later call from any thread. runCalibrationTest uses its own local 10 instead, and
     * sendIndexed passes its own count. With the default 10 and pollLimit 50, a silent printer
     * holds a caller for roughly 10 × 50 × 10 ms ≈ 5 s.
     */
    public static int retryCount = 10;

    /**
     * Number of 10 ms availability checks after each send, giving about 500 ms for the first reply
     * byte before an attempt counts as silent.
     */
    public static final int pollLimit = 50;

    /**
     * Sends the mode-8 command once through exchangeUntilMatch into a fresh 20-byte buffer. On
     * IOException that buffer is returned in whatever state the exchange left it, so callers must
     * judge the content rather than expect an exception.
     */
    public static byte[] exchangeCode8(OutputStream outStream, InputStream inputStream, byte[] successPrefix, int successLen,
                                       StatusListener lis, boolean clist) {
        byte[] receiveBuffer = new byte[20];
        try {
            return exchangeUntilMatch(outStream, inputStream, receiveBuffer, CommandFrames.buildModeCommand(8), successPrefix, successLen, lis, clist);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveBuffer;
        }
    }

    /**
     * Sends the frame from getBluetoothNameFrame. Returns 0 when a reply contains the wake frame
     * and -3 when it contains the sleep frame. It returns -1 after retryCount replies with
     * neither, or on IOException. The wake frame is checked first, so a reply holding both gives
     * 0.
     */
    public static int queryPaperState(OutputStream out, InputStream in, StatusListener lis, boolean clist) {
        byte[] options = new byte[20];

        try {
            byte[] command = PrinterCommand.getInstance().getBluetoothNameFrame();
            byte[] successReply = PrinterCommand.getInstance().getWakeFrame();
            byte[] failureReply = PrinterCommand.getInstance().getSleepFrame();

            return exchangeTwoResults(out, in, options, command, successReply, failureReply, lis, clist);

        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    //************************************* 协议实现
    // lis 状态回调，clist 为 true 时回调状态

    public static byte[] exchangeUntilMatch(OutputStream outStream, InputStream inputStream, byte[] printBuffer,
                                            byte[] outgoingPrefix, byte[] successPrefix, int successLen,
                                            StatusListener lis, boolean clist) throws IOException {
        // Single-attempt exchange: max is 1, so the loop body runs once even on silence or a wrong
        // reply. A reply is kept when PrinterResponseParser.hasValidFrame accepts it for
        // successPrefix and successLen. Otherwise it is zeroed. On silence the buffer keeps
        // whatever drainInput left in it.
        boolean hasResponse = false;
        int max = 1;
        int attempt = 0;
        while (attempt < max) {
            // Zeroes the buffer unless the pending bytes carry both frame markers, so a stale
            // reply to an earlier command is not taken as the answer to this one.
            drainInput(inputStream, printBuffer);
            outStream.write(outgoingPrefix);
            int wait = 0;
            hasResponse = false;
            // Only the arrival of a first byte is awaited, not a complete frame, so a slow sender
            // may still be mid-reply when the read below runs.
            while (wait < pollLimit) {
                if (inputStream.available() > 0) {
                    hasResponse = true;
                    break;
                }
                // An interrupt is printed and polling continues, so interrupting the thread does
                // not shorten the wait.
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                wait++;
            }
            if (hasResponse) {
                // One read fills the buffer from index 0 with as many bytes as are ready, up to
                // its length. Bytes that arrive later stay in the stream for the next drainInput.
                // Positions past the bytes read keep their previous content.
                inputStream.read(printBuffer);
                if (clist) {
                    // Status goes to lis before matching, so the listener also sees replies that
                    // are then rejected.
                    AltResponseParser.notifyStatus(printBuffer, lis);
                }
                if (PrinterResponseParser.hasValidFrame(printBuffer, successPrefix, successLen)) {
                    break;
                }
                clearBuffer(printBuffer);
            }
            attempt++;
        }
        return printBuffer;
    }

    public static byte[] exchangeRetryUntilAck(OutputStream outStream, InputStream inputStream, byte[] printBuffer,
                                               byte[] outgoingPrefix, byte[] successPrefix, StatusListener lis, boolean clist) throws IOException {
        // Repeats send-and-wait up to retryCount times and stops at the first reply that
        // PrinterResponseParser.isValidResponse accepts against successPrefix. Rejected replies
        // are zeroed, and silence just uses up an attempt. The return value is always printBuffer
        // itself, so callers tell success from exhaustion only by its content.
        boolean hasResponse = false;
        int attempt = 0;
        while (attempt < retryCount) {
            drainInput(inputStream, printBuffer);
            outStream.write(outgoingPrefix);
            int wait = 0;
            hasResponse = false;
            while (wait < pollLimit) {
                if (inputStream.available() > 0) {
                    hasResponse = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                wait++;
            }
            if (hasResponse) {
                inputStream.read(printBuffer);
                if (clist) {
                    AltResponseParser.notifyStatus(printBuffer, lis);
                }
                // This uses isValidResponse rather than the containsSequence search used by most
                // other exchanges, so the acceptance rule for successPrefix differs here.
                if (!PrinterResponseParser.isValidResponse(printBuffer, successPrefix)) {
                    clearBuffer(printBuffer);
                } else {
                    break;
                }
            }
            attempt++;
        }
        return printBuffer;
    }

    public static int exchangeWithErrorCheck(OutputStream outStream, InputStream inputStream, PrintCallback listener, byte[] printBuffer,
                                             byte[] outgoingPrefix, byte[] successPrefix) throws IOException {
        // Returns 0 once a reply contains successPrefix and -3 when a reply is judged an error. If
        // retryCount attempts pass with neither, the result stays -1. Each attempt first judges
        // bytes that arrived since the previous attempt, then drains, sends and waits.
        boolean responseReady;
        int attempt = 0;
        int sentinel = -1;
        while (attempt < retryCount) {
            responseReady = false;

            // 发送前先处理已到达的数据
            if (inputStream.available() > 0) {
                // Reading here consumes the pending bytes, so the drainInput call below usually
                // finds nothing and zeroes the buffer. A late answer to the previous send is
                // judged here instead of being discarded.
                inputStream.read(printBuffer);
                // With a callback and legacyMode off, dispatchStatus both reports to the callback
                // and decides whether the reply is an error. With legacyMode on, or with no
                // callback, isValidFrame alone decides and nothing is reported. The error check
                // runs before the success search, so a reply matching both gives -3.
                if (listener != null) {
                    if (legacyMode) {
                        if (AltResponseParser.isValidFrame(printBuffer)) {
                            sentinel = -3;
                            break;
                        }
                    } else if (AltResponseParser.dispatchStatus(printBuffer, listener)) {
                        sentinel = -3;
                        break;
                    }
                } else if (AltResponseParser.isValidFrame(printBuffer)) {
                    sentinel = -3;
                    break;
                }
                if (PrinterResponseParser.containsSequence(printBuffer, successPrefix)) {
                    sentinel = 0;
                    break;
                }
            }

            drainInput(inputStream, printBuffer);

            // The command is written again on every attempt, so a printer that answers later than
            // about 500 ms may receive it several times.
            outStream.write(outgoingPrefix);

            int wait = 0;
            while (wait < pollLimit) {
                if (inputStream.available() > 0) {
                    responseReady = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                wait++;
            }

            if (responseReady) {
                inputStream.read(printBuffer);

                if (listener != null) {
                    if (legacyMode) {
                        if (AltResponseParser.isValidFrame(printBuffer)) {
                            sentinel = -3;
                            break;
                        }
                    } else if (AltResponseParser.dispatchStatus(printBuffer, listener)) {
                        sentinel = -3;
                        break;
                    }
                } else if (AltResponseParser.isValidFrame(printBuffer)) {
                    sentinel = -3;
                    break;
                }

                if (PrinterResponseParser.containsSequence(printBuffer, successPrefix)) {
                    sentinel = 0;
                    break;
                }
                // Only a decisive reply ends the loop; an indecisive one is zeroed and the command
                // sent again.
                clearBuffer(printBuffer);
            }
            attempt++;
        }
        return sentinel;
    }

    public static int exchangeTwoResults(OutputStream outStream, InputStream inputStream, byte[] receiveBuffer,
                                         byte[] outgoingPrefix, byte[] successPrefix, byte[] failurePrefix,
                                         StatusListener lis, boolean clist) throws IOException {
        // Returns from inside the loop: 0 when the reply contains successPrefix, and -3 when it
        // contains failurePrefix but not successPrefix. After retryCount attempts that were silent
        // or matched neither, it returns -1. Example: with retryCount 10, three silent attempts
        // followed by a reply holding only failurePrefix give -3 on the fourth attempt.
        boolean hasResponse;
        int attempt = 0;

        while (attempt < retryCount) {
            drainInput(inputStream, receiveBuffer);
            outStream.write(outgoingPrefix);
            hasResponse = false;
            int wait = 0;
            while (wait < pollLimit) {
                if (inputStream.available() > 0) {
                    hasResponse = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                wait++;
            }
            if (hasResponse) {
                inputStream.read(receiveBuffer);
                if (clist) {
                    AltResponseParser.notifyStatus(receiveBuffer, lis);
                }
                if (!PrinterResponseParser.containsSequence(receiveBuffer, successPrefix)) {
                    if (PrinterResponseParser.containsSequence(receiveBuffer, failurePrefix)) {
                        return -3;
                    }
                    clearBuffer(receiveBuffer);
                    // The increment before continue replaces the one at the bottom, so each
                    // attempt is counted once whether it was silent or not.
                    attempt++;
                    continue;
                }
                return 0;
            }
            attempt++;
        }
        return -1;
    }

    public static boolean exchangeBoolMatch(OutputStream outStream, InputStream inputStream, byte[] printBuffer,
                                            byte[] outgoingPrefix, byte[] successPrefix, StatusListener status, boolean runnable) throws IOException {
        // Boolean form of the success search: true as soon as a reply contains successPrefix,
        // false after retryCount attempts. There is no failure frame, so a rejection by the
        // printer shows only as exhausted retries. runnable plays the part of clist in the other
        // methods, and status that of lis.
        boolean activeStatus = false;
        int count = 0;
        while (count < retryCount) {
            boolean receive = false;
            drainInput(inputStream, printBuffer);
            outStream.write(outgoingPrefix);
            int idleIncrement = 0;
            while (idleIncrement < pollLimit) {
                if (inputStream.available() > 0) {
                    receive = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                ++idleIncrement;
            }

            if (receive) {
                inputStream.read(printBuffer);
                if (runnable)
                    AltResponseParser.notifyStatus(printBuffer, status);
                if (PrinterResponseParser.containsSequence(printBuffer, successPrefix)) {
                    activeStatus = true;
                    break;
                }
                clearBuffer(printBuffer);
            }
            ++count;
        }
        return activeStatus;
    }

    /**
     * 纸张校准测试：最多重试 10 次，每次最多等待 500 个轮询周期
     */
    public static boolean runCalibrationTest(OutputStream outStream, InputStream inputStream,
                                             byte[] printBuffer, byte[] outgoingPrefix, byte[] successPrefix,
                                             byte[] failurePrefix) throws IOException {
        // Returns true on a reply containing successPrefix and false on one containing
        // failurePrefix. It also returns false when all attempts run out, so callers cannot tell a
        // failure reply from silence. Success is checked first.
        boolean testPassed = false;
        boolean receiveReady;
        // This local shadows the static retryCount, so changing the shared field has no effect on
        // this test.
        int retryCount = 10;
        int attempt = 0;
        while (attempt < retryCount) {
            receiveReady = false;
            drainInput(inputStream, printBuffer);
            outStream.write(outgoingPrefix);
            // Both the sent frame and each received buffer are logged under TAG for this test.
            StringUtil.logBytes(outgoingPrefix, new StringBuilder("SDK-功能测试-纸张校准测试发送数据："), TAG);
            int wait = 0;
            // At 10 ms per poll this allows about 5 s per attempt, so a fully silent test takes
            // roughly 50 s before returning false.
            while (wait < 500) {
                if (inputStream.available() > 0) {
                    receiveReady = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                wait++;
            }
            if (receiveReady) {
                inputStream.read(printBuffer);
                Log2.log(TAG, "" + HexUtil.toHexString(printBuffer));
                if (PrinterResponseParser.containsSequence(printBuffer, successPrefix)) {
                    testPassed = true;
                    break;
                }
                if (PrinterResponseParser.containsSequence(printBuffer, failurePrefix)) {
                    testPassed = false;
                    break;
                }
                clearBuffer(printBuffer);
                attempt++;
                continue;
            }
            attempt++;
        }
        return testPassed;
    }

    public static byte[] exchangeSimple(OutputStream outStream, InputStream inputStream,
                                        byte[] printBuffer, byte[] outgoingPrefix) throws IOException {
        // Accepts the first reply of any content without inspecting it. A silent attempt zeroes
        // the buffer and sends again, up to retryCount times. The result is printBuffer itself,
        // zeroed if every attempt was silent.
        boolean hasResponse = false;
        int attempt = 0;
        while (attempt < retryCount) {
            drainInput(inputStream, printBuffer);
            outStream.write(outgoingPrefix);
            int wait = 0;
            hasResponse = false;
            while (wait < pollLimit) {
                if (inputStream.available() > 0) {
                    hasResponse = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                wait++;
            }
            if (hasResponse) {
                inputStream.read(printBuffer);
                break;
            }
            clearBuffer(printBuffer);
            attempt++;
        }
        return printBuffer;
    }

    public static byte[] exchangeOnce(OutputStream outStream, InputStream inputStream,
                                      byte[] printBuffer, byte[] outgoingPrefix) throws IOException {
        // Same as exchangeSimple but max is 1, so there is at most one send and one wait of about
        // 500 ms.
        boolean hasResponse = false;
        int attempt = 0;
        int max = 1;
        while (attempt < max) {
            drainInput(inputStream, printBuffer);
            outStream.write(outgoingPrefix);
            int wait = 0;
            hasResponse = false;
            while (wait < pollLimit) {
                if (inputStream.available() > 0) {
                    hasResponse = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                wait++;
            }
            if (hasResponse) {
                inputStream.read(printBuffer);
                break;
            }
            clearBuffer(printBuffer);
            attempt++;
        }
        return printBuffer;
    }

    /**
     * 获取打印机历史记录：连续两次收到空数据即结束，收到结束帧时拼接所有数据返回
     */
    public static byte[] readPrintHistory(OutputStream out, InputStream in, StatusListener lis, boolean clist) throws IOException {
        // Replies are collected in arrival order in historyDatas. The result stays a zero-length
        // array unless a reply containing FRAME_63 arrives. Then every collected reply, that one
        // included, is copied end to end into history.
        List<byte[]> historyDatas = new ArrayList<>();
        byte[] history = new byte[0];
        byte[] data;
        byte[] data_end = new byte[10];
        // Protocol version byte from the PrinterCommand singleton, placed both in the request and
        // in its XOR check byte.
        byte ver = PrinterCommand.getInstance().getVersion();

        // count tracks consecutive replies containing data_end, and two in a row end the loop.
        // packetCount is the 1-based index of the packet being requested.
        int count = 0;
        int packetCount = 1;
        int len_req = 0, len = 0;

        // Each pass sends nine bytes: two header bytes, ver, 0x52, 0x01, the packet index, the XOR
        // of ver, 0x52, 0x01 and the index, then two tail bytes. Example: ver 0x01 and packetCount
        // 1 give 0x01 ^ 0x52 ^ 0x01 ^ 0x01 = 0x53. The index is cast to a byte, so packet 256 goes
        // out as 0. The loop ends only through FRAME_63 or the data_end rule; other replies keep
        // it running with no fixed bound.
        while (count < 2) {
            //发送获取历史指令
            data = readResponse(out, in, new byte[]{PrinterCommand.HEADER_BYTE_1, PrinterCommand.HEADER_BYTE_2, ver, 0x52, 0x01, (byte) packetCount,
                    (byte) (ver ^ 0x52 ^ 0x01 ^ packetCount), PrinterCommand.TAIL_BYTE_1, PrinterCommand.TAIL_BYTE_2}, lis, clist);

            StringUtil.logBytes(data, StringUtil.newBuilder("SDK-功能测试-获取打印机历史记录-获取完成后返回数据："), TAG);

            // len_req adds the length of every reply, whichever branch below it takes, and becomes
            // the size of history.
            len_req += data.length;
            // A reply that isValidResponse accepts for FRAME_62 is stored as a packet and the next
            // index is requested. It also resets count, so only consecutive data_end replies end
            // the loop.
            if (PrinterResponseParser.isValidResponse(data, PrinterCommand.FRAME_62)) {
                historyDatas.add(data);
                packetCount++;
                count = 0;
            } else if (PrinterResponseParser.containsSequence(data, PrinterCommand.FRAME_63)) {
                historyDatas.add(data);

                history = new byte[len_req];
                int offset = 0;
                for (int i = 0; i < historyDatas.size(); i++) {
                    len = historyDatas.get(i).length;

                    System.arraycopy(historyDatas.get(i), 0, history, offset, len);
                    offset += len;
                }
                break;
            } else if (PrinterResponseParser.containsSequence(data, data_end)) {
                count++;
            } else {
                // Any other reply is stored while packetCount stays the same, so the same index is
                // requested again and its next reply is stored as well.
                historyDatas.add(data);
            }
        }

        return history;
    }

    public static byte[] readResponse(OutputStream outStream, InputStream inputStream, byte[] request,
                                      StatusListener lis, boolean clist) throws IOException {
        // Unlike the other exchanges there is no drainInput before sending, so bytes left from an
        // earlier command become part of the returned reply. After retryCount silent attempts it
        // returns this 20-byte zeroed array.
        byte[] result = new byte[20];
        boolean isReceived = false;

        for (int count = 0; count < retryCount; count++) {
            outStream.write(request);
            StringUtil.logBytes(request, new StringBuilder(""), TAG);

            for (int idleIncrement = 0; idleIncrement < pollLimit; idleIncrement++) {
                if (inputStream.available() > 0) {
                    isReceived = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (isReceived) {
                // The array is sized from available() at the moment the first byte is seen, so
                // bytes still in transit are left in the stream.
                byte[] response = new byte[inputStream.available()];
                StringUtil.logBytes(request, StringUtil.newBuilder(""), TAG);

                inputStream.read(response);
                // 返回打印状态信息
                if (clist) {
                    // Status is forwarded only when clist is true; readPrintHistory passes its
                    // caller's flags through unchanged.
                    AltResponseParser.notifyStatus(response, lis);
                }
                return response;
            }
        }

        return result;
    }

    public static int exchangeWithStatusCodes(OutputStream outStream, InputStream inputStream, PrintCallback listener, byte[] printBuffer,
                                              byte[] outgoingPrefix, byte[] successPrefix, byte[] matchPrefix) throws IOException {
        // Error replies give -3 and are checked first. Then the search runs in order for
        // successPrefix (0), matchPrefix (-2) and the singleton's sleep frame (-4), so a reply
        // holding several frames gets the earliest code. After retryCount attempts with none, the
        // result is -1. Indecisive replies are not zeroed here; drainInput at the start of the
        // next attempt clears or keeps them.
        boolean receive;
        int attempt = 0;
        int sentinel = -1;
        while (attempt < retryCount) {
            receive = false;
            //清空缓存
            drainInput(inputStream, printBuffer);

            //开始发送信息
            outStream.write(outgoingPrefix);

            //清空缓存之后命令发送后有延时，所以等待至有数据返回或是读取次数到达上限
            int wait = 0;
            while (wait < pollLimit) {
                if (inputStream.available() > 0) {
                    receive = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                wait++;
            }

            if (receive) {

                //读取数据
                inputStream.read(printBuffer);

                //打印出错并退出
                if (listener != null) {
                    if (legacyMode) {
                        if (AltResponseParser.isValidFrame(printBuffer)) {
                            sentinel = -3;
                            break;
                        }
                    } else if (AltResponseParser.dispatchStatus(printBuffer, listener)) {
                        sentinel = -3;
                        break;
                    }
                } else if (AltResponseParser.isValidFrame(printBuffer)) {
                    sentinel = -3;
                    break;
                }

                if (PrinterResponseParser.containsSequence(printBuffer, successPrefix)) {
                    sentinel = 0;
                    break;
                } else if (PrinterResponseParser.containsSequence(printBuffer, matchPrefix)) {
                    sentinel = -2;
                    break;
                } else if (PrinterResponseParser.containsSequence(printBuffer, PrinterCommand.getInstance().getSleepFrame())) {
                    sentinel = -4;
                    break;
                }
            }
            attempt++;
        }
        return sentinel;
    }

    public static int exchangeLoopCount(int maxRetries, OutputStream outStream, InputStream inputStream, PrintCallback listener, byte[] printBuffer,
                                        byte[] outgoingPrefix, byte[] successPrefix, byte[] matchPrefix) throws IOException {
        // Works like exchangeWithErrorCheck, but the attempt count comes in as maxRetries and two
        // cases are added. A reply containing matchPrefix causes a 500 ms pause before the next
        // send. Any other indecisive reply is followed by a further window that watches for a late
        // answer. Returns 0, -3 or -1 with the same meanings as exchangeWithErrorCheck.
        boolean responseReady;
        int index;
        int i = 0;
        int sentinel = -1;
        // The sentinel == -1 test is what stops the outer loop after a decision inside the
        // late-answer window, because the breaks there only leave that inner loop.
        for (; i < maxRetries && sentinel == -1; ++i) {
            responseReady = false;
            // Bytes already waiting are judged first, so a late answer to the previous send can
            // still end the exchange before anything is re-sent.
            if (inputStream.available() > 0) {
                inputStream.read(printBuffer);
                if (listener != null) {
                    if (legacyMode) {
                        if (AltResponseParser.isValidFrame(printBuffer)) {
                            sentinel = -3;
                            break;
                        }
                    } else if (AltResponseParser.dispatchStatus(printBuffer, listener)) {
                        sentinel = -3;
                        break;
                    }
                } else if (AltResponseParser.isValidFrame(printBuffer)) {
                    sentinel = -3;
                    break;
                }
                if (PrinterResponseParser.containsSequence(printBuffer, successPrefix)) {
                    sentinel = 0;
                    break;
                }
            }
            drainInput(inputStream, printBuffer);
            outStream.write(outgoingPrefix);
            for (index = 0; !responseReady && index < pollLimit; ++index) {
                if (inputStream.available() > 0) {
                    responseReady = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (responseReady) {
                inputStream.read(printBuffer);
                if (listener != null) {
                    if (legacyMode) {
                        if (AltResponseParser.isValidFrame(printBuffer)) {
                            sentinel = -3;
                            break;
                        }
                    } else if (AltResponseParser.dispatchStatus(printBuffer, listener)) {
                        sentinel = -3;
                        break;
                    }
                } else if (AltResponseParser.isValidFrame(printBuffer)) {
                    sentinel = -3;
                    break;
                }
                if (PrinterResponseParser.containsSequence(printBuffer, successPrefix)) {
                    sentinel = 0;
                    break;
                }
                // matchPrefix is not a result here: the buffer is zeroed and the thread sleeps 500
                // ms, then the next attempt sends the command again.
                if (PrinterResponseParser.containsSequence(printBuffer, matchPrefix)) {
                    clearBuffer(printBuffer);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    clearBuffer(printBuffer);
                    // 继续等待可能晚到的应答
                    for (int k = 0; k < pollLimit; ++k) {
                        if (inputStream.available() > 0) {
                            inputStream.read(printBuffer);
                            if (listener != null) {
                                if (legacyMode) {
                                    if (AltResponseParser.isValidFrame(printBuffer)) {
                                        sentinel = -3;
                                        break;
                                    }
                                } else if (AltResponseParser.dispatchStatus(printBuffer, listener)) {
                                    sentinel = -3;
                                    break;
                                }
                            } else if (AltResponseParser.isValidFrame(printBuffer)) {
                                sentinel = -3;
                                break;
                            }
                            if (PrinterResponseParser.containsSequence(printBuffer, successPrefix)) {
                                sentinel = 0;
                                break;
                            }
                        } else {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return sentinel;
    }

    public static boolean exchangeBoolTwoMatch(OutputStream outStream, InputStream inputStream, byte[] receiveBuffer,
                                               byte[] outgoingPrefix, byte[] successPrefix, byte[] failurePrefix,
                                               StatusListener lis, boolean clist) throws IOException {
        // Boolean counterpart of exchangeTwoResults: true on successPrefix, and false on
        // failurePrefix or after retryCount attempts, so a failure reply and silence look the same
        // to callers.
        boolean hasResponse;
        int attempt = 0;

        while (attempt < retryCount) {
            drainInput(inputStream, receiveBuffer);
            outStream.write(outgoingPrefix);
            hasResponse = false;
            int wait = 0;
            while (wait < pollLimit) {
                if (inputStream.available() > 0) {
                    hasResponse = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                wait++;
            }
            if (hasResponse) {
                inputStream.read(receiveBuffer);
                if (clist) {
                    AltResponseParser.notifyStatus(receiveBuffer, lis);
                }
                if (!PrinterResponseParser.containsSequence(receiveBuffer, successPrefix)) {
                    if (PrinterResponseParser.containsSequence(receiveBuffer, failurePrefix)) {
                        return false;
                    }
                    clearBuffer(receiveBuffer);
                    attempt++;
                    continue;
                }
                return true;
            }
            attempt++;
        }
        return false;
    }

    public static int exchangeFourResults(OutputStream outStream, InputStream inputStream, byte[] receiveBuffer,
                                          byte[] outgoingPrefix, byte[] successPrefix, byte[] pendingPrefix, byte[] failurePrefix,
                                          StatusListener lis, boolean clist) throws IOException {
        // Checks each reply for successPrefix, then failurePrefix, then pendingPrefix, returning
        // 0, -3 and -1 respectively. The pending case returns at once but shares -1 with running
        // out of attempts, so callers cannot tell them apart. Replies matching none are zeroed and
        // the command is sent again.
        boolean hasResponse;
        int attempt = 0;

        while (attempt < retryCount) {
            drainInput(inputStream, receiveBuffer);
            outStream.write(outgoingPrefix);
            hasResponse = false;
            int wait = 0;
            while (wait < pollLimit) {
                if (inputStream.available() > 0) {
                    hasResponse = true;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                wait++;
            }
            if (hasResponse) {
                inputStream.read(receiveBuffer);
                if (clist) {
                    AltResponseParser.notifyStatus(receiveBuffer, lis);
                }
                if (PrinterResponseParser.containsSequence(receiveBuffer, successPrefix)) {
                    return 0;
                }
                if (PrinterResponseParser.containsSequence(receiveBuffer, failurePrefix)) {
                    return -3;
                }
                if (PrinterResponseParser.containsSequence(receiveBuffer, pendingPrefix)) {
                    return -1;
                }
                clearBuffer(receiveBuffer);
                attempt++;
                continue;
            }
            attempt++;
        }
        return -1;
    }

    /**
     * Wrapper over exchangeSimple with a fresh 20-byte buffer. Unlike the other wrappers, the
     * command comes first in the argument list. On IOException the buffer is returned as the
     * exchange left it.
     */
    public static byte[] sendAndReceive(byte[] cmd, OutputStream outputStream, InputStream inputStream) {
        byte[] options = new byte[20];
        try {
            return exchangeSimple(outputStream, inputStream, options, cmd);
        } catch (IOException e) {
            e.printStackTrace();
            return options;
        }
    }

    /**
     * Zeroes the array in place, so leftovers of a rejected reply cannot satisfy a later
     * containsSequence search on the same buffer.
     */
    public static void clearBuffer(byte[] buffer) {
        int len = buffer.length;
        for (int i = 0; i < len; i++) {
            buffer[i] = 0x00;
        }
    }

    /**
     * 发送前处理残留数据：读到的数据不同时包含帧头和 AA AA 时清零
     */
    public static void drainInput(InputStream inputStream, byte[] buffer)
            throws IOException {
        // Only one read is made, so pending bytes beyond the buffer's length stay in the stream
        // and end up in the exchange's own reply read.
        int length = buffer.length;
        if (inputStream.available() > 0) {
            inputStream.read(buffer);
            byte prefix[] = {PrinterConstants.commandTypeA, PrinterConstants.commandTypeB};
            byte b10 = -86;
            byte b11 = -86;
            byte suffix[] = {b10, b11};
            // A pending chunk holding both markers is left in the buffer. The following read
            // writes over it from index 0, and any of its bytes past the new reply's length
            // remain.
            if (!PrinterResponseParser.containsSequence(buffer, prefix) || !PrinterResponseParser.containsSequence(buffer, suffix)) {
                for (int i = 0; i < length; i++) {
                    buffer[i] = 0x00;
                }
            }
        } else {
            // With nothing pending the buffer is still zeroed, so it is reset before each send
            // unless a marked frame was kept.
            for (int i = 0; i < length; i++) {
                buffer[i] = 0x00;
            }
        }
    }

    /**
     * Sends the density-level-1 frame through exchangeSimple and returns the first reply of any
     * content. On IOException the 20-byte buffer is returned in whatever state the exchange left
     * it.
     */
    public static byte[] queryDeviceInfo(OutputStream outputStream, InputStream inputStream) {
        byte[] options = new byte[20];
        try {
            byte[] sitem_information = PrinterCommand.getInstance().getDensityLevel1Frame();

            options = exchangeSimple(outputStream, inputStream, options, sitem_information);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return options;
    }

    /**
     * Same request as queryPaperState, but sent through exchangeSimple: true only if the first
     * reply contains the wake frame. The result of exchangeSimple can be ignored because it is the
     * options array itself.
     */
    public static boolean verifyStatus(OutputStream out, InputStream in) {
        byte[] options = new byte[20];

        try {
            exchangeSimple(out, in, options, PrinterCommand.getInstance().getBluetoothNameFrame());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return PrinterResponseParser.containsSequence(options, PrinterCommand.getInstance().getWakeFrame());
    }

    /**
     * Sends the query-config frame through exchangeRetryUntilAck. The returned buffer holds the
     * config reply only when one was accepted within retryCount attempts.
     */
    public static byte[] getDefaultInfoCount(OutputStream out, InputStream in, StatusListener status, boolean runnable) {
        byte[] options = new byte[20];
        try {
            return exchangeRetryUntilAck(out, in, options, PrinterCommand.getInstance().getQueryConfigFrame(),
                    PrinterCommand.getInstance().getConfigResponseFrame(), status, runnable);
        } catch (IOException e) {
            e.printStackTrace();
            return options;
        }
    }

    /**
     * The retryCount parameter shadows the static field and becomes exchangeLoopCount's
     * maxRetries, so each call chooses its own attempt count. The buffer holds 30 bytes, so a
     * longer reply is left partly in the stream.
     */
    public static int sendIndexed(int retryCount, OutputStream outputStream, InputStream inputStream, PrintCallback listener) {
        byte[] receiveBuffer = new byte[30];
        try {
            byte[] outgoingPrefix = PrinterCommand.getInstance().getRfidReadFrame();
            byte[] successPrefix = PrinterCommand.getInstance().getRfidStatusFrame();
            byte[] matchPrefix = PrinterCommand.getInstance().getRfidWriteFrame();
            return exchangeLoopCount(retryCount, outputStream, inputStream, listener, receiveBuffer, outgoingPrefix, successPrefix, matchPrefix);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Same path as sendIndexed, with the calibrate, label-start and label-end frames and the
     * shared retryCount.
     */
    public static int sendWithDefaults(OutputStream outputStream, InputStream inputStream, PrintCallback listener) {
        byte[] receiveBuffer = new byte[30];
        try {
            byte[] outgoingPrefix = PrinterCommand.getInstance().getCalibrateFrame();
            byte[] successPrefix = PrinterCommand.getInstance().getLabelStartFrame();
            byte[] matchPrefix = PrinterCommand.getInstance().getLabelEndFrame();
            return exchangeLoopCount(retryCount, outputStream, inputStream, listener, receiveBuffer, outgoingPrefix, successPrefix, matchPrefix);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Splits length into two bytes, high first: 300 gives 300 / 256 = 1 and 300 % 256 = 44. Values
     * above 65535 lose their upper bits in the byte cast. The frame goes through
     * exchangeWithErrorCheck and succeeds when a reply contains the stop frame.
     */
    public static int sendLengthPrefixed(int length, OutputStream outputStream, InputStream inputStream, PrintCallback listener) {
        byte[] receiveBuffer = new byte[30];
        try {
            byte frame[] = {(byte) (length / 256), (byte) (length % 256)};
            byte[] outgoingPrefix = PrinterCommand.getInstance().getFrameTwoBytes(frame[0], frame[1]);
            byte[] successPrefix = PrinterCommand.getInstance().getStopFrame();
            return exchangeWithErrorCheck(outputStream, inputStream, listener, receiveBuffer, outgoingPrefix, successPrefix);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Sends the page-start frame through exchangeLoopCount. A page-start ack frame gives 0, and a
     * page-end frame causes a 500 ms pause and another try. An error reply gives -3; anything
     * else, or an IOException, gives -1.
     */
    public static int exchangeAltDefaults(OutputStream outputStream, InputStream inputStream, PrintCallback listener) {
        byte[] receiveBuffer = new byte[30];
        try {
            byte[] outgoingPrefix = PrinterCommand.getInstance().getPageStartFrame();
            byte[] successPrefix = PrinterCommand.getInstance().getPageStartAckFrame();
            byte[] matchPrefix = PrinterCommand.getInstance().getPageEndFrame();
            return exchangeLoopCount(retryCount, outputStream, inputStream, listener, receiveBuffer, outgoingPrefix, successPrefix, matchPrefix);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Sends the erase frame through exchangeWithStatusCodes. The lock frame gives 0, the unlock
     * frame -2, the sleep frame -4 and an error reply -3. Otherwise, or on IOException, the result
     * is -1.
     */
    public static int printWithStatusMatch(OutputStream outputStream, InputStream inputStream, PrintCallback listener) {
        byte[] receiveBuffer = new byte[30];
        try {
            byte[] outgoingPrefix = PrinterCommand.getInstance().getRfidEraseFrame();
            byte[] successPrefix = PrinterCommand.getInstance().getRfidLockFrame();
            byte[] matchPrefix = PrinterCommand.getInstance().getRfidUnlockFrame();
            return exchangeWithStatusCodes(outputStream, inputStream, listener, receiveBuffer, outgoingPrefix, successPrefix, matchPrefix);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Builds the count command for commandCode and succeeds when a reply contains the cancel
     * frame; -3 and -1 mean what they do in exchangeWithErrorCheck.
     */
    public static int exchangeByCode(int commandCode, OutputStream outputStream, InputStream inputStream, PrintCallback listener) {
        byte[] receiveBuffer = new byte[30];
        try {
            return exchangeWithErrorCheck(outputStream, inputStream, listener, receiveBuffer, CommandFrames.buildCountCommand(commandCode), PrinterCommand.getInstance().getCancelFrame());
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Same as exchangeCode8 but sends the mode-7 command.
     */
    public static byte[] exchangeCode7(OutputStream outStream, InputStream inputStream, byte[] successPrefix, int successLen,
                                       StatusListener lis, boolean clist) {
        byte[] receiveBuffer = new byte[20];
        try {
            return exchangeUntilMatch(outStream, inputStream, receiveBuffer, CommandFrames.buildModeCommand(7), successPrefix, successLen, lis, clist);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveBuffer;
        }
    }

    /**
     * Sends the type-specific frame from getFrameByteParam21 and returns true once a reply
     * contains the speed-level-1 frame. It returns false after retryCount attempts or on
     * IOException.
     */
    public static boolean isSuccessCode1(int type, OutputStream out, InputStream in, StatusListener status, boolean runnable) {
        byte[] printBuffer = PrinterCommand.getInstance().getFrameByteParam21(type);
        byte[] options = new byte[20];
        try {
            return exchangeBoolMatch(out, in, options, printBuffer, PrinterCommand.getInstance().getSpeedLevel1Frame(), status, runnable);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The argument order makes density level 2 the success frame (0) and the sleep frame the
     * failure frame (-3). Density level 3 is the pending frame, giving -1, the same code as no
     * decisive reply or an IOException.
     */
    public static int queryDeviceState(OutputStream out, InputStream in, StatusListener lis, boolean clist) {
        byte[] options = new byte[20];
        try {
            return exchangeFourResults(out, in, options, PrinterCommand.getInstance().getDensityLevel1Frame(),
                    PrinterCommand.getInstance().getDensityLevel2Frame(), PrinterCommand.getInstance().getDensityLevel3Frame(),
                    PrinterCommand.getInstance().getSleepFrame(), lis, clist);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Same as exchangeCode8 but sends the mode-1 command.
     */
    public static byte[] exchangeCode1(OutputStream outStream, InputStream inputStream, byte[] successPrefix, int successLen,
                                       StatusListener lis, boolean clist) {
        byte[] receiveBuffer = new byte[20];
        try {
            return exchangeUntilMatch(outStream, inputStream, receiveBuffer, CommandFrames.buildModeCommand(1), successPrefix, successLen, lis, clist);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveBuffer;
        }
    }

    /**
     * True when a reply contains the speed-level-7 frame. False on the speed-level-8 frame, after
     * all attempts without a match, or on IOException.
     */
    public static boolean verifyBoolByCodeAlt(int type, OutputStream out, InputStream in,
                                              StatusListener lis, boolean clist) {
        byte[] item_default_info_check_status = PrinterCommand.getInstance().getFrameParam35(type);
        byte[] options = new byte[20];

        try {
            return exchangeBoolTwoMatch(out, in, options, item_default_info_check_status,
                    PrinterCommand.getInstance().getSpeedLevel7Frame(), PrinterCommand.getInstance().getSpeedLevel8Frame(), lis, clist);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same as exchangeCode8 but sends the mode-10 command.
     */
    public static byte[] exchangeCode10(OutputStream outStream, InputStream inputStream, byte[] successPrefix, int successLen,
                                        StatusListener lis, boolean clist) {
        byte[] receiveBuffer = new byte[20];
        try {
            return exchangeUntilMatch(outStream, inputStream, receiveBuffer, CommandFrames.buildModeCommand(10), successPrefix, successLen, lis, clist);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveBuffer;
        }
    }

    /**
     * Same as exchangeCode8 but sends the mode-12 command.
     */
    public static byte[] exchangeCode12(OutputStream outStream, InputStream inputStream, byte[] successPrefix, int successLen,
                                        StatusListener lis, boolean clist) {
        byte[] receiveBuffer = new byte[20];
        try {
            return exchangeUntilMatch(outStream, inputStream, receiveBuffer, CommandFrames.buildModeCommand(12), successPrefix, successLen, lis, clist);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveBuffer;
        }
    }

    /**
     * Same as exchangeCode8 but sends the mode-3 command.
     */
    public static byte[] exchangeCode3(OutputStream outStream, InputStream inputStream, byte[] successPrefix, int successLen,
                                       StatusListener lis, boolean clist) {
        byte[] receiveBuffer = new byte[20];
        try {
            return exchangeUntilMatch(outStream, inputStream, receiveBuffer, CommandFrames.buildModeCommand(3), successPrefix, successLen, lis, clist);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveBuffer;
        }
    }

    /**
     * 纸张校准测试
     */
    public static boolean isSuccessCode4(int type, OutputStream out, InputStream in) {
        // type is cut to its low byte, so 257 is sent as 1.
        byte typeByte = (byte) type;
        byte version = PrinterCommand.getInstance().getVersion();
        // typeByte is sign-extended before the XOR, and 0xffffff8f is the sign-extended form of
        // 0x8F. Only the low byte survives the later cast, and it equals type ^ 0x8F ^ version.
        // Here 0x8F = 0x8E ^ 0x01, the XOR of the command and length bytes, which is the same
        // check-byte pattern readPrintHistory uses. Example: type 2 and version 0x01 give 0x02 ^
        // 0x8F ^ 0x01 = 0x8C.
        int coparam = typeByte ^ 0xffffff8f ^ version;
        byte[] frame = {PrinterCommand.HEADER_BYTE_1, PrinterCommand.HEADER_BYTE_2, version, (byte) 0x8E, 0x01, typeByte, (byte) coparam,
                PrinterCommand.TAIL_BYTE_1, PrinterCommand.TAIL_BYTE_2};
        byte[] options = new byte[30];

        try {
            // The length frame is the success reply and the offset frame the failure reply. A
            // failure reply, silence and an IOException all give false.
            return runCalibrationTest(out, in, options, frame,
                    PrinterCommand.getInstance().getLengthFrame(), PrinterCommand.getInstance().getOffsetFrame());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends the frame from getFrameParam39 for type. Returns true when a reply contains the
     * firmware-query frame, and false on the code-command-failure frame, after all attempts, or on
     * IOException.
     */
    public static boolean verifyBoolByCode(int type, OutputStream out, InputStream in,
                                           StatusListener lis, boolean clist) {
        byte[] command = PrinterCommand.getInstance().getFrameParam39(type);
        byte[] options = new byte[20];

        try {
            return exchangeBoolTwoMatch(out, in, options, command,
                    PrinterCommand.getInstance().getQueryFirmwareFrame(), PrinterCommand.getInstance().getCodeCommandFailure(), lis, clist);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * On IOException any packets already gathered are dropped and a zero-length array is returned.
     * This is the same value readPrintHistory gives when no FRAME_63 reply came.
     */
    public static byte[] queryPrintHistory(OutputStream out, InputStream in, StatusListener lis, boolean clist) {
        byte[] history = new byte[0];
        try {
            return readPrintHistory(out, in, lis, clist);
        } catch (IOException e) {
            e.printStackTrace();
            return history;
        }
    }

    /**
     * The 80-byte buffer lets one read take up to 80 bytes of the reply. Status reporting is
     * always on here, so lis receives every reply.
     */
    public static byte[] queryHistoryCount(OutputStream out, InputStream in, StatusListener lis) {
        byte[] options = new byte[80];
        byte[] command = PrinterCommand.getInstance().getRfidInfoFrame();
        byte[] reply = PrinterCommand.getInstance().getRfidCountFrame();

        try {
            return exchangeRetryUntilAck(out, in, options, command, reply, lis, true);
        } catch (IOException e) {
            e.printStackTrace();
            return options;
        }
    }

    /**
     * True when a reply to frame 28 contains the query-state frame. False on the query-TPH frame,
     * after all attempts, or on IOException.
     */
    public static boolean verifyDefaultStatus(OutputStream out, InputStream in, StatusListener lis, boolean clist) {
        byte[] command = PrinterCommand.getInstance().getFrame28();
        byte[] options = new byte[20];

        try {
            return exchangeBoolTwoMatch(out, in, options, command, PrinterCommand.getInstance().getQueryStateFrame(),
                    PrinterCommand.getInstance().getQueryTphFrame(), lis, clist);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same as exchangeCode8 but sends the mode-11 command.
     */
    public static byte[] exchangeCode11(OutputStream outStream, InputStream inputStream, byte[] successPrefix, int successLen,
                                        StatusListener lis, boolean clist) {
        byte[] receiveBuffer = new byte[20];
        try {
            return exchangeUntilMatch(outStream, inputStream, receiveBuffer, CommandFrames.buildModeCommand(11), successPrefix, successLen, lis, clist);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveBuffer;
        }
    }

    /**
     * Same as exchangeCode8 but sends the mode-9 command.
     */
    public static byte[] exchangeCode9(OutputStream outStream, InputStream inputStream, byte[] successPrefix, int successLen,
                                       StatusListener lis, boolean clist) {
        byte[] receiveBuffer = new byte[20];
        try {
            return exchangeUntilMatch(outStream, inputStream, receiveBuffer, CommandFrames.buildModeCommand(9), successPrefix, successLen, lis, clist);
        } catch (IOException e) {
            e.printStackTrace();
            return receiveBuffer;
        }
    }
}
