/*
 * Wraps one BitMatrix in a final field set once by the constructor.
 */
package com.melbebex.www.jcprintersdk;

import com.google.zxing.common.BitMatrix;

/**
 * Holds a single {@link BitMatrix}.
 */
public final class PrinterModelHolder {
    
    public final BitMatrix model;
    
    public PrinterModelHolder(BitMatrix model) {
        this.model = model;
    }
}
