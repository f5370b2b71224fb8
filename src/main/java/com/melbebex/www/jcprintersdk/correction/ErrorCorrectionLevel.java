/*
 * Pairs each level with a two-bit code. VALUES is ordered so that its index equals the code, which
 * lets forBits map a code back; codes outside 0–3 throw.
 */
package com.melbebex.www.jcprintersdk.correction;

public enum ErrorCorrectionLevel {
    L(0x01),
    M(0x00),
    Q(0x03),
    H(0x02);

    /**
     * Levels indexed by their bit value.
     */
    public static final ErrorCorrectionLevel[] VALUES = {M, L, H, Q};

    public final int bits;

    ErrorCorrectionLevel(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return bits;
    }

    public static ErrorCorrectionLevel forBits(int bits) {
        if (bits < 0 || bits >= VALUES.length) {
            throw new IllegalArgumentException();
        }
        return VALUES[bits];
    }
}
