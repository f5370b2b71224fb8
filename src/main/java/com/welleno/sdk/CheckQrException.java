/*
 * Checked exception that carries only a message, with no cause constructor.
 */
package com.welleno.sdk;

public class CheckQrException extends Exception {
    public CheckQrException(String message) {
        super(message);
    }
}
