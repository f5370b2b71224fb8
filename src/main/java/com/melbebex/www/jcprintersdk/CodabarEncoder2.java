/*
 * A Codabar encoder that hands the contents unchanged to zxing's CodaBarWriter.
 */
package com.melbebex.www.jcprintersdk;

import com.google.zxing.oned.CodaBarWriter;

public final class CodabarEncoder2 extends BarcodeEncoder {
    @Override
    public boolean[] encode(String contents) {
        return new CodaBarWriter().encode(contents);
    }
}
