/*
 * Gson-serialized request body for creating an account; the name, country and phone fields start
 * with fixed defaults, and only the credentials come from the caller.
 */
package com.cydedex.androidconnect.model;

import com.google.gson.annotations.SerializedName;

public class AccountCreationPayload {

    @SerializedName("name_first")
    String nameFirst = "First";

    @SerializedName("name_last")
    String nameLast = "Last";

    @SerializedName("billing_country_iso_alpha_3")
    String billingCountryIsoAlpha3 = "USA";

    @SerializedName("name_middle")
    String nameMiddle = "Middle";

    String password;

    String username;

    @SerializedName("email_address")
    String emailAddress;

    @SerializedName("phone_number")
    String phoneNumber = "5555551234";

    public AccountCreationPayload(String password, String username) {
        this.password = password;
        this.username = username;
        // The username also serves as the email address.
        this.emailAddress = username;
    }

}
