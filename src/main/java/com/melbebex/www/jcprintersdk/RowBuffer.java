/*
 * Holds a fixed set of ScanLine rows and expands them into a byte matrix, repeating each row
 * vertically and each pixel horizontally, with the row order flipped.
 */
package com.melbebex.www.jcprintersdk;

public final class RowBuffer {

    public final ScanLine[] rows;
    public final int moduleHeight;
    public final int rowCount;
    public int currentIndex;

    public RowBuffer(int rowCount, int moduleHeight) {
        this.rows = new ScanLine[rowCount];
        for (int i=0, len=rows.length; i<len; i++) {
            this.rows[i] = new ScanLine((moduleHeight+4)*17+1);
        }
        // Stored as the constructor's moduleHeight times 17, e.g. 2 gives 34, while each ScanLine
        // was sized (2 + 4) * 17 + 1 = 103.
        this.moduleHeight = moduleHeight*17;
        this.rowCount = rowCount;
        this.currentIndex = -1;
    }

    /**
     * currentIndex starts at -1, so it must be moved into 0..rowCount-1 before this is called.
     */
    public ScanLine getCurrentRow() {
        return rows[currentIndex];
    }

    public byte[][] toByteMatrix(int moduleWidth, int moduleHeight) {
        int sh = rowCount*moduleHeight;
        int sw = this.moduleHeight*moduleWidth;
        byte[][] matrix = new byte[sh][sw];
        for(int y=0; y<sh; y++){
            int dy = sh-y-1; // rows are written in reverse (vertical flip)
            int row = y/moduleHeight;
            ScanLine srcRow = rows[row];
            int w1 = srcRow.pixels.length*moduleWidth;
            byte[] dstRow = new byte[w1];
            for(int x=0; x<w1; x++){
                dstRow[x] = srcRow.pixels[x/moduleWidth];
            }
            matrix[dy] = dstRow;
        }
        return matrix;
    }
}
