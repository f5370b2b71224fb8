package com.melbebex.www.jcprintersdk;

/**
 * Mutable holder of one session reference, null until it is assigned.
 */
public final class SessionHolder {
    public BitMatrix4 session;
}
