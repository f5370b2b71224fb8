/*
 * Holds two byte arrays by reference as given, plus static helpers that score runs of equal cells
 * in a cell matrix and test whether a span of a row or column holds any cell equal to 1.
 */
package com.melbebex.www.jcprintersdk;

public class ArrayPair {
  public final byte[] primary;
  public final byte[] secondary;

  public ArrayPair(byte[] primary, byte[] secondary) {
    this.primary = primary;
    this.secondary = secondary;
  }

  // Penalty for runs of five or more equal cells along each row or column.
  public static int runPenalty(BitMatrix array, boolean vertical) {
    int length  = vertical ? array.height : array.width;
    int max  = vertical ? array.width : array.height;
    byte[][] matrix = array.cells;
    int penalty = 0;

    for(int i = 0; i < length; ++i) {
      // Starting at -1 makes the first cell open a new run; a run of 5 adds 3, and a run of 7 adds
      // 7 - 5 + 3 = 5.
      byte lastValue = -1;
      int numSameBitCells = 0;
      for(int j = 0; j < max; ++j) {
        byte bit = vertical ? matrix[i][j] : matrix[j][i];
        if (bit == lastValue) {
          ++numSameBitCells;
        } else {
          if (numSameBitCells >= 5) {
            penalty += numSameBitCells - 5 + 3;
          }

          lastValue = bit;
          numSameBitCells = 1;
        }
      }

      // Scores the run that reaches the end of the line, which the inner loop never closes.
      if (numSameBitCells >= 5) {
        penalty += numSameBitCells - 5 + 3;
      }
    }

    return penalty;
  }

  /**
   * Indices outside the array are skipped, so an empty or fully out-of-range span returns true.
   */
  public static boolean isRangeClear(byte[] array, int start, int end) {
    for(int i = start; i < end; ++i) {
      if (i >= 0 && i < array.length) {
        byte v = array[i];
        if (v == 1) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Only the row index is bounds-checked; col must be valid in every row visited.
   */
  public static boolean isColumnRangeClear(byte[][] array, int col, int start, int end) {
    for(int i = start; i < end; ++i) {
      if (i >= 0 && i < array.length) {
        byte v = array[i][col];
        if (v == 1) {
          return false;
        }
      }
    }

    return true;
  }
}
