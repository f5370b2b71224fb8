/*
 * Checked exception that carries only a message, with no cause constructor.
 */
package com.welleno.sdk;

public class DataNullException extends Exception {
    public DataNullException(String message) {
        super(message);
    }
}
