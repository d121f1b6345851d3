/*
 * Holds a board's name and description, read and written under the name and description JSON keys.
 */
package com.cydedex.androidconnect.model;

import com.google.gson.annotations.SerializedName;

public class BoardObject {

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    public BoardObject (String name, String description){

        this.name = name;
        this.description = description;
    }
}
