package com.melbebex.www.jcprintersdk;

import app.encode.hint.BarcodeFormat;
import app.encode.hint.SharedFormatException;

public class Interleaved25Encoder extends BarcodeEncoder {
    public static final int[] itfStartGuard = {1, 1, 1, 1};
    public static final int[] itfEndGuard = {2, 1, 1};
    /**
     * Each digit uses 5 widths, two of them wide (2), so every digit spans 7 modules.
     */
    public static int[][] itfPatterns = {new int[]{1, 1, 2, 2, 1}, new int[]{2, 1, 1, 1, 2}, new int[]{1, 2, 1, 1, 2}, new int[]{2, 2, 1, 1, 1}, new int[]{1, 1, 2, 1, 2}, new int[]{2, 1, 2, 1, 1}, new int[]{1, 2, 2, 1, 1}, new int[]{1, 1, 1, 2, 2}, new int[]{2, 1, 1, 2, 1}, new int[]{1, 2, 1, 2, 1}};
    public static final int[][] industrial25Patterns = {new int[]{1, 1, 1, 1, 2, 1, 2, 1, 1, 1}, new int[]{2, 1, 1, 1, 1, 1, 1, 1, 2, 1}, new int[]{1, 1, 2, 1, 1, 1, 1, 1, 2, 1}, new int[]{2, 1, 2, 1, 1, 1, 1, 1, 1, 1}, new int[]{1, 1, 1, 1, 2, 1, 1, 1, 2, 1}, new int[]{2, 1, 1, 1, 2, 1, 1, 1, 1, 1}, new int[]{1, 1, 2, 1, 2, 1, 1, 1, 1, 1}, new int[]{1, 1, 1, 1, 1, 1, 2, 1, 2, 1}, new int[]{2, 1, 1, 1, 1, 1, 2, 1, 1, 1}, new int[]{1, 1, 2, 1, 1, 1, 2, 1, 1, 1}};
    /**
     * Same widths as itfPatterns with a trailing narrow 1, so 8 modules per digit.
     */
    public static final int[][] chinaPostPatterns = {new int[]{1, 1, 2, 2, 1, 1}, new int[]{2, 1, 1, 1, 2, 1}, new int[]{1, 2, 1, 1, 2, 1}, new int[]{2, 2, 1, 1, 1, 1}, new int[]{1, 1, 2, 1, 2, 1}, new int[]{2, 1, 2, 1, 1, 1}, new int[]{1, 2, 2, 1, 1, 1}, new int[]{1, 1, 1, 2, 2, 1}, new int[]{2, 1, 1, 2, 1, 1}, new int[]{1, 2, 1, 2, 1, 1}};

    public Interleaved25Encoder() {
    }

    @Override
    public boolean[] encode(String str) {
        int length = str.length();
        // Odd lengths are rejected here; prepare pads a leading "0" before this point.
        if (length % 2 != 0) {
            throw new IllegalArgumentException("The lenght of the input should be even");
        } else if (length > 80) {
            throw new IllegalArgumentException("Requested contents should be less than 80 digits long, but got " + length);
        } else {
            // 7 modules per digit plus 4 for the start guard and 4 for the end guard. For example,
            // "1234" needs 4*7+8 = 36.
            boolean[] zArr = new boolean[((length * 7) + 8)];
            int appendPattern = BarcodeEncoder.appendPattern(zArr, 0, itfStartGuard, true) + 0;
            for (int i = 0; i < length; i += 2) {
                // A non-digit gives -1 from Character.digit, and the pattern lookup then throws
                // ArrayIndexOutOfBoundsException.
                int digit = Character.digit(str.charAt(i), 10);
                int digit2 = Character.digit(str.charAt(i + 1), 10);
                int[] iArr = new int[10];
                for (int i2 = 0; i2 < 5; i2++) {
                    // Interleaving puts the first digit's widths on the even positions (bars,
                    // since drawing starts with true) and the second digit's on the odd positions
                    // (spaces).
                    int i3 = i2 << 1;
                    iArr[i3] = itfPatterns[digit][i2];
                    iArr[i3 + 1] = itfPatterns[digit2][i2];
                }
                appendPattern += BarcodeEncoder.appendPattern(zArr, appendPattern, iArr, true);
            }
            BarcodeEncoder.appendPattern(zArr, appendPattern, itfEndGuard, true);
            return zArr;
        }
    }

    @Override
    public EncodeResult prepare(String str) {
        EncodeResult validateContent = BarcodeEncoder.prepare(BarcodeFormat.ITF, str, 80);
        // Odd-length input is padded on the left, so "123" becomes "0123".
        if (validateContent.text.length() % 2 != 0) {
            return new EncodeResult(validateContent, "0" + validateContent.text, true);
        }
        return validateContent;
    }

    public static final class ITF14Encoder extends Interleaved25Encoder {
        public ITF14Encoder() {
        }

        @Override
        public final EncodeResult prepare(String str) {
            // The limit here is 13; the 14th digit is the check digit.
            EncodeResult validateContent = BarcodeEncoder.prepare(BarcodeFormat.ITF_14, str, 13);
            String str2 = validateContent.text;
            // Shorter input is zero-padded to 13 digits and then gets a check digit. For example,
            // "12345" becomes "0000000012345" plus one digit. If SharedFormatException is thrown,
            // the padded 13 digits are kept without it.
            if (str2.length() < 13) {
                String str3 = NameFilters.repeatChar('0', 13 - str2.length()) + str2;
                try {
                    str3 = str3 + UpcAWriter.computeCheckDigit(str3);
                } catch (SharedFormatException unused) {
                }
                return new EncodeResult(validateContent, str3, true);
            } else if (str2.length() == 13) {
                try {
                    str2 = str2 + UpcAWriter.computeCheckDigit(str2);
                } catch (SharedFormatException unused2) {
                }
                return new EncodeResult(validateContent, str2, false);
            } else if (str2.length() != 14) {
                return validateContent;
            } else {
                try {
                    // For a 14-digit input whose last digit differs from the computed one, the
                    // result is a copy with the fourth constructor argument set to true.
                    if (UpcAWriter.computeCheckDigit(str2.substring(0, 13)) != str2.charAt(13)) {
                        return new EncodeResult(validateContent.format, validateContent.text, validateContent.checksumAdded, true, validateContent.startOffset, validateContent.endOffset);
                    }
                } catch (SharedFormatException unused3) {
                }
                return validateContent;
            }
        }
    }

    public static final class Industrial25Encoder extends Interleaved25Encoder {
        public static final int[] industrialStartGuard = {2, 1, 2, 1, 1, 1};
        public static final int[] industrialEndGuard = {2, 1, 1, 1, 2};

        public Industrial25Encoder() {
        }

        @Override
        public final boolean[] encode(String str) {
            int length = str.length();
            // 12 modules per digit plus 8 for the start guard and 7 for the end guard. For
            // example, "12" needs 39. There is no length check here; the 45 limit is passed
            // to prepare.
            boolean[] zArr = new boolean[((length * 12) + 15)];
            int appendPattern = BarcodeEncoder.appendPattern(zArr, 0, industrialStartGuard, true) + 0;
            for (int i = 0; i < length; i++) {
                // The index is charAt minus '0', so a non-digit falls outside 0..9 and throws.
                appendPattern += BarcodeEncoder.appendPattern(zArr, appendPattern, industrial25Patterns[str.charAt(i) - '0'], true);
            }
            BarcodeEncoder.appendPattern(zArr, appendPattern, industrialEndGuard, true);
            return zArr;
        }

        @Override
        public final EncodeResult prepare(String str) {
            return BarcodeEncoder.prepare(BarcodeFormat.INDUSTRIAL_25, str, 45);
        }
    }

    public static final class Matrix25Encoder extends Interleaved25Encoder {
        public static final int[] matrixEndGuard = {4, 1, 1, 1, 1};
        public static final int[] matrixStartGuard = {4, 1, 1, 1, 1, 1};

        public Matrix25Encoder() {
        }

        @Override
        public final boolean[] encode(String str) {
            int length = str.length();
            // 8 modules per digit plus 9 for the start guard and 8 for the end guard. For example,
            // "12" needs 33.
            boolean[] zArr = new boolean[((length * 8) + 17)];
            int appendPattern = BarcodeEncoder.appendPattern(zArr, 0, matrixStartGuard, true) + 0;
            for (int i = 0; i < length; i++) {
                appendPattern += BarcodeEncoder.appendPattern(zArr, appendPattern, chinaPostPatterns[str.charAt(i) - '0'], true);
            }
            BarcodeEncoder.appendPattern(zArr, appendPattern, matrixEndGuard, true);
            return zArr;
        }

        @Override
        public final EncodeResult prepare(String str) {
            return BarcodeEncoder.prepare(BarcodeFormat.MATRIX_25, str, 80);
        }
    }

    public static final class ChinaPostEncoder extends Interleaved25Encoder {
        public ChinaPostEncoder() {
        }

        @Override
        public final boolean[] encode(String str) {
            int length = str.length();
            // 8 modules per digit with the 4-module ITF guards on each side, and no even-length
            // rule.
            boolean[] zArr = new boolean[((length * 8) + 8)];
            int appendPattern = BarcodeEncoder.appendPattern(zArr, 0, itfStartGuard, true) + 0;
            for (int i = 0; i < length; i++) {
                appendPattern += BarcodeEncoder.appendPattern(zArr, appendPattern, Interleaved25Encoder.chinaPostPatterns[str.charAt(i) - '0'], true);
            }
            BarcodeEncoder.appendPattern(zArr, appendPattern, itfEndGuard, true);
            return zArr;
        }

        @Override
        public final EncodeResult prepare(String str) {
            return BarcodeEncoder.prepare(BarcodeFormat.CHINA_POST, str, 80);
        }
    }
}
