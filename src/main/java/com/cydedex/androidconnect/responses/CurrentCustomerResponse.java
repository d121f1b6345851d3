package com.cydedex.androidconnect.responses;

/**
 * JSON keys map straight onto these field names.
 */
public class CurrentCustomerResponse{
    /*{
      "user_name": "testusername",
      "email_address": ...,
      "is_active": true
    }*/

    /**
     * DO NOT REMOVE, NEEDED BY GSON
     */

    String user_name;
    String email_address;
    Boolean is_active;


    public String getUserName() {
        return user_name;
    }

    public String getEmailAddress() {
        return email_address;
    }

    /**
     * Boxed Boolean, null when is_active is absent, so check it before unboxing.
     */
    public Boolean getIsActive() {
        return is_active;
    }
}
