/*
 * Cleans up barcode payload strings before printing. Each symbology has a validate method that
 * returns a status code, mostly 0 acceptable, 1 wrong length or check digit, 2 unsupported
 * characters, 3 both, 4 blank, and a format method that runs it and repairs the string according
 * to that code. formatBarcode and validateBarcode dispatch on the TYPE_ constants. The repairs
 * share helpers: truncateTo80 caps the length, the replace methods substitute characters, and the
 * numeric symbologies rebuild a fixed-length body and append a digit from computeCheckDigit. All
 * members are static and no state is kept between calls.
 */
package com.melbebex.www.jcprintersdk.barcode;

import com.melbebex.www.jcprintersdk.CheckDigit;
import com.melbebex.www.jcprintersdk.StringUtil;
import com.melbebex.www.jcprintersdk.UpcECheckDigits;
import com.melbebex.www.jcprintersdk.BarcodeException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Desc 格式化条形码数据
 */

public class BarcodeFormatter {

    // 条形码类型
    public static final int TYPE_CODE128 = 20;
    /**
     * These values, 20 to 28, are the keys that formatBarcode and validateBarcode switch on; any
     * other int reaches their default branches.
     */
    public static final int TYPE_UPC_A = 21;
    public static final int TYPE_EAN_8 = 22;
    public static final int TYPE_EAN_13 = 23;
    public static final int TYPE_UPC_E = 24;
    public static final int TYPE_CODE39 = 25;
    public static final int TYPE_CODE39_SPACE = 26;
    public static final int TYPE_CODABAR = 27;
    public static final int TYPE_ITF = 28;

    /**
     * CODE 128 格式化，非ASCII字符替换为 '?'，长度截取至80
     */
    public static String formatCode128(String str) {
        if (str == null || "".equals(str.trim())) {
            return "0";
        }
        // Blank input has already become "0". Status 0 passes the text unchanged, 1 (over 80
        // chars) only truncates, and 2 or 3 first replace each char above 127 with '?' and then
        // truncate, so "café" becomes "caf?".
        switch (validateCode128(str)) {
            case 0:
                return str;
            case 2:
            case 3:
                return truncateTo80(replaceNonAscii(str, '?'));
            case 1:
                return truncateTo80(str);
            default:
                return "0";
        }
    }

    /**
     * CODE 128 校验
     * 1 : 字符长度有误
     * 2 ： 存在非ASCII字符(大于127)
     * 3 ： 字符长度有误，存在非ASCII字符(大于127)
     * 4 : 空
     * 0 ： 符合要求
     */
    public static int validateCode128(String str) {
        if (str == null || "".equals(str.trim())) {
            return 4;
        }
        int inputLen = str.length();
        // After the blank check the length is at least 1, so this branch runs only for more than
        // 80 chars; it still scans for chars above 127, so over-long text reports 1 or 3.
        if (inputLen < 1 || inputLen > 80) {
            int nonAscii = 0;
            for (int i = 0; i < inputLen; i++) {
                char c = str.charAt(i);
                if (c > 127) {
                    nonAscii = 1;
                    break;
                }
            }
            return nonAscii == 0 ? 1 : 3;
        }
        // Within 1 to 80 chars the scan stops at the first char above 127, giving 2; pure ASCII
        // gives 0.
        int checkValue = 0;
        for (int j = 0; j < inputLen; j++) {
            char c2 = str.charAt(j);
            if (c2 > 127) {
                checkValue = 1;
                break;
            }
        }
        return checkValue == 0 ? 0 : 2;
    }

    /**
     * 按条码类型格式化
     */
    public static String formatBarcode(int type, String str) {
        switch (type) {
            case TYPE_CODE128:
                return formatCode128(str);
            case TYPE_CODE39:
                return formatCode39(str);
            case TYPE_CODE39_SPACE:
                return formatCode39Space(str);
            case TYPE_UPC_A:
                return formatUpcA(str);
            case TYPE_UPC_E:
                return formatUpcE(str);
            case TYPE_EAN_13:
                return formatEan13(str);
            case TYPE_EAN_8:
                return formatEan8(str);
            case TYPE_CODABAR:
                return formatCodabar(str);
            case TYPE_ITF:
                return formatItf(str);
            default:
                // default其余类型，返回最大长度80的字符串
                return truncateTo80(str);
        }
    }

    /**
     * 按条码类型校验
     * 3 : 字符长度有误，存在不受支持的字符
     * 2 ： 存在不受支持的字符
     * 1 : 字符长度有误
     * 0 ： 符合要求
     * 4 : 空
     * -1 : 未知类型
     */
    public static int validateBarcode(int type, String str) {
        // Only null is rejected here; blank strings reach the per-type validators, each of which
        // returns 4 for them. An unknown type gives -1 for any non-null string.
        if (str == null) {
            return 4;
        }
        switch (type) {
            case TYPE_CODE128:
                return validateCode128(str);
            case TYPE_CODE39:
                return validateCode39(str);
            case TYPE_CODE39_SPACE:
                return validateCode39Space(str);
            case TYPE_UPC_A:
                return validateUpcA(str);
            case TYPE_UPC_E:
                return validateUpcE(str);
            case TYPE_EAN_13:
                return validateEan13(str);
            case TYPE_EAN_8:
                return validateEan8(str);
            case TYPE_CODABAR:
                return validateCodabar(str);
            case TYPE_ITF:
                return validateItf(str);
            default:
                return -1;
        }
    }

    /**
     * CODE 39 格式化，不支持的字符替换为 "0"
     */
    public static String formatCode39(String str) {
        if (str == null || "".equals(str.trim())) {
            return "0";
        }
        // Chars outside A-Z, 0-9, $ % + - / . and whitespace are each replaced with "0" before
        // truncation; lowercase letters count as unsupported, so "ab-1" becomes "00-1".
        switch (validateCode39(str)) {
            case 0:
                return str;
            case 1:
                return truncateTo80(str);
            case 2:
            case 3:
                return truncateTo80(replaceInvalidChars(str, "[^A-Z0-9$%+\\-/.\\s]{1,1}", "0"));
            default:
                return "0";
        }
    }

    /**
     * CODE 39 校验
     * 3 ： 长度超过80个，存在不受CODE 39码支持的字符
     * 2 ： 存在不受CODE 39码支持的字符
     * 1 : 长度超过80个
     * 4 : 空
     * 0 ： 符合要求
     */
    public static int validateCode39(String str) {
        if (str == null || "".equals(str.trim())) {
            return 4;
        }
        int inputLen = str.length();
        // The same character class decides both branches; the length only chooses between 0/2 and
        // 1/3. The pattern is compiled on every call.
        if (inputLen != 0 && inputLen <= 80) {
            Matcher matcher = Pattern.compile("[A-Z0-9$%+\\-/.\\s]*").matcher(str);
            return matcher.matches() ? 0 : 2;
        } else {
            Matcher matcher = Pattern.compile("[A-Z0-9$%+\\-/.\\s]*").matcher(str);
            return matcher.matches() ? 1 : 3;
        }
    }

    /**
     * CODE 39 (含空格) 格式化，不支持的字符替换为 "0"
     */
    public static String formatCode39Space(String str) {
        if (str == null || "".equals(str.trim())) {
            return "0";
        }
        switch (validateCode39Space(str)) {
            case 0:
                return str;
            case 1:
                return truncateTo80(str);
            case 2:
            case 3:
                return truncateTo80(replaceInvalidChars(str, "[^A-Z0-9 $%+\\-/.\\s]{1,1}", "0"));
            default:
                return "0";
        }
    }

    /**
     * CODE 39 (含空格) 校验
     * 3 ： 长度超过80个，存在不受CODE 39码支持的字符
     * 2 : 存在不受CODE 39码支持的字符
     * 1 : 长度超过80个
     * 4 : 空
     * 0 ： 符合要求
     */
    public static int validateCode39Space(String str) {
        if (str == null || "".equals(str.trim())) {
            return 4;
        }
        int len = str.length();
        if (len != 0 && len <= 80) {
            // The literal space in this class is also matched by \s, so the accepted characters
            // equal those of CODE 39.
            Matcher matcher = Pattern.compile("[A-Z0-9 $%+\\-/.\\s]*").matcher(str);
            return matcher.matches() ? 0 : 2;
        } else {
            Matcher matcher = Pattern.compile("[A-Z0-9 $%+\\-/.\\s]*").matcher(str);
            return matcher.matches() ? 1 : 3;
        }
    }

    /**
     * CODABAR 格式化，补全起止符，不支持的字符替换为 "0"
     */
    public static String formatCodabar(String input) {
        int inputLen = input == null ? 0 : input.length();
        // Starts as "A00A"; in the branch for three or more chars with guards at both ends it
        // becomes the text between them, and it is returned only for a status other than 0, 2 or
        // 3.
        String fallback = "A00A";
        if (input == null || "".equals(input.trim())) {
            return "A00A";
        }
        String finalStr;
        // A single guard letter is wrapped around "00" with no A-D rewrite, so "T" gives "T00T";
        // any other single char is sanitized and followed by "0", so "7" gives "70" and "x" gives
        // "00".
        if (input.length() == 1) {
            if (input.matches("[ABCDTN*E]")) {
                finalStr = input + "00" + input;
            } else {
                finalStr = replaceInvalidChars(input, "[^0-9$+\\-/.:]{1,1}", "0") + "0";
            }
        } else {
            String start = input.substring(0, 1);
            int lastIndex = inputLen - 1;
            String end = input.substring(lastIndex, inputLen);
            // With two chars, both guards give start+"00"+start ("AB" to "A00A"), a leading guard
            // gives start+end+"0"+start ("A5" to "A50A"), a trailing guard alone is sanitized
            // ("5B" to "50"), and two non-guards pass through. The start letter is then mapped to
            // A-D, so "T5" ends as "A50A".
            if (input.length() == 2) {
                if (start.matches("[ABCDTN*E]") && end.matches("[ABCDTN*E]")) {
                    input = start + "00" + start;
                } else if (start.matches("[ABCDTN*E]")) {
                    input = start + end + "0" + start;
                } else if (end.matches("[ABCDTN*E]")) {
                    input = replaceInvalidChars(input, "[^0-9$+\\-/.:]{1,1}", "0");
                }
                input = normalizeCodabarGuard(input, start);
            } else if (start.matches("[ABCDTN*E]")) {
                if (!end.matches("[ABCDTN*E]")) {
                    input = start + replaceInvalidChars(input.substring(1, inputLen), "[^0-9$+\\-/.:]{1,1}", "0") + start;
                } else {
                    fallback = input.substring(1, lastIndex);
                    if (fallback.length() == 1) {
                        input = start + fallback + "0" + end;
                    }
                }
            }
            // validateCodabar strips the ends only when both are the same guard letter, so for
            // mismatched guards such as "A50B" the guard letters themselves are tested against the
            // character class.
            int state = validateCodabar(input);
            String guard = input.substring(0, 1);
            int len = input.length();
            if (state == 0) {
                return normalizeCodabarGuard(input, guard);
            }
            if (state != 2 && state != 3) {
                return fallback;
            }
            // For status 2 or 3 with a leading guard, the interior is sanitized and wrapped in the
            // start letter on both ends, replacing any different end guard: "A1x2B" gives "A102A".
            // Without a leading guard every unsupported char becomes "0", so "12x" gives "120".
            if (guard.matches("[ABCDTN*E]")) {
                String body = input.substring(1, len - 1);
                finalStr = normalizeCodabarGuard(guard + replaceInvalidChars(body, "[^0-9$+\\-/.:]{1,1}", "0") + guard, guard);
            } else {
                finalStr = replaceInvalidChars(input, "[^0-9$+\\-/.:]{1,1}", "0");
            }
        }
        return finalStr;
    }

    /**
     * NW7 (CODABAR) 条形码校验
     *
     * 4 : 空
     * 0 : 符合标准
     * 2 ：存在不受CODABAR码支持的字符
     */
    public static int validateCodabar(String input) {
        int state;
        if (input == null || "".equals(input.trim())) {
            return 4;
        }
        int len = input.length();
        String start = input.substring(0, 1);
        // A single char, or a string whose ends are not the same guard letter, is checked whole;
        // for a pair like "A12A" only "12" is checked. Only 0, 2 and 4 are returned.
        if (len == 1) {
            state = StringUtil.matchesRegex("[0-9$+\\-/.:]*", 2, input) ? 0 : 2;
        } else {
            String end = input.substring(len - 1, len);
            if (!start.equals(end) || !start.matches("[ABCDTN*E]")) {
                state = StringUtil.matchesRegex("[0-9$+\\-/.:]*", 2, input) ? 0 : 2;
            } else {
                input = input.substring(1, len - 1);
                state = StringUtil.matchesRegex("[0-9$+\\-/.:]*", 2, input) ? 0 : 2;
            }
        }
        return state;
    }

    /**
     * 将起止符 T/N/[*]/E 替换为对应的 A/B/C/D
     */
    public static String normalizeCodabarGuard(String str, String guardChar) {
        if (str == null || "".equals(str.trim())) {
            return "A00A";
        }
        // Every occurrence of the guard letter is replaced, not just the two ends; a guard of A-D
        // or any other char leaves the string as it is, and blank input returns "A00A".
        if (guardChar.equals("T")) {
            str = str.replace("T", "A");
        } else if (guardChar.equals("N")) {
            str = str.replace("N", "B");
        } else if (guardChar.equals("*")) {
            str = str.replace("*", "C");
        } else if (guardChar.equals("E")) {
            str = str.replace("E", "D");
        }
        return str;
    }

    /**
     * 截取前80个字符，空值返回 "0"
     */
    public static String truncateTo80(String str) {
        if (str == null || "".equals(str.trim())) {
            return "0";
        }
        int len = str.length();
        return len > 80 ? str.substring(0, 80) : str;
    }

    /**
     * 格式化为以 '0' 开头的7位数字并追加校验位
     */
    public static String formatEan8(String str) {
        if (str == null || "".equals(str.trim())) {
            return "00000000";
        }
        int formatState = validateEan8(str);
        char start = str.charAt(0);
        int len = str.length();
        switch (formatState) {
            case 0:
                return str;
            default:
                String padded;
                // Every status except 0 rebuilds a 7-char body led by '0' (char code 48). A
                // different first char gets "0" prepended and the text cut or right-padded to 6,
                // so "1234" gives "0123400"; a leading '0' keeps the text cut or padded to 7, so
                // "0123" gives "0123000". Non-digits then become '0' and the check digit is
                // appended.
                if (start != 48) {
                    if (len > 6) {
                        padded = "0" + str.substring(0, 6);
                    } else {
                        int remains = 6 - len;
                        StringBuilder zeros = new StringBuilder();
                        if (remains != 0) {
                            for (int i = 0; i < remains; i++) {
                                zeros.append("0");
                            }
                        }
                        padded = "0" + str + zeros.toString();
                    }
                } else if (len > 7) {
                    padded = str.substring(0, 7);
                } else {
                    int emp = 7 - len;
                    StringBuilder zeros = new StringBuilder();
                    if (emp != 0) {
                        for (int i = 0; i < emp; i++) {
                            zeros.append("0");
                        }
                    }
                    padded = str + zeros.toString();
                }
                padded = replaceNonDigits(padded);
                return padded + computeCheckDigit(TYPE_EAN_8, padded);
        }
    }

    /**
     * Code EAN8 校验 (须以 '0' 开头)
     */
    public static int validateEan8(String str) {
        if (str == null || "".equals(str.trim())) {
            return 4;
        }
        int len = str.length();
        String checkChar;
        // Seven digits pass only with a leading '0', else 1; eight digits also need a last digit
        // equal to computeCheckDigit of the first seven, else 1. A non-digit at either length
        // gives 2, and any other length gives 1 or 3.
        if (len == 7) {
            if (StringUtil.matchesRegex("[0-9]+", 2, str)) {
                return str.charAt(0) == 48 ? 0 : 1;
            } else {
                return 2;
            }
        }
        if (len == 8) {
            if (StringUtil.matchesRegex("[0-9]+", 2, str)) {
                checkChar = str.substring(7, 8);
                return checkChar.equals(computeCheckDigit(TYPE_EAN_8, str.substring(0, 7)) + "") ? (str.charAt(0) == 48 ? 0 : 1) : 1;
            } else {
                return 2;
            }
        }
        return StringUtil.matchesRegex("[0-9]+", 2, str) ? 1 : 3;
    }

    /**
     * Blank input gives twelve zeros; otherwise validateUpcA's status picks the repair in
     * formatWithCheckDigit, with a target length of 12.
     */
    public static String formatUpcA(String str) {
        if (str == null || "".equals(str.trim())) {
            return "000000000000";
        }
        int state = validateUpcA(str);
        return formatWithCheckDigit(str, "000000000000", state, 12, TYPE_UPC_E);
    }

    /**
     * Code UPCA 校验
     */
    public static int validateUpcA(String str) {
        if (str == null || "".equals(str.trim())) {
            return 4;
        }
        int len = str.length();
        // Eleven digits are accepted with no check digit; twelve must end in the digit computed
        // from the first eleven, else 1.
        if (len == 11) {
            return StringUtil.matchesRegex("[0-9]+", 2, str) ? 0 : 2;
        } else {
            String checkChar;
            if (len == 12) {
                if (StringUtil.matchesRegex("[0-9]+", 2, str)) {
                    checkChar = str.substring(11, 12);
                    return checkChar.equals(computeCheckDigit(TYPE_UPC_A, str.substring(0, 11)) + "") ? 0 : 1;
                } else {
                    return 2;
                }
            } else {
                return StringUtil.matchesRegex("[0-9]+", 2, str) ? 1 : 3;
            }
        }
    }

    /**
     * Blank input gives thirteen zeros; otherwise validateEan13's status picks the repair, with a
     * target length of 13.
     */
    public static String formatEan13(String str) {
        if (str == null || "".equals(str.trim())) {
            return "0000000000000";
        }
        int state = validateEan13(str);
        return formatWithCheckDigit(str, "0000000000000", state, 13, TYPE_UPC_E);
    }

    /**
     * Code EAN13 校验
     */
    public static int validateEan13(String str) {
        if (str == null || "".equals(str.trim())) {
            return 4;
        }
        String checkChar;
        int len = str.length();
        // Twelve digits pass with no check digit; thirteen must end in the digit computed from the
        // first twelve.
        if (len == 12) {
            return StringUtil.matchesRegex("[0-9]+", 2, str) ? 0 : 2;
        }
        if (len == 13) {
            if (StringUtil.matchesRegex("[0-9]+", 2, str)) {
                checkChar = str.substring(12, 13);
                return checkChar.equals(computeCheckDigit(TYPE_EAN_13, str.substring(0, 12)) + "") ? 0 : 1;
            } else {
                return 2;
            }
        }
        return StringUtil.matchesRegex("[0-9]+", 2, str) ? 1 : 3;
    }

    /**
     * 格式化为8位并补全校验位，空值返回 "00000000"
     */
    public static String formatUpcE(String str) {
        if (str == null || "".equals(str.trim())) {
            return "00000000";
        }
        int formatState = validateUpcE(str);
        return formatWithCheckDigit(str, "00000000", formatState, 8, TYPE_UPC_E);
    }

    /**
     * Code UPCE 校验 (根据字符串长度判断合法性)
     */
    public static int validateUpcE(String str) {
        if (str == null || "".equals(str.trim())) {
            return 4;
        }
        int len = str.length();
        String checkChar;
        // Seven digits pass; eight must end in the digit computed from the first seven; any other
        // length gives 1, or 3 with a non-digit.
        if (len == 7) {
            return StringUtil.matchesRegex("[0-9]+", 2, str) ? 0 : 2;
        } else if (len == 8) {
            if (!StringUtil.matchesRegex("[0-9]+", 2, str)) {
                return 2;
            }
            checkChar = str.substring(7, 8);
            return checkChar.equals(computeCheckDigit(TYPE_UPC_E, str.substring(0, 7)) + "") ? 0 : 1;
        } else {
            if (!StringUtil.matchesRegex("[0-9]+", 2, str)) {
                return 3;
            }
            return 1;
        }
    }

    /**
     * 计算校验位，长度不为 7/11/12 或计算失败时返回 -1
     */
    public static int computeCheckDigit(int barcodeType, String str) {
        // Only bodies of 7, 11 or 12 chars are computed; other lengths give -1, and so does a
        // BarcodeException, after its stack trace is printed. Callers append the int as text, so a
        // failure ends the barcode with "-1", and validators comparing one char against it never
        // match. For TYPE_EAN_8 the body passes through UpcECheckDigits.expandUpcE first; other
        // types go to CheckDigit directly.
        int len = str.length();
        int checkDigit = -1;
        if (len == 7 || len == 11 || len == 12) {
            try {
                checkDigit = barcodeType == TYPE_EAN_8 ? CheckDigit.calculateCheckDigit(UpcECheckDigits.expandUpcE(str)) : CheckDigit.calculateCheckDigit(str);
            } catch (BarcodeException e) {
                e.printStackTrace();
            }
        }
        return checkDigit;
    }

    /**
     * Status 0 returns the input, 1 goes to ensureCheckDigit, 2 or 3 to padAndCheck, and any other
     * status returns fallback.
     */
    public static String formatWithCheckDigit(String str, String fallback, int state, int charCount, int type) {
        switch (state) {
            case 0:
                return str;
            case 1:
                return ensureCheckDigit(str, charCount, type);
            case 2:
            case 3:
                return padAndCheck(str, charCount, type);
            default:
                return fallback;
        }
    }

    /**
     * 非数字替换为 '0'，补齐或截取到 charCount - 1 位后追加校验位
     */
    public static String padAndCheck(String str, int charCount, int type) {
        // Non-digits become '0' with no change in length, then the body is cut or right-padded to
        // charCount - 1 before the digit is appended; with charCount 13, "12a4" becomes "1204"
        // plus eight zeros and the check digit.
        int len = str.length();
        String digits = replaceNonDigits(str);
        String padded;
        if (len >= charCount) {
            padded = digits.substring(0, charCount - 1);
        } else {
            int padding = charCount - 1 - len;
            StringBuilder zeros = new StringBuilder();
            if (padding != 0) {
                for (int i = 0; i < padding; i++) {
                    zeros.append("0");
                }
            }
            padded = digits + zeros.toString();
        }
        return padded + computeCheckDigit(type, padded);
    }

    /**
     * Maps statuses as the CODE 39 formatters do, with the caller giving the pattern of bad chars,
     * their replacement and the value for other statuses.
     */
    public static String formatWithFallback(String str, String fallback, int state, String invalidPattern, String replacement) {
        switch (state) {
            case 0:
                return str;
            case 1:
                return truncateTo80(str);
            case 2:
            case 3:
                str = replaceInvalidChars(str, invalidPattern, replacement);
                return truncateTo80(str);
            default:
                return fallback;
        }
    }

    /**
     * ITF码格式化，奇数位长度前补 "0"，长度超过 80 则截取前80个
     */
    public static String formatItf(String input) {
        int inputLen;
        String finalStr;
        String padding;
        if (input == null || "".equals(input.trim())) {
            return "00";
        } else {
            inputLen = input.length();
            int state = validateItf(input);
            // Statuses 0 and 1 share the length rule below; 2 and 3 first turn non-digits into
            // '0'. Text over 80 chars is cut to 80, an even count, while an odd length of at most
            // 80 gets "0" through StringUtil.prependPadding.
            switch (state) {
                case 0:
                    finalStr = input;
                    break;
                case 1:
                    finalStr = input;
                    break;
                case 2:
                case 3:
                    finalStr = replaceNonDigits(input);
                    if (inputLen > 80) {
                        finalStr = finalStr.substring(0, 80);
                    } else if (inputLen % 2 != 0) {
                        padding = "0";
                        finalStr = StringUtil.prependPadding(padding, finalStr);
                    }
                    return finalStr;
                default:
                    finalStr = "00";
                    return finalStr;
            }
            if (inputLen > 80) {
                finalStr = finalStr.substring(0, 80);
            } else if (inputLen % 2 != 0) {
                padding = "0";
                finalStr = StringUtil.prependPadding(padding, finalStr);
            }
            return finalStr;
        }
    }

    /**
     * INTERLEAVED 2 OF 5 条形码校验
     *
     * 3：长度有误，存在不受支持的字符
     * 2：存在不受支持的字符
     * 0：长度为不超过80的偶数，且均为数字
     * 1：长度为奇数或超过80
     * 4：空
     */
    public static int validateItf(String input) {
        if (input == null || "".equals(input.trim())) {
            return 4;
        }
        int len = input.length();
        if (len == 0 || len % 2 != 0 || len > 80) {
            return StringUtil.matchesRegex("[0-9]+", 2, input) ? 1 : 3;
        }
        return StringUtil.matchesRegex("[0-9]+", 2, input) ? 0 : 2;
    }

    /**
     * 补齐或截取到 charCount 位，并保证最后一位为正确的校验位
     */
    public static String ensureCheckDigit(String str, int charCount, int type) {
        // At exactly charCount the last char is kept if it equals the computed digit and replaced
        // otherwise; longer text is cut to charCount - 1 and given a new digit; shorter text is
        // right-padded with zeros, so charCount 8 and "12345" give "1234500" plus its digit.
        int len = str.length();
        if (len == charCount) {
            int head = charCount - 1;
            String s = str.substring(head, charCount);
            return s.equals(computeCheckDigit(type, str.substring(0, head)) + "") ? str : str.substring(0, head) + computeCheckDigit(type, str.substring(0, head));
        }
        if (len > charCount) {
            String s = str.substring(0, charCount - 1);
            return s + computeCheckDigit(type, s);
        }
        int padding = charCount - 1 - len;
        StringBuilder zeros = new StringBuilder();
        for (int i = 0; i < padding; ++i) {
            zeros.append("0");
        }
        String padded = str + zeros.toString();
        return padded + computeCheckDigit(type, padded);
    }




//    #####################################  util  ##################################################

    public static String replaceInvalidChars(String str, String invalidPattern, String replacement) {
        // The pattern is compiled on each call and every match is replaced; replaceAll gives $ and
        // \ in the replacement a special meaning.
        Pattern pattern = Pattern.compile(invalidPattern);
        Matcher matcher = pattern.matcher(str);
        return matcher.replaceAll(replacement);
    }

    /**
     * Each char outside '0'-'9' (codes 48 to 57) becomes '0' and the length is kept, which
     * padAndCheck depends on; blank input is returned unchanged.
     */
    public static String replaceNonDigits(String input) {
        if (input == null || "".equals(input.trim())) {
            return input;
        }
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] < 48 || chars[i] > 57) {
                chars[i] = '0';
            }
        }
        String output = new String(chars);
        return output;
    }

    public static String replaceNonAscii(String input, char c) {
        if (input == null || "".equals(input.trim())) {
            return input;
        }
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] > 127) {
                chars[i] = c;
            }
        }
        input = new String(chars);
        return input;
    }
}
