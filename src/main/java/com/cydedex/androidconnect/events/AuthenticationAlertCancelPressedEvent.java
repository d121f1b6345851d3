package com.cydedex.androidconnect.events;

/**
 * Triggered when authentication alert dialog cancel button is pressed
 *
 */
public class AuthenticationAlertCancelPressedEvent {
}
