package com.melbebex.www.jcprintersdk;

import com.google.zxing.datamatrix.encoder.SymbolInfo;

/**
 * A Data Matrix symbol size given with its Reed-Solomon block sizes (data and error codewords per
 * block).
 */
public class PrinterProfile extends SymbolInfo {
    public final int rsBlockData;
    public final int rsBlockError;

    public PrinterProfile(boolean rectangular, int dataCapacity, int errorCodewords, int matrixWidth, int matrixHeight,
                          int dataRegions, int rsBlockData, int rsBlockError) {
        super(rectangular, dataCapacity, errorCodewords, matrixWidth, matrixHeight, dataRegions);
        this.rsBlockData = rsBlockData;
        this.rsBlockError = rsBlockError;
    }
}
