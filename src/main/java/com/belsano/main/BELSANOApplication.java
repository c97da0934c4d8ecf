package com.belsano.main;

import android.app.Application;
import android.content.Context;

/**
 * The SDK's application: a game names it in its manifest, or extends it, so the settings are read at start-up.
 */
public class BELSANOApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        BELSANOApplicationMethods.getInstance().init(this);
    }
}
