/*
 * Encodes a text label as a single-row BitMatrix of bar modules for a one-dimensional barcode
 * format. The constructor takes the format from its argument, then from the hints entry "FORMAT",
 * then defaults to CODE_128. encodeToMatrix passes the label through the encoder's prepare step
 * and encodes the prepared text with a fresh encoder from createEncoder. If that throws, it
 * retries with a Code 128 encoder; a holder wrapping null means no bars were produced.
 */
package com.melbebex.www.jcprintersdk;

import android.text.TextUtils;

import app.encode.hint.BarcodeFormat;

import com.google.zxing.common.BitMatrix;

import java.util.Map;

public final class BarcodeWriter3 extends PrinterBase {

	public BarcodeFormat format;

	public BarcodeWriter3(BarcodeFormat format, Map<String, Object> hints) {
		super(hints);
		// The hints are consulted only when no format was passed in.
		if (format == null && hints != null)
			format = (BarcodeFormat) hints.get("FORMAT");
		if (format == null)
			format = BarcodeFormat.CODE_128;
		this.format = format;
	}

	public final PrinterModelHolder encodeToMatrix(
			String label, int width, int height) {
		label = getLabel(label);
		boolean codes[] = null;
		BarcodeEncoder writer;

		writer = createEncoder();
		// prepare may rewrite the label, and its text, not the caller's, is what gets encoded from
		// here on.
		EncodeResult result = writer.prepare(label);
		label = result.text;
		try {
			writer = createEncoder();
			codes = writer.encode(label);
		} catch (Throwable e) {
			try {
				writer = new Code128Encoder2();
				codes = writer.encode(label);
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
		}

		if (codes == null)
			return new PrinterModelHolder(null);

		try {
			int length = codes.length;
			// One column per module, one row high; x1 and x2 advance together, so codes {true,
			// false, true} set columns 0 and 2.
			BitMatrix annotation = new BitMatrix(length, 1);
			int x1 = 0;
			int x2 = 0;
			while (x2 < length) {
				if (codes[x2])
					annotation.setRegion(x1, 0, 1, 1);
				++x2;
				++x1;
			}
			return new PrinterModelHolder(annotation);
		} catch (Exception e) {
			e.printStackTrace();
			return new PrinterModelHolder(null);
		}
	}

	public final BarcodeEncoder createEncoder() {
		switch(this.format) {
		case CODE_39:
			return new Code39Encoder2();
		case ITF:
			return new Interleaved25Encoder();
		case EAN_13:
			return new Ean13Encoder();
		case EAN_8:
			return new Ean8Writer();
		case UPC_A:
			return new UpcAWriter();
		case UPC_E:
			return new OneDimensionalWriter.UpcEEncoder();
		case ISBN:
			return new Ean13Encoder.IsbnEncoder();
		case CODABAR:
			return new CodabarEncoder2();
		case CODE_93:
			return new Code39Encoder2.Code93Encoder();
		case ECODE_39:
			return new Code39Encoder2.Ecode39Encoder();
		case ITF_14:
			return new Interleaved25Encoder.ITF14Encoder();
		case CHINA_POST:
			return new Interleaved25Encoder.ChinaPostEncoder();
		case MATRIX_25:
			return new Interleaved25Encoder.Matrix25Encoder();
		case INDUSTRIAL_25:
			return new Interleaved25Encoder.Industrial25Encoder();
		case CODE_128:
		default:
			return new Code128Encoder2();
		}
	}

	@Override
	public final String getLabel(String sourceLabel){
		return TextUtils.isEmpty(sourceLabel)?"":sourceLabel;
	}

}
