package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.Product;

import java.util.ArrayList;

public class ProductsResponseEvent extends AResponseEvent
{
    private ArrayList<Product> mProducts;

    /** ProductsResponseEvent Constructor
     * @param products The List of API Products
     * @param requester a tag to identify the requesting Object while responding to them
     */
    public ProductsResponseEvent(ArrayList<Product> products, Object requester, Object originalRequest) {
        // The originalRequest goes into mRequest so receivers can match the response to its
        // request.
        mProducts = products;
        mRequester = requester;
        mRequest = originalRequest;
    }

    public ArrayList<Product> getProducts() { return this.mProducts; }
}
