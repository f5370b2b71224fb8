/*
 * Turns an 8-digit EAN-8 string into a 67-module bar pattern. prepare normalises input first: it
 * zero-pads short text and adds or corrects the check digit with UpcAWriter.computeCheckDigit, so
 * shorter input can reach the exact 8 characters that encode requires.
 */
package com.melbebex.www.jcprintersdk;

import app.encode.hint.BarcodeFormat;
import app.encode.hint.SharedFormatException;

/**
 * Encodes an EAN-8 code from a string contents (8 digits).
 */
public final class Ean8Writer extends OneDimensionalWriter {
    @Override
    public final boolean[] encode(String contents) {
        int length = contents.length();
        if (length != 8) {
            throw new IllegalArgumentException("Requested contents should be 8 digits long, but got " + contents.length());
        }
        // The 67 modules are a 3-module guard, four 7-module digits, a 5-module middle guard, four
        // more digits and a closing guard: 3 + 28 + 5 + 28 + 3.
        boolean[] result = new boolean[67];
        int pos = 0;

        pos += BarcodeEncoder.appendPattern(result, pos, OneDimensionalWriter.START_PATTERN, true);
        for (int i = 0; i <= 3; i++) {
            // Only the length is checked above, so a non-digit character makes parseInt throw
            // NumberFormatException.
            int digit = Integer.parseInt(contents.substring(i, i + 1));
            pos += BarcodeEncoder.appendPattern(result, pos, OneDimensionalWriter.DIGIT_PATTERNS[digit], false);
        }
        pos += BarcodeEncoder.appendPattern(result, pos, OneDimensionalWriter.MIDDLE_PATTERN, false);
        for (int i = 4; i <= 7; i++) {
            int digit = Integer.parseInt(contents.substring(i, i + 1));
            // Right-half digits start on a bar (true) while left-half digits start on a space
            // (false), which mirrors the same digit table for the right half.
            pos += BarcodeEncoder.appendPattern(result, pos, OneDimensionalWriter.DIGIT_PATTERNS[digit], true);
        }
        BarcodeEncoder.appendPattern(result, pos, OneDimensionalWriter.START_PATTERN, true);
        return result;
    }

    @Override
    public final EncodeResult prepare(String contents) {
        EncodeResult result = BarcodeEncoder.prepare(BarcodeFormat.EAN_8, contents, 8);
        String text = result.text;
        int length = text.length();
        if (length < 7) {
            StringBuilder sb = new StringBuilder(text);
            // Pads on the left to 7 digits before the check digit is added; for example "123"
            // becomes "0000123" followed by its computed check digit.
            sb.insert(0, NameFilters.repeatChar('0', 7 - length));
            text = sb.toString();
            try {
                // If the check digit cannot be computed, the padded 7-digit text is kept without
                // one.
                text = text + UpcAWriter.computeCheckDigit(text);
            } catch (SharedFormatException ignored) {
            }
            result = new EncodeResult(result, text, true);
        } else if (length == 7) {
            try {
                text = text + UpcAWriter.computeCheckDigit(text);
            } catch (SharedFormatException ignored) {
            }
            result = new EncodeResult(result, text, false);
        } else if (length == 8) {
            try {
                // An 8-digit input keeps its first 7 digits and has a mismatched final digit
                // replaced by the computed one; longer input passes through unchanged.
                char checkDigit = UpcAWriter.computeCheckDigit(text.substring(0, 7));
                char lastDigit = text.charAt(7);
                if (checkDigit != lastDigit) {
                    result = new EncodeResult(result, text.substring(0, 7) + checkDigit);
                }
            } catch (SharedFormatException ignored) {
            }
        }
        return result;
    }

}
