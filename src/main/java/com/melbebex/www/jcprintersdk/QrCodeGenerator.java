/*
 * Renders text as a QR code bit matrix scaled to fit a target pixel box. The constructor fixes the
 * error-correction level and the segment flag from the parameter map. renderQrCode then encodes
 * the label with ZXing's Encoder, using hints from buildHints, and paints each dark module as a
 * square block in a BitMatrix. MARGIN, CHARACTER_SET and QRCODE_VERSION are read from the
 * inherited values map at render time, not at construction.
 */
package com.melbebex.www.jcprintersdk;

import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class QrCodeGenerator extends PrinterBase {
    public boolean encodeSegment;

    public ErrorCorrectionLevel errorCorrection;

    public QrCodeGenerator(Map<String, Object> parameters) {
        super(parameters);
        ErrorCorrectionLevel level = null;
        if (parameters != null) {
            Object data = parameters.get("ERROR_CORRECTION");
            if (data instanceof ErrorCorrectionLevel) {
                level = (ErrorCorrectionLevel) data;
            } else if (data instanceof Integer) {
                ErrorCorrectionLevel[] levels = ErrorCorrectionLevel.values();
                // An Integer is an index into ErrorCorrectionLevel.values(), whose declaration
                // order is L, M, Q, H; an index outside 0..3 throws
                // ArrayIndexOutOfBoundsException.
                level = levels[(int) data];
            }
        }
        // A null map, a missing key or an unsupported type falls back to L.
        if (level == null) {
            level = ErrorCorrectionLevel.L;
        }
        errorCorrection = level;

        // Each accepted form is reduced to one boolean. Text goes through BooleanParser with false
        // as the default, and empty or blank text leaves obj null.
        EncodingSegment obj = null;
        if (parameters != null) {
            Object code = parameters.get("ENCODING_SEGMENT");
            if (code != null) {
                if (code instanceof EncodingSegment) {
                    obj = new EncodingSegment(((EncodingSegment) code).enabled);
                } else if (code instanceof Boolean) {
                    obj = new EncodingSegment((boolean) code);
                } else if (code instanceof HexInt) {
                    obj = new EncodingSegment(((HexInt) code).value != 0);
                } else if (code instanceof Integer) {
                    obj = new EncodingSegment((int) code != 0);
                } else if (code instanceof NameFilters) {
                    NameFilters encodeType = ((NameFilters) code);
                    if (!TextUtils.isEmpty(encodeType.text)) {
                        boolean use = BooleanParser.parse(encodeType.text, false);
                        obj = new EncodingSegment(use);
                    }
                } else if (code instanceof String) {
                    String cmd = (String) code;
                    cmd = cmd.trim();
                    if (!TextUtils.isEmpty(cmd)) {
                        boolean use = BooleanParser.parse(cmd, false);
                        obj = new EncodingSegment(use);
                    }
                }
            }
        }
        // Null, empty text and unsupported types all end up as false.
        encodeSegment = obj != null && obj.enabled;
    }

    @Override
    public final String getLabel(String args) {
        // Null or empty input becomes a single space, so the encoder always receives some content.
        if (TextUtils.isEmpty(args)) {
            return " ";
        }
        return args;
    }

    public final PrinterModelHolder renderQrCode(String args, int width, int height) {
        BarcodeFormat format = BarcodeFormat.QR_CODE;
        String label = getLabel(args);

        try {
            QRCode code = Encoder.encode(label, errorCorrection, buildHints(label));
            // The cast expects an Integer; any other MARGIN type throws ClassCastException, which
            // the catch below turns into an empty holder.
            Integer margin = (Integer) values.get("MARGIN");
            if (margin == null) {
                margin = 0;
            }

            ByteMatrix result = code.getMatrix();
            int midType = result.getWidth();
            int type = result.getHeight();
            int doubleMargin = margin << 1;
            int tempHeight = doubleMargin + type;
            // module size in output pixels
            int qrcodeSize = Math.max(1, Math.min(width / (midType + doubleMargin), height / tempHeight));
            // Painting starts one scaled margin in from the top and from the left.
            int outputX = margin * qrcodeSize;
            // create bitmap
            BitMatrix newResult = new BitMatrix((midType + doubleMargin) * qrcodeSize, tempHeight * qrcodeSize);
            int outputY = outputX;

            for (int i = 0; i < type; i++) {
                int outputX2 = outputX;

                for (int j = 0; j < midType; j++) {
                    // ByteMatrix.get takes the column first; a value of 1 marks a dark module.
                    if (result.get(j, i) == 1) {
                        newResult.setRegion(outputX2, outputY, qrcodeSize, qrcodeSize);
                    }
                    outputX2 += qrcodeSize;
                }

                outputY += qrcodeSize;
            }
            return new PrinterModelHolder(newResult);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any encoding failure returns a holder with a null matrix instead of throwing.
        return new PrinterModelHolder(null);
    }

    public final Map<EncodeHintType, Object> buildHints(String data) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        Object margin = values.get("MARGIN");
        if (margin != null) {
            hints.put(EncodeHintType.MARGIN, margin);
        } else {
            // With no MARGIN, the hint defaults to 0, the same default renderQrCode uses.
            hints.put(EncodeHintType.MARGIN, 0);
        }

        Object characterSet = values.get("CHARACTER_SET");
        if (characterSet != null) {
            hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        } else {
            data = getLabel(data);
            // ISO-8859-1 is used unless some character is at or above U+0100. Example: "café"
            // stays ISO-8859-1 because é is U+00E9, while text containing any CJK character
            // switches to UTF-8.
            boolean iso = TextUtils.isEmpty(data) || !Pattern.compile("[\u0100-\uffff]").matcher(data).find();
            if (iso) {
                hints.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
            } else {
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            }
        }

        hints.remove("MARGIN");
        Object qrCodeVersion = values.get("QRCODE_VERSION");
        if (qrCodeVersion != null) {
            hints.put(EncodeHintType.QR_VERSION, qrCodeVersion);
        }

        // The error-correction level is passed both as the Encoder argument and as this hint.
        hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
        // The served zxing has no segment hint, so encodeSegment is not handed on.
        return hints;
    }
}
