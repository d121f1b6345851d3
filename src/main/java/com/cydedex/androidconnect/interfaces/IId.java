package com.cydedex.androidconnect.interfaces;

/**
 * <code>IId</code> provides an interface to return ids of objects
 */
public interface IId {

    /**
     * Id of the object.
     * @return <code>String</code> id.
     */
    public String getId();
}
