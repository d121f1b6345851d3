/*
 * Empty abstract base type with no fields or methods.
 */
package com.cydedex.androidconnect.model;

public abstract class ADownloadSize {
}
