/*
 * A Code 128 encoder that hands the contents unchanged to zxing's Code128Writer.
 */
package com.melbebex.www.jcprintersdk;

import com.google.zxing.oned.Code128Writer;

public final class Code128Encoder2 extends BarcodeEncoder {
    @Override
    public boolean[] encode(String contents) {
        return new Code128Writer().encode(contents);
    }
}
