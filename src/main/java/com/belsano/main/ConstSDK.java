/*
 * Holds static settings that start empty, zero or false; per the tests, start-up overwrites them
 * in place from a settings file or manifest meta-data, so readers see whatever the last read left.
 */
package com.belsano.main;

/**
 * Channel, customer service and switch settings, filled by BELSANOApplicationMethods at start-up.
 */
public class ConstSDK {
    public static String LFF_KEFU_URL = "";
    public static String TOUTIAO_APPID = "";
    /**
     * Per the tests, set to "toutiao" when a Toutiao app id is read, and left as it was when that
     * id is "0".
     */
    public static String PF_KEY_TO_BELSANO = "";
    public static String GDT_ID = "";
    public static String GDT_KEY = "";
    public static String KS_ID = "";
    public static String KS_APP_NAME = "";
    public static int NB_KEFU_QQ = 0;
    public static int IS_TT_REAL_AMOUNT = 0;
    public static int IS_GDT_REAL_AMOUNT = 0;
    public static int IS_KS_REAL_AMOUNT = 0;
    public static int TEST_AMOUNT_CP = 0;
    public static boolean IS_OPEN_PEEMISSION_TO_ASK = false;
    public static boolean SPLASH_SCREEN = false;
    public static boolean IS_SWITCH_LFF = false;
    // 默认是关闭保存图片的
    public static boolean NB_SAVE_IMAGE = false;
}
