/*
 * Holds the project codes a user may choose from and whether a download note and a project code
 * are required, exposed through read-only getters.
 */
package com.cydedex.androidconnect.model;

import java.util.ArrayList;

public class DownloadRequirements{

    ArrayList<String> projectCodes;

    boolean isNoteRequired;

    boolean isProjectCodeRequired;

    public ArrayList<String> getProjectCodes(){

        return  projectCodes;
    }

    public boolean isNoteRequired(){

        return  isNoteRequired;
    }

    public boolean isProjectCodeRequired(){

        return  isProjectCodeRequired;
    }
}
