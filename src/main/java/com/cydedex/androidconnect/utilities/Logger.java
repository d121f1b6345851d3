package com.cydedex.androidconnect.utilities;

public class Logger {

    // global debug gate
    public static boolean debug = false;

    // debug gates of Activities
    public static boolean MoreInfoActivity_debug = false;
    public static boolean AdpActivity_debug = false;

    // debug gates of Fragments
    public static boolean ImageFragmentDebug = false;
    public static boolean VideoFragmentDebug = false;
}
