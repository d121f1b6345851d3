package com.cydedex.androidconnect.responses;

/**
 * Asset id and artist name, both kept as strings.
 */
public class SignatureArtistResponse {
    /**
     * Do not remove. Gson specific
     */
    public String assetid;
    public String artist;
}
