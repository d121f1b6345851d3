package com.cydedex.androidconnect.responses;

import com.cydedex.androidconnect.model.Product;

import java.util.ArrayList;

/**
 * Null when the JSON has no products key.
 */
public class ProductsResponse {

    public ArrayList<Product> products;

    /**
     * DO NOT REMOVE. NEEDED BY GSON
     */

}
