package com.melbebex.www.jcprintersdk;

/**
 * A polynomial over a {@link GaloisField}, coefficients from the highest degree down.
 */
public final class GaloisPoly {
    public final GaloisField field;
    public final int[] coefficients;

    public GaloisPoly(GaloisField field, int[] coefficients) {
        this.field = field;
        this.coefficients = coefficients;
    }
}
