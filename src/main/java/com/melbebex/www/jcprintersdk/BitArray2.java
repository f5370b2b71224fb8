/*
 * Growable sequence of bits packed into int words, with bit i stored at bit (i & 31) of word i /
 * 32. Bits are only appended, one at a time, from the low bits of an int, or from another array,
 * and are read back by index. size counts the bits written, while the word array may hold more.
 */
package com.melbebex.www.jcprintersdk;

import java.util.Arrays;

public final class BitArray2 implements Cloneable {
  public int[] bits;
  public int size;

  public BitArray2() {
    this.size = 0;
    this.bits = new int[1];
  }

  public void appendBit(boolean bit) {
    this.ensureCapacity(this.size + 1);
    if (bit) {
      this.bits[this.size / 32] |= 1 << (this.size & 31);
    }

    ++this.size;
  }

  public int sizeInBytes() {
    // Rounds up: 9 bits need 2 bytes.
    return (this.size + 7) / 8;
  }

  /**
   * Grows to exactly enough words for size bits, so appending bit by bit reallocates once per 32
   * bits; appendBits and appendBitArray pre-size to avoid that.
   */
  public final void ensureCapacity(int size) {
    if (size > this.bits.length * 32) {
      int[] newBits = new int[(size + 31) / 32];
      System.arraycopy(this.bits, 0, newBits, 0, this.bits.length);
      this.bits = newBits;
    }

  }

  // Appends the lowest numBits bits of value, most significant first.
  public void appendBits(int value, int numBits) {
    // Example: value 5 with numBits 3 appends 1, 0, 1; numBits 0 appends nothing.
    if (numBits >= 0 && numBits <= 32) {
      this.ensureCapacity(this.size + numBits);

      for (int numBitsLeft = numBits; numBitsLeft > 0; numBitsLeft--) {
        this.appendBit((value >> numBitsLeft - 1 & 1) == 1);
      }

    } else {
      throw new IllegalArgumentException("Num bits must be between 0 and 32");
    }
  }

  public void appendBitArray(BitArray2 other) {
    int otherSize = other.size;
    this.ensureCapacity(this.size + otherSize);

    for(int i = 0; i < otherSize; ++i) {
      this.appendBit(other.getBit(i));
    }

  }

  public boolean getBit(int i) {
    return ((this.bits[i / 32] & (1 << (i & 31))) != 0);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder(this.size / 8 + this.size + 1);

    for(int i = 0; i < this.size; ++i) {
      // A space precedes every group of eight bits, so 10 set bits print as " XXXXXXXX XX".
      if ((i & 7) == 0) {
        builder.append(' ');
      }

      builder.append(this.getBit(i) ? 'X' : '.');
    }

    return builder.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof BitArray2)) {
      return false;
    } else {
      BitArray2 other = (BitArray2)o;
      return this.size == other.size && Arrays.equals(this.bits, other.bits);
    }
  }

  @Override
  public int hashCode() {
    return 31 * this.size + Arrays.hashCode(this.bits);
  }

  @Override
  public Object clone() {
    // The word array is cloned, so the copy does not share storage, whereas the two-argument
    // constructor keeps the array it is given.
    return new BitArray2(this.bits.clone(), this.size);
  }

  public BitArray2(int[] bits, int size) {
    this.bits = bits;
    this.size = size;
  }
}
