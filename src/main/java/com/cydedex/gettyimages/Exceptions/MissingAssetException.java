/*
 * Checked exception that carries only a message string.
 */
package com.cydedex.gettyimages.Exceptions;

public class MissingAssetException extends Exception {

    public MissingAssetException(String s)
    {
        super(s);
    }
}
