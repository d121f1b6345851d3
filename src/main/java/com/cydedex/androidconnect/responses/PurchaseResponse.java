/*
 * Receives a customer's previous purchases from Gson through the previous_purchases field, and the
 * list starts empty.
 */
package com.cydedex.androidconnect.responses;

import com.cydedex.androidconnect.model.PurchaseItem;

import java.util.ArrayList;

public class PurchaseResponse {
    /**
     * DO NOT REMOVE, NEEDED BY GSON
     */
    ArrayList<PurchaseItem> previous_purchases = new ArrayList<>();


    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<PurchaseItem> getPurchases() {
        return previous_purchases;
    }
}
