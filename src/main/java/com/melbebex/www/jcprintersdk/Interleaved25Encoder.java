/*
 * Builds module arrays (one boolean per module) for 2-of-5 barcode families. prepare validates and
 * normalizes the text through BarcodeEncoder.prepare with a per-format length limit and sometimes
 * pads it or adds a check digit; encode then turns digits into a boolean array. Each encode sizes
 * the array from the total module widths of its guards and digit patterns. It writes the start
 * guard, then each digit pattern, then the end guard with appendPattern, adding each returned
 * count to the running position. Four nested subclasses reuse the shared pattern tables with their
 * own guards and limits.
 */
package com.melbebex.www.jcprintersdk;

import app.encode.hint.BarcodeFormat;
import app.encode.hint.SharedFormatException;

public class Interleaved25Encoder extends BarcodeEncoder {
    public static final int[] itfStartGuard = {1, 1, 1, 1};
    public static final int[] itfEndGuard = {2, 1, 1};
    /**
     * Ten rows indexed by digit, each holding five widths that total 7 modules.
     */
    public static int[][] itfPatterns = {new int[]{1, 1, 2, 2, 1}, new int[]{2, 1, 1, 1, 2}, new int[]{1, 2, 1, 1, 2}, new int[]{2, 2, 1, 1, 1}, new int[]{1, 1, 2, 1, 2}, new int[]{2, 1, 2, 1, 1}, new int[]{1, 2, 2, 1, 1}, new int[]{1, 1, 1, 2, 2}, new int[]{2, 1, 1, 2, 1}, new int[]{1, 2, 1, 2, 1}};
    public static final int[][] industrial25Patterns = {new int[]{1, 1, 1, 1, 2, 1, 2, 1, 1, 1}, new int[]{2, 1, 1, 1, 1, 1, 1, 1, 2, 1}, new int[]{1, 1, 2, 1, 1, 1, 1, 1, 2, 1}, new int[]{2, 1, 2, 1, 1, 1, 1, 1, 1, 1}, new int[]{1, 1, 1, 1, 2, 1, 1, 1, 2, 1}, new int[]{2, 1, 1, 1, 2, 1, 1, 1, 1, 1}, new int[]{1, 1, 2, 1, 2, 1, 1, 1, 1, 1}, new int[]{1, 1, 1, 1, 1, 1, 2, 1, 2, 1}, new int[]{2, 1, 1, 1, 1, 1, 2, 1, 1, 1}, new int[]{1, 1, 2, 1, 1, 1, 2, 1, 1, 1}};
    public static final int[][] chinaPostPatterns = {new int[]{1, 1, 2, 2, 1, 1}, new int[]{2, 1, 1, 1, 2, 1}, new int[]{1, 2, 1, 1, 2, 1}, new int[]{2, 2, 1, 1, 1, 1}, new int[]{1, 1, 2, 1, 2, 1}, new int[]{2, 1, 2, 1, 1, 1}, new int[]{1, 2, 2, 1, 1, 1}, new int[]{1, 1, 1, 2, 2, 1}, new int[]{2, 1, 1, 2, 1, 1}, new int[]{1, 2, 1, 2, 1, 1}};

    public Interleaved25Encoder() {
    }

    @Override
    public boolean[] encode(String contents) {
        int length = contents.length();
        // Odd lengths are rejected here; prepare pads a leading "0" before this point.
        if (length % 2 != 0) {
            throw new IllegalArgumentException("The lenght of the input should be even");
        } else if (length > 80) {
            throw new IllegalArgumentException("Requested contents should be less than 80 digits long, but got " + length);
        } else {
            // Each digit pair uses 14 modules and the guards add 4 plus 4, so "12" needs 2*7+8 =
            // 22 entries.
            boolean[] result = new boolean[((length * 7) + 8)];
            int pos = BarcodeEncoder.appendPattern(result, 0, itfStartGuard, true);
            for (int i = 0; i < length; i += 2) {
                // A non-digit character gives -1 from Character.digit and indexes outside
                // itfPatterns, which throws.
                int digit = Character.digit(contents.charAt(i), 10);
                int digit2 = Character.digit(contents.charAt(i + 1), 10);
                int[] encoding = new int[10];
                for (int j = 0; j < 5; j++) {
                    // The first digit's widths fill the even slots and the second digit's widths
                    // fill the odd slots of the 10-width pair pattern.
                    int index = j << 1;
                    encoding[index] = itfPatterns[digit][j];
                    encoding[index + 1] = itfPatterns[digit2][j];
                }
                pos += BarcodeEncoder.appendPattern(result, pos, encoding, true);
            }
            BarcodeEncoder.appendPattern(result, pos, itfEndGuard, true);
            return result;
        }
    }

    @Override
    public EncodeResult prepare(String contents) {
        EncodeResult prepared = BarcodeEncoder.prepare(BarcodeFormat.ITF, contents, 80);
        if (prepared.text.length() % 2 != 0) {
            // Odd lengths get a leading zero so encode sees an even count, for example "123"
            // becomes "0123".
            return new EncodeResult(prepared, "0" + prepared.text, true);
        }
        return prepared;
    }

    public static final class ITF14Encoder extends Interleaved25Encoder {
        public ITF14Encoder() {
        }

        @Override
        public final EncodeResult prepare(String contents) {
            EncodeResult prepared = BarcodeEncoder.prepare(BarcodeFormat.ITF_14, contents, 13);
            String text = prepared.text;
            // Texts shorter than 13 are left-padded with zeros to 13 and then given a computed
            // check digit, so "123" becomes "0000000000123" plus its check digit.
            if (text.length() < 13) {
                String padded = NameFilters.repeatChar('0', 13 - text.length()) + text;
                try {
                    padded = padded + UpcAWriter.computeCheckDigit(padded);
                } catch (SharedFormatException unused) {
                }
                return new EncodeResult(prepared, padded, true);
            } else if (text.length() == 13) {
                try {
                    text = text + UpcAWriter.computeCheckDigit(text);
                } catch (SharedFormatException unused2) {
                }
                // A 13-digit text gets its check digit appended, but unlike the padded case the
                // result is built with false as the third argument.
                return new EncodeResult(prepared, text, false);
            } else if (text.length() != 14) {
                // Lengths above 14 pass through unchanged.
                return prepared;
            } else {
                try {
                    if (UpcAWriter.computeCheckDigit(text.substring(0, 13)) != text.charAt(13)) {
                        // A 14-digit text whose last digit differs from the computed check digit
                        // keeps its text but is rebuilt with the fourth flag set to true; the
                        // other fields are copied from prepared.
                        return new EncodeResult(prepared.format, prepared.text, prepared.checksumAdded, true, prepared.startOffset, prepared.endOffset);
                    }
                } catch (SharedFormatException unused3) {
                }
                return prepared;
            }
        }
    }

    public static final class Industrial25Encoder extends Interleaved25Encoder {
        public static final int[] industrialStartGuard = {2, 1, 2, 1, 1, 1};
        public static final int[] industrialEndGuard = {2, 1, 1, 1, 2};

        public Industrial25Encoder() {
        }

        @Override
        public final boolean[] encode(String contents) {
            int length = contents.length();
            // 12 modules per digit plus 8 for the start guard and 7 for the end guard. For
            // example, "12" needs 39. There is no length check here; the 45 limit is passed
            // to prepare.
            boolean[] result = new boolean[((length * 12) + 15)];
            int pos = BarcodeEncoder.appendPattern(result, 0, industrialStartGuard, true);
            for (int i = 0; i < length; i++) {
                // Subtracting '0' maps '0'..'9' to row 0..9; any other character indexes outside
                // the table and throws.
                pos += BarcodeEncoder.appendPattern(result, pos, industrial25Patterns[contents.charAt(i) - '0'], true);
            }
            BarcodeEncoder.appendPattern(result, pos, industrialEndGuard, true);
            return result;
        }

        @Override
        public final EncodeResult prepare(String contents) {
            return BarcodeEncoder.prepare(BarcodeFormat.INDUSTRIAL_25, contents, 45);
        }
    }

    public static final class Matrix25Encoder extends Interleaved25Encoder {
        public static final int[] matrixEndGuard = {4, 1, 1, 1, 1};
        public static final int[] matrixStartGuard = {4, 1, 1, 1, 1, 1};

        public Matrix25Encoder() {
        }

        @Override
        public final boolean[] encode(String contents) {
            int length = contents.length();
            // Each digit pattern is 8 modules, the start guard 9 and the end guard 8, so "12"
            // needs 2*8+17 = 33 entries.
            boolean[] result = new boolean[((length * 8) + 17)];
            int pos = BarcodeEncoder.appendPattern(result, 0, matrixStartGuard, true);
            for (int i = 0; i < length; i++) {
                pos += BarcodeEncoder.appendPattern(result, pos, chinaPostPatterns[contents.charAt(i) - '0'], true);
            }
            BarcodeEncoder.appendPattern(result, pos, matrixEndGuard, true);
            return result;
        }

        @Override
        public final EncodeResult prepare(String contents) {
            return BarcodeEncoder.prepare(BarcodeFormat.MATRIX_25, contents, 80);
        }
    }

    public static final class ChinaPostEncoder extends Interleaved25Encoder {
        public ChinaPostEncoder() {
        }

        @Override
        public final boolean[] encode(String contents) {
            int length = contents.length();
            // Reuses the 8-module digit patterns with the 4-module ITF guards, so "12" needs 2*8+8
            // = 24 entries.
            boolean[] result = new boolean[((length * 8) + 8)];
            int pos = BarcodeEncoder.appendPattern(result, 0, itfStartGuard, true);
            for (int i = 0; i < length; i++) {
                pos += BarcodeEncoder.appendPattern(result, pos, Interleaved25Encoder.chinaPostPatterns[contents.charAt(i) - '0'], true);
            }
            BarcodeEncoder.appendPattern(result, pos, itfEndGuard, true);
            return result;
        }

        @Override
        public final EncodeResult prepare(String contents) {
            return BarcodeEncoder.prepare(BarcodeFormat.CHINA_POST, contents, 80);
        }
    }
}
