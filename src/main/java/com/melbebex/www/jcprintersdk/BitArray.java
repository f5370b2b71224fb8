package com.melbebex.www.jcprintersdk;

import java.util.Arrays;

/**
 * A simple, fast array of bits, represented compactly by an array of ints internally.
 */
public final class BitArray implements Cloneable {
  public int[] bits;
  public int size;

  public BitArray() {
    this.size = 0;
    this.bits = new int[1];
  }

  
  public BitArray(int[] bits, int size) {
    this.bits = bits;
    this.size = size;
  }

  /**
   * @param i bit to get
   * @return true iff bit i is set
   */
  public final boolean getBit(int i) {
    // Bit i is stored in word i / 32 at position i & 31, lowest bit first; for example, bit 37 is
    // bit 5 of bits[1].
    return (bits[i / 32] & (1 << (i & 0x1F))) != 0;
  }

  /**
   * @return The number of bytes needed to hold the bits.
   */
  public final int getSizeInBytes() {
    // Rounds up to whole bytes, so 9 bits need 2 bytes and 0 bits need 0.
    return (size + 7) / 8;
  }

  public final void ensureCapacity(int size) {
    // bits.length << 5 is the capacity in bits. The array grows to just enough words (33 bits need
    // 2 ints), and old words are copied so set bits survive.
    if (size > bits.length << 5) {
      int[] newBits = new int[(size + 31) / 32];
      System.arraycopy(bits, 0, newBits, 0, bits.length);
      bits = newBits;
    }
  }

  /**
   * Appends the lowest {@code numBits} bits of {@code value}, most significant first.
   */
  public final void appendBits(int value, int numBits) {
    if (numBits < 0 || numBits > 32) {
      throw new IllegalArgumentException("Num bits must be between 0 and 32");
    }
    // Reserves room once, so the per-bit appends below do not reallocate.
    ensureCapacity(size + numBits);
    for (int numBitsLeft = numBits; numBitsLeft > 0; --numBitsLeft) {
      appendBit(((value >> (numBitsLeft - 1)) & 0x01) == 1);
    }
  }

  /**
   * Append the bits from "other".
   */
  public final void appendBitArray(BitArray other) {
    int otherSize = other.size;
    ensureCapacity(size + otherSize);
    for (int i = 0; i < otherSize; ++i) {
      appendBit(other.getBit(i));
    }
  }

  @Override
  public final Object clone() {
    return new BitArray(bits.clone(), size);
  }
  
  /**
   * @param bit {@code true} for 1, {@code false} for 0
   */
  public final void appendBit(boolean bit) {
    ensureCapacity(size + 1);
    if (bit) {
      // A false bit is never written. New words from ensureCapacity start at zero.
      bits[size / 32] |= (1 << (size & 0x1F));
    }
    ++size;
  }

  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof BitArray)) {
      return false;
    }
    BitArray other = (BitArray) o;
    return size == other.size && Arrays.equals(bits, other.bits);
  }

  @Override
  public final int hashCode() {
    return 31 * size + Arrays.hashCode(bits);
  }

  @Override
  public final String toString() {
    StringBuilder result = new StringBuilder(size);
    for (int i = 0; i < size; i++) {
      // A space comes before every group of 8 bits, including the first.
      if ((i & 0x07) == 0) {
        result.append(' ');
      }
      result.append(getBit(i) ? 'X' : '.');
    }
    return result.toString();
  }
}
