/*
 * Holds two byte arrays as a fixed pair, keeping the references passed to the constructor.
 */
package com.melbebex.www.jcprintersdk;

public final class BytePair {
    public final byte[] first;
    public final byte[] second;

    public BytePair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }
}
