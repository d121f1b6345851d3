/*
 * Checked exception that only carries a message, handed unchanged to Exception's constructor.
 */
package com.cydedex.androidconnect.Exceptions;

public class MissingFilterException extends Exception {
    public MissingFilterException(String message) {
        super(message);
    }
}
