/*
 * Turns printer reply bytes into ints: most parsers take the first run of decimal digits, the
 * label parser first checks keyword prefixes, and the print-status parser reads the number after
 * the first comma and reports it to a PrintCallback. The shared decoder instance holds no state.
 */
package com.melbebex.www.jcprintersdk.command;

import com.melbebex.www.jcprintersdk.PrintCallback;

import java.nio.charset.StandardCharsets;

/**
 * TSPL 回复解析（RF-BHS 打印机，机型 299）
 * 调用方先去掉回复末尾的 "\r\n"。
 */
public final class ResponseDecoder {
    public static final ResponseDecoder decoder = new ResponseDecoder();

    private ResponseDecoder() {
    }

    /* 回复中是否含有期望的字节序列 */
    public boolean matches(byte[] response, byte[] expected) {
        // Null on either side gives false without calling ProtocolUtils.
        return response != null && expected != null && ProtocolUtils.containsSequence(response, expected);
    }

    /* 速度回复可带小数（如 "4.0"），取整数部分 */
    public int parseSpeed(byte[] response) {
        return parseValue(response);
    }

    public int parseDensity(byte[] response) {
        return parseValue(response);
    }

    /* 纸张类型回复：GAP 1，BLINE 2，CONTINUOUS 3；也可为数字 */
    public int parseLabel(byte[] response) {
        // Trimming and upper-casing first means " gap 2 mm" still maps to 1; text with none of the
        // three prefixes, such as "2", falls through to parseValue.
        String text = new String(response, StandardCharsets.UTF_8).trim().toUpperCase();
        if (text.startsWith("GAP")) {
            return 1;
        }
        if (text.startsWith("BLINE")) {
            return 2;
        }
        if (text.startsWith("CONTINUOUS")) {
            return 3;
        }
        return parseValue(response);
    }

    /* 回复中第一个十进制整数，没有则 -1 */
    public int parseValue(byte[] response) {
        return readNumber(response, 0);
    }

    /**
     * 打印状态回复：第 0 字节起始符，第 1-2 字节状态（"00" 正常），逗号后为已打印份数。
     * 读到份数时报告进度；没有份数时返回 -1。
     */
    public int decodePrintedCount(byte[] response, PrintCallback printCallback) {
        // Scanning starts at index 3, past the start byte and two status bytes; for "X00,12" the
        // comma sits at index 3 and the result is 12.
        int start = 3;
        while (start < response.length && response[start] != ',') {
            start++;
        }
        int count = readNumber(response, start);
        // onProgress fires only for a found count; with no comma, or no digits after it, the
        // result is -1 and no callback is made.
        if (count >= 0 && printCallback != null) {
            printCallback.onProgress(count);
        }
        return count;
    }

    private static int readNumber(byte[] response, int from) {
        int i = from;
        // Skips every non-digit byte before the first digit.
        while (i < response.length && (response[i] < '0' || response[i] > '9')) {
            i++;
        }
        // -1 means no digit at or after from, which also covers a from at or past the array
        // length.
        if (i >= response.length) {
            return -1;
        }
        int value = 0;
        while (i < response.length && response[i] >= '0' && response[i] <= '9') {
            // Accumulates digits until the first non-digit, so "4.0" stops at '.' and gives 4.
            value = value * 10 + (response[i] - '0');
            i++;
        }
        return value;
    }
}
