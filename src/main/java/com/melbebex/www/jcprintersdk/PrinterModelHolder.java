package com.melbebex.www.jcprintersdk;

/**
 * Holds a single {@link BitMatrix3}.
 */
public final class PrinterModelHolder {
    
    /**
     * Assigned only in the constructor and never reassigned.
     */
    public final BitMatrix3 model;
    
    public PrinterModelHolder(BitMatrix3 model) {
        this.model = model;
    }
}
