package com.melbebex.www.jcprintersdk;

import com.google.zxing.datamatrix.encoder.InterleavedSymbolInfo;

/**
 * A Data Matrix symbol size given with its Reed-Solomon block sizes (data and error codewords per
 * block), which zxing's SymbolInfo keeps and hands to its error correction.
 */
public class PrinterProfile extends InterleavedSymbolInfo {
    public PrinterProfile(boolean rectangular, int dataCapacity, int errorCodewords, int matrixWidth, int matrixHeight,
                          int dataRegions, int rsBlockData, int rsBlockError) {
        super(rectangular, dataCapacity, errorCodewords, matrixWidth, matrixHeight, dataRegions, rsBlockData, rsBlockError);
    }
}
