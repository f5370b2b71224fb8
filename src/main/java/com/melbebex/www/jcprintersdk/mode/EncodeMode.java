/*
 * Four constants: AUTO plus the TEXT, BYTE and NUMERIC modes.
 */
package com.melbebex.www.jcprintersdk.mode;

public enum EncodeMode {
    AUTO,

    TEXT,
    BYTE,
    NUMERIC
}
