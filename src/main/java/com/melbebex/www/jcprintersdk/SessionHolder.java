/*
 * Holds one mutable BitMatrix reference in the public field session.
 */
package com.melbebex.www.jcprintersdk;

import com.google.zxing.common.BitMatrix;

public final class SessionHolder {
    public BitMatrix session;
}
