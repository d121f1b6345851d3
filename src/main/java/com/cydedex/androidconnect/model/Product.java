/*
 * Holds a product decoded by Gson, with getters that derive display values. The expiration date is
 * parsed from ISO-like text and reformatted. Project codes always come back with "none" at the
 * front, and downloads used is derived from two numeric strings.
 */
package com.cydedex.androidconnect.model;

import android.content.Context;
import android.os.Build;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Product {

    public int getId() {
        return id;
    }

    public int getCreditsRemaining() {
        return creditsRemaining;
    }

    /**
     * Returns "" for a missing date so that callers and the parser always get a string.
     */
    public String getExpirationUtcDate() {
        return expirationUtcDate != null ? expirationUtcDate : "";
    }

    /**
     * Parses the expiration in the device's first configured locale and reformats it as
     * year-month-day. The 'Z' is matched as literal text, so the time is read in the default time
     * zone. An empty or malformed value prints the stack trace and returns null.
     */
    public String getFormattedExpirationDate(Context c) {
        // Get the current locale
        Locale currentLocale;
        // Configuration.getLocales exists from API 24; older versions expose only the single
        // locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = c.getResources().getConfiguration().getLocales().get(0);
        } else {
            currentLocale = c.getResources().getConfiguration().locale;
        }
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", currentLocale);
        String formattedDate = null;
        // Format the output for readability
        try {
            Date start = iso.parse(this.getExpirationUtcDate());
            SimpleDateFormat readableFormat = new SimpleDateFormat("yyyy-MM-dd");
            formattedDate = readableFormat.format(start);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    public DownloadRequirements getDownloadRequirements() {
        return downloadRequirements;
    }

    /**
     * Returns the project codes with "none" as the first entry. A missing requirements object or
     * list gives ["none"], an empty list gets "none" added, and ["A","B"] becomes
     * ["none","A","B"]. Entries are added to the list returned by downloadRequirements, not to a
     * copy.
     */
    public ArrayList<String> getProjectCodes() {
        if (downloadRequirements == null){
            ArrayList<String> projectCodes = new ArrayList<>();
            projectCodes.add("none");
            return projectCodes;
        } else {
            ArrayList<String> projectCodes = downloadRequirements.getProjectCodes();
            if (projectCodes == null){
                projectCodes = new ArrayList<>();
                projectCodes.add("none");
            } else {
                // Check that none is the first item, then proceed with return
                if (projectCodes.isEmpty()){
                    projectCodes.add("none");
                } else if (!projectCodes.get(0).equals("none")){
                    projectCodes.add(0,"none");
                }
            }

            return projectCodes;
        }
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDownloadsRemaining() {
        return downloadsRemaining;
    }

    /**
     * Parses both strings as ints, so a limit of "100" with "40" remaining gives 60; a null or
     * non-numeric value throws NumberFormatException.
     */
    public int getDownloadsUsed() {
        return Integer.parseInt(downloadLimit) - Integer.parseInt(downloadsRemaining);
    }

    public String getDownloadLimit() {
        return downloadLimit;
    }

    int id;

    int creditsRemaining;

    String expirationUtcDate;

    String type;

    String name;

    String applicationWebsite;

    String status;

    @SerializedName("agreement_name")
    public
    String agreementName;

    DownloadRequirements downloadRequirements;

    String downloadLimit;

    String downloadLimitDuration;

    String downloadlimitResetUtcDate;

    String downloadsRemaining;

}
