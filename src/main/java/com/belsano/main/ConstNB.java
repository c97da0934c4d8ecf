package com.belsano.main;

/**
 * SDK settings, filled by BELSANOApplicationMethods at start-up.
 */
public class ConstNB {
    public static String GAME_ID = "";
    public static String GAME_KEY = "";
    public static String API_HOST = "";
    public static String EVENT_HOST = "";
    // true once a META-INF settings file was found; the manifest meta-data is then not read
    public static boolean IS_USE_INF_BELSANO = false;
    public static boolean DEBUG = false;
    public static boolean OPEN_POP = false;
    public static boolean LANDSCAPE_GAME = false;
}
