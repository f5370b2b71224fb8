package com.melbebex.www.jcprintersdk;

import com.google.zxing.datamatrix.encoder.InterleavedSymbolInfo;

/**
 * A Data Matrix symbol size given with its Reed-Solomon block sizes (data and error codewords per
 * block).
 */
public class PrinterProfile extends InterleavedSymbolInfo {
    public final int rsBlockData;
    public final int rsBlockError;

    public PrinterProfile(boolean rectangular, int dataCapacity, int errorCodewords, int matrixWidth, int matrixHeight,
                          int dataRegions, int rsBlockData, int rsBlockError) {
        super(rectangular, dataCapacity, errorCodewords, matrixWidth, matrixHeight, dataRegions, rsBlockData, rsBlockError);
        this.rsBlockData = rsBlockData;
        this.rsBlockError = rsBlockError;
    }
}
