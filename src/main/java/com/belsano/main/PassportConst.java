package com.belsano.main;

/**
 * Account settings, filled by BELSANOApplicationMethods at start-up.
 */
public class PassportConst {
    public static String SDK_HOST = "";
}
