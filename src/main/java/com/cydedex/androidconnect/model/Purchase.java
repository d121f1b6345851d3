package com.cydedex.androidconnect.model;

/**
 * A purchase of the signed-in user. ProfileAgreementsPresenter only holds a list of these.
 */
public class Purchase {
}
