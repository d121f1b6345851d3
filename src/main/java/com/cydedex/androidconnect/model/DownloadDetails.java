/*
 * Cleans up download notes and a project code, turning an empty note or the code "none" into null.
 */
package com.cydedex.androidconnect.model;

public class DownloadDetails {

    String download_notes;
    String project_code;

    public DownloadDetails(String notes, String code){

        download_notes = notes.equals("") ? null : notes;
        project_code = !code.equals("none") ? code : null;
    }
}
