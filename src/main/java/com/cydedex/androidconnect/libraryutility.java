/*
 * Single static helper that takes nothing and always returns 1.
 */
package com.cydedex.androidconnect;

public class libraryutility {
    public static int doSomething() {
        return 1;
    }
}
