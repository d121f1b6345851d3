package com.cydedex.androidconnect.events;

/**
 * A Header Height Request Event.
 */
public class HeaderHeightRequestEvent {}
