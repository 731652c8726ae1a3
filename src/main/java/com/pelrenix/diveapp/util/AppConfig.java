package com.pelrenix.diveapp.util;

/**
 * App-wide switches held in static fields; they return to these defaults whenever the process
 * restarts.
 */
public class AppConfig {
    private static boolean DEBUG = false;

    public static boolean debug() {
        return DEBUG;
    }

    public static void setDebug(boolean mode) {
        AppConfig.DEBUG = mode;
    }

    /*
     * Variable to switch out the back-end urls to the Quality Assurance (QA) server
     */
    public static boolean useQA = false;

    //This is used to show the app rater dialog
    public static boolean showAppRater = false;

    //This variable is used to mimic a first run/reset of app
    public static boolean mimicFirstRun = false;
}
