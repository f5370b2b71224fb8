/*
 * Encodes UPC-A by completing the 12-digit code and passing it with a leading 0 to Ean13Encoder.
 * prepare first normalizes user text, padding it and adding or correcting the check digit.
 */
package com.melbebex.www.jcprintersdk;

import app.encode.hint.BarcodeFormat;
import app.encode.hint.SharedFormatException;

/**
 * Encodes UPC-A barcode contents.
 */
public final class UpcAWriter extends BarcodeEncoder {

  public final Ean13Encoder encoder;

  public UpcAWriter() {
    encoder = new Ean13Encoder();
  }

  /**
   * Weights the digits 3, 1, 3, ... from the left and returns the digit that brings the sum to a
   * multiple of 10. For example, 03600029145 sums to 58, giving 2; any non-digit throws
   * SharedFormatException.
   */
  public static char computeCheckDigit(String contents) throws SharedFormatException {
    int checkDigit = 0;
    int sum = 0;

    for (int i = 0; i < contents.length(); ++i) {
      int digit = contents.charAt(i) - 48;
      if (digit >= 0 && digit <= 9) {
        int weight;
        if ((i & 1) != 0) {
          weight = 1;
        } else {
          weight = 3;
        }

        sum += weight * digit;
      } else {
        throw SharedFormatException.getInstance();
      }
    }

    int remainder = 10 - sum % 10;
    if (remainder != 10) {
      checkDigit = remainder;
    }

    return (char)(checkDigit + 48);
  }

  @Override
  public final boolean[] encode(String contents) {
    Ean13Encoder encoder = this.encoder;
    String text;
    if (contents == null) {
      text = "";
    } else {
      text = contents;
    }

    int length = text.length();
    if (length == 11) {
      int sum = 0;

      for (int i = 0; i < 11; ++i) {
        sum += (text.charAt(i) - 48) * (i % 2 == 0 ? 3 : 1);
      }

      // Computes the same check digit inline without validating digits: (1000 - 58) % 10 = 2 for
      // the example above. A 12-digit value is used as given.
      contents = StringUtil.toBuilder(text).append((1000 - sum) % 10).toString();
    } else {
      if (length != 12) {
        throw new IllegalArgumentException("Requested contents should be 11 or 12 digits long, but got " + text.length());
      }

      contents = text;
    }

    return encoder.encode("0" + contents);
  }

  @Override
  public final EncodeResult prepare(String contents) {
    EncodeResult result = prepare(BarcodeFormat.UPC_A, contents, 12);
    contents = result.text;
    if (contents.length() < 11) {
      // Short input is left-padded with zeros to 11 digits before the check digit is added. For
      // non-digit text the exception is ignored, so no check digit is added.
      contents = NameFilters.repeatChar('0', 11 - contents.length()) + contents;

      try {
        contents = contents + computeCheckDigit(contents);
      } catch (SharedFormatException e) {
      }

      result = new EncodeResult(result, contents, true);
    } else if (contents.length() == 11) {
      try {
        contents = contents + computeCheckDigit(contents);
      } catch (SharedFormatException e) {
      }

      result = new EncodeResult(result, contents, false);
    } else if (contents.length() == 12) {
      char checkDigit;
      try {
        // A wrong twelfth digit is replaced by the computed one; input longer than 12 passes
        // through unchanged.
        checkDigit = computeCheckDigit(contents.substring(0, 11));
        if (checkDigit != contents.charAt(11)) {
          result = new EncodeResult(result, contents.substring(0, 11) + checkDigit);
        }
      } catch (SharedFormatException e) {
      }
    }

    return result;
  }
}
