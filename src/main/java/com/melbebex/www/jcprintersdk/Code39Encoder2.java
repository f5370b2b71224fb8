package com.melbebex.www.jcprintersdk;

import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;

public class Code39Encoder2 extends BarcodeEncoder {
    @Override
    public boolean[] encode(String contents) {
        return new Code39Writer().encode(contents);
    }

    public static final class Code93Encoder extends BarcodeEncoder {
        @Override
        public boolean[] encode(String contents) {
            return new Code93Writer().encode(contents);
        }
    }

    /**
     * Full ASCII Code 39: characters outside the basic set are written as shift pairs.
     */
    public static final class Ecode39Encoder extends Code39Encoder2 {
    }
}
