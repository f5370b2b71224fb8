/*
 * Checked exception carrying only a message, thrown by CheckDigit on non-digit input.
 */
package com.melbebex.www.jcprintersdk;

/**
 * 条码内容不合法
 */
public class BarcodeException extends Exception {
    public BarcodeException(String message) {
        super(message);
    }
}
