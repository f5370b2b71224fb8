/*
 * Encodes text as an Aztec symbol with ZXing's Aztec Encoder, then scales the module matrix into a
 * centred BitMatrix of the requested size. The five-argument encode does all the work. The
 * four-argument form passes null hints, so the defaults apply: ISO-8859-1 charset, error
 * correction 33 and layer count 0.
 */
package com.melbebex.www.jcprintersdk;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Renders Aztec code contents into a {@link BitMatrix}.
 */
public final class AztecWriter implements Writer {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents,
                            BarcodeFormat format,
                            int width,
                            int height,
                            Map<EncodeHintType,?> hints) {
        Charset charset = Charset.forName("ISO_8859_1");
        int errorCorrection = 33;
        int layers = 0;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                charset = Charset.forName(
                        hints.get(EncodeHintType.CHARACTER_SET).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                errorCorrection = Integer.parseInt(
                        hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
                layers =
                        Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
            }
        }
        // Hints are parsed before this check, so a malformed ERROR_CORRECTION or AZTEC_LAYERS
        // value throws NumberFormatException even when the format is wrong.
        if (format != BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        }
        BitMatrix matrix = Encoder.encode(contents.getBytes(charset), errorCorrection, layers).getMatrix();
        if (matrix == null) {
            throw new IllegalStateException();
        }

        int originalWidth = matrix.getWidth();
        int originalHeight = matrix.getHeight();
        // The output is never smaller than the symbol, so a request below the matrix size gives
        // the matrix size at scale 1.
        int scaleX = Math.max(width, originalWidth);
        int scaleY = Math.max(height, originalHeight);
        // The scale is the largest whole number that fits both axes; a 15x15 symbol in a 100x80
        // request gives min(100/15, 80/15) = min(6, 5) = 5.
        int scale = Math.min(scaleX / originalWidth, scaleY / originalHeight);
        // Leftover space is split evenly to centre the symbol; in that example the y pad is (80 -
        // 75) / 2 = 2 and the x pad is (100 - 75) / 2 = 12.
        int yOutputPad = (scaleY - originalHeight * scale) / 2;
        int xOutputPad = (scaleX - originalWidth * scale) / 2;

        BitMatrix output = new BitMatrix(scaleX, scaleY);
        for (int inputY = 0, outputY = yOutputPad; inputY < originalHeight; inputY++, outputY += scale) {
            for (int inputX = 0, outputX = xOutputPad; inputX < originalWidth; inputX++, outputX += scale) {
                if (matrix.get(inputX, inputY)) {
                    // Each set module becomes a scale-by-scale square, and unset modules stay
                    // clear in the new matrix.
                    output.setRegion(outputX, outputY, scale, scale);
                }
            }
        }
        return output;
    }

}
