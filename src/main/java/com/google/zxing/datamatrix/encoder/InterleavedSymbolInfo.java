package com.google.zxing.datamatrix.encoder;

/**
 * Opens zxing's SymbolInfo constructor that takes the Reed-Solomon block sizes, which is
 * package-private there, to the printer SDK's symbol sizes (PrinterProfile).
 */
public class InterleavedSymbolInfo extends SymbolInfo {
    public InterleavedSymbolInfo(boolean rectangular, int dataCapacity, int errorCodewords, int matrixWidth, int matrixHeight,
                                 int dataRegions, int rsBlockData, int rsBlockError) {
        super(rectangular, dataCapacity, errorCodewords, matrixWidth, matrixHeight, dataRegions, rsBlockData, rsBlockError);
    }
}
