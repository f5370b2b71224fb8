/*
 * Stores a width-by-height grid of byte cells as row arrays and renders it as text. The x/y
 * accessors index row y first.
 */
package com.melbebex.www.jcprintersdk;

import java.lang.reflect.Array;

public final class BitMatrix {
    // Indexed as cells[y][x]
    public final byte[][] cells;
    public final int width;
    public final int height;

    public BitMatrix(int width, int height) {
        // Creates height rows of width bytes each, all starting at 0.
        this.cells = (byte[][]) Array.newInstance(Byte.TYPE, new int[]{height, width});
        this.width = width;
        this.height = height;
    }

    public final byte getCell(int x, int y) {
        return this.cells[y][x];
    }

    public final void setCell(int x, int y, int value) {
        this.cells[y][x] = (byte) value;
    }

    public final void setCellFlag(int x, int y, boolean value) {
        this.cells[y][x] = (byte) (value ? 1 : 0);
    }

    @Override
    public final String toString() {
        // Each cell prints as two characters: 0 as " 0", 1 as " 1", any other value as two spaces,
        // and each row ends in a newline. A 2×1 grid holding 1 and 5 prints " 1  " then a newline.
        StringBuilder sb = new StringBuilder((this.width * 2) * this.height + 2);
        for (int i = 0; i < this.height; i++) {
            for (int j = 0; j < this.width; j++) {
                switch (this.cells[i][j]) {
                    case (byte) 0:
                        sb.append(" 0");
                        break;
                    case (byte) 1:
                        sb.append(" 1");
                        break;
                    default:
                        sb.append("  ");
                        break;
                }
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
