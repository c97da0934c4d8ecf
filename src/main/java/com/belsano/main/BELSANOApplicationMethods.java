/*
 * Loads the SDK's startup settings into static fields of ConstNB, ConstSDK, PassportConst and this
 * class's own IS_OPEN_NBLOG. init runs two passes in a fixed order. The first pass checks the
 * classpath for a properties or ini file under META-INF. If either file exists, it reads every
 * setting from that file and sets ConstNB.IS_USE_INF_BELSANO; if neither exists, it reads only the
 * game ID and key from manifest meta-data. The second pass reads the remaining settings from
 * manifest meta-data, and only when that flag is still false.
 */
package com.belsano.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class BELSANOApplicationMethods {
    private static final String TAG = "NBApplicationInit";

    private static BELSANOApplicationMethods sInstance;
    /**
     * Set to true by the META-INF pass when the file's value is "1", or overwritten by the
     * manifest pass with the meta-data boolean.
     */
    public static boolean IS_OPEN_NBLOG = false;

    private BELSANOApplicationMethods() {
    }

    /**
     * The method already holds the class lock, so the inner block on the same lock re-enters it;
     * sInstance is created once and then reused.
     */
    protected static synchronized BELSANOApplicationMethods getInstance() {
        if (sInstance == null) {
            synchronized (BELSANOApplicationMethods.class) {
                if (sInstance == null) {
                    sInstance = new BELSANOApplicationMethods();
                }
            }
        }
        return sInstance;
    }

    /**
     * Order matters: getMetaInfParams sets ConstNB.IS_USE_INF_BELSANO, which getManifestParams reads
     * to decide whether to run at all.
     */
    protected void init(Context baseContext) {
        getMetaInfParams(baseContext);
        getManifestParams(baseContext);
    }

    /**
     * 读取META-INF目录下配置的belsano.properties或belsano.ini；两者都不存在时从meta-data读取游戏ID和KEY
     */
    private void getMetaInfParams(Context context) {
        Log.d(TAG, "调用redBelsanoParam相关");
        URL propertiesUrl = getClass().getResource("/META-INF/belsano.properties");
        URL iniUrl = getClass().getResource("/META-INF/belsano.ini");
        // The META-INF pass is taken if either file is found; only when both are absent does the
        // code fall back to meta-data for the ID and key alone.
        if (propertiesUrl == null && iniUrl == null) {
            try {
                // If the manifest declares no meta-data, bundle is null and the exception is
                // swallowed silently, leaving GAME_ID and GAME_KEY as they were.
                ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = app.metaData;
                if (bundle.containsKey("NB_GAME_ID")) {
                    // The ID is read as an int and turned into text, so a meta-data value of 1024
                    // becomes "1024"; a value stored as text makes getInt return 0, giving "0".
                    ConstNB.GAME_ID = String.valueOf(bundle.getInt("NB_GAME_ID"));
                }
                if (bundle.containsKey("NB_GAME_KEY"))
                    ConstNB.GAME_KEY = bundle.getString("NB_GAME_KEY");
            } catch (Exception e) {
            }
        } else {
            // The flag is set before any parsing, so getManifestParams is skipped even if reading
            // the file fails below.
            ConstNB.IS_USE_INF_BELSANO = true;
            try {
                Properties properties = new Properties();
                InputStream inputStream = null;
                // When both files exist, the .properties file wins and the .ini file is ignored.
                if (propertiesUrl != null)
                    inputStream = context.getClass().getResourceAsStream("/META-INF/belsano.properties");
                else {
                    inputStream = context.getClass().getResourceAsStream("/META-INF/belsano.ini");
                }
                try {
                    properties.load(inputStream);
                } finally {
                    inputStream.close();
                }

                // NB_DEBUG can only switch DEBUG on; any value other than "1" leaves DEBUG at its
                // prior value.
                String debug = properties.getProperty("NB_DEBUG");
                if (debug.equals("1"))
                    ConstNB.DEBUG = true;
                ConstNB.GAME_ID = properties.getProperty("NB_GAME_ID").trim();
                ConstNB.GAME_KEY = properties.getProperty("NB_GAME_KEY").trim();

                // Unlike the ID and key, the host and support values are not trimmed, so
                // surrounding spaces stay in the stored value.
                String apiHost = properties.getProperty("API_HOST");
                String eventHost = properties.getProperty("EVENT_HOST");
                String sdkHost = properties.getProperty("SDK_HOST");
                String lffKefuUrl = properties.getProperty("LFF_KEFU_URL");
                String nbKefuQq = properties.getProperty("NB_KEFU_QQ");

                // 头条
                String ttId = properties.getProperty("BELSANO_EXTRA_TOUTIAO_APPID");
                // 腾讯
                String gdtId = properties.getProperty("GDT_ID").trim();
                String gdtKey = properties.getProperty("GDT_KEY").trim();
                // 快手
                String ksId = properties.getProperty("KS_ID").trim();
                String ksAppName = properties.getProperty("KS_APP_NAME").trim();

                // 空值时保留默认配置
                if (!nbKefuQq.equals(""))
                    ConstSDK.NB_KEFU_QQ = Integer.parseInt(nbKefuQq);
                // Each setting below is assigned only when its text is non-empty, so an empty
                // entry in the file keeps the compiled-in default.
                if (!lffKefuUrl.equals(""))
                    ConstSDK.LFF_KEFU_URL = lffKefuUrl;
                if (!apiHost.equals(""))
                    ConstNB.API_HOST = apiHost;
                if (!eventHost.equals(""))
                    ConstNB.EVENT_HOST = eventHost;
                if (!sdkHost.equals(""))
                    PassportConst.SDK_HOST = sdkHost;
                // "0" counts as unset here too; for example ttId "123456" stores that ID and also
                // sets PF_KEY_TO_BELSANO to "toutiao", while "0" changes neither.
                if (!ttId.equals("") && !ttId.equals("0")) {
                    ConstSDK.TOUTIAO_APPID = ttId;
                    ConstSDK.PF_KEY_TO_BELSANO = "toutiao";
                }
                if (!gdtId.equals(""))
                    ConstSDK.GDT_ID = gdtId;
                if (!gdtKey.equals(""))
                    ConstSDK.GDT_KEY = gdtKey;
                if (!ksId.equals(""))
                    ConstSDK.KS_ID = ksId;
                if (!ksAppName.equals(""))
                    ConstSDK.KS_APP_NAME = ksAppName;

                // 开关项：值为1时开启
                if (properties.getProperty("BELSANO_EXTRA_IS_OPEN_PEEMISSION_TO_ASK").trim().equals("1"))
                    ConstSDK.IS_OPEN_PEEMISSION_TO_ASK = true;
                // These switches only ever set a flag to true; a value other than "1" keeps
                // whatever value was there before. NB_SAVE_IMAGE below is the one switch set both
                // ways.
                if (properties.getProperty("BELSANO_OPEN_POP").trim().equals("1"))
                    ConstNB.OPEN_POP = true;
                if (properties.getProperty("BELSANO_SPLASH_SCREEN").trim().equals("1"))
                    ConstSDK.SPLASH_SCREEN = true;
                if (properties.getProperty("IS_SWITCH_LFF").trim().equals("1"))
                    ConstSDK.IS_SWITCH_LFF = true;
                if (properties.getProperty("NB_LANDSCAPE_GAME").trim().equals("1"))
                    ConstNB.LANDSCAPE_GAME = true;
                if (properties.getProperty("IS_OPEN_NBLOG").trim().equals("1"))
                    BELSANOApplicationMethods.IS_OPEN_NBLOG = true;
                // 默认是关闭保存图片的
                if (properties.getProperty("NB_SAVE_IMAGE").trim().equals("1"))
                    ConstSDK.NB_SAVE_IMAGE = true;
                else
                    ConstSDK.NB_SAVE_IMAGE = false;

                // Integer.parseInt throws on an empty or non-numeric value. That exception, like a
                // missing key, jumps to the catch below, so later fields and the summary log are
                // skipped.
                ConstSDK.IS_TT_REAL_AMOUNT = Integer.parseInt(properties.getProperty("IS_TT_REAL_AMOUNT"));
                ConstSDK.IS_GDT_REAL_AMOUNT = Integer.parseInt(properties.getProperty("IS_GDT_REAL_AMOUNT"));
                ConstSDK.IS_KS_REAL_AMOUNT = Integer.parseInt(properties.getProperty("IS_KS_REAL_AMOUNT"));
                ConstSDK.TEST_AMOUNT_CP = Integer.parseInt(properties.getProperty("TEST_AMOUNT_CP"));

                // The two keys are printed as "***" so their values never reach the log.
                Log.d(TAG, "\n NB_DEBUG:" + ConstNB.DEBUG + "\n NB_GAME_ID:" + ConstNB.GAME_ID + "\n NB_GAME_KEY:"
                        + "***" + "\n NB_LANDSCAPE_GAME:" + ConstNB.LANDSCAPE_GAME + "\n BELSANO_SPLASH_SCREEN:"
                        + ConstSDK.SPLASH_SCREEN + "\n BELSANO_OPEN_POP:" + ConstNB.OPEN_POP + "\n BELSANO_EXTRA_TOUTIAO_APPID:"
                        + ConstSDK.TOUTIAO_APPID + "\n BELSANO_EXTRA_IS_OPEN_PEEMISSION_TO_ASK:"
                        + ConstSDK.IS_OPEN_PEEMISSION_TO_ASK + "\n API_HOST:" + ConstNB.API_HOST
                        + "\n EVENT_HOST:" + ConstNB.EVENT_HOST + "\n SDK_HOST:" + PassportConst.SDK_HOST + "\n IS_SWITCH_LFF:" + ConstSDK.IS_SWITCH_LFF + "\n IS_OPEN_NBLOG:" + IS_OPEN_NBLOG + "\n NB_SAVE_IMAGE:" + ConstSDK.NB_SAVE_IMAGE + "\n TEST_AMOUNT_CP:" + ConstSDK.TEST_AMOUNT_CP
                        + "\n IS_TT_REAL_AMOUNT:" + ConstSDK.IS_TT_REAL_AMOUNT + "\n IS_GDT_REAL_AMOUNT:" + ConstSDK.IS_GDT_REAL_AMOUNT
                        + "\n IS_KS_REAL_AMOUNT:" + ConstSDK.IS_KS_REAL_AMOUNT + "\n NB_KEFU_QQ:" + ConstSDK.NB_KEFU_QQ
                        + "\n GDT_ID:" + ConstSDK.GDT_ID + "\n GDT_KEY:" + "***" + "\n KS_ID:" + ConstSDK.KS_ID + "\n KS_APP_NAME:" + ConstSDK.KS_APP_NAME);
            } catch (Exception e) {
                // Any failure in this block ends here. Fields assigned before the failing line
                // keep their new values, later ones keep their defaults, and IS_USE_INF_BELSANO
                // stays true.
                Log.d(TAG, "获取redBelsanoParams时，发生了错误");
            }
        }
    }


    /**
     * 未使用META-INF配置时，从AndroidManifest.xml的meta-data读取配置值
     */
    private void getManifestParams(Context baseContext) {
        Log.d(TAG, "调用了getManifestParams");
        try {
            // True only when the first pass found a META-INF file; in that case every value below
            // is left as the file set it.
            if (!ConstNB.IS_USE_INF_BELSANO) {
                // 获取数据,
                // Android从Manifest.xml的application中读取meta-data标签
                ApplicationInfo appInfo = baseContext.getPackageManager().getApplicationInfo(baseContext.getPackageName(), PackageManager.GET_META_DATA);
                // 获取Application中meta-data的信息给value,name为key所对应的value字符串
                ConstSDK.LFF_KEFU_URL = appInfo.metaData.getString("LFF_KEFU_URL");
                // Bundle returns false or 0 for an absent key, so unlike the file pass, this pass
                // overwrites defaults even when a key is missing.
                ConstSDK.IS_SWITCH_LFF = appInfo.metaData.getBoolean("IS_SWITCH_LFF");
                IS_OPEN_NBLOG = appInfo.metaData.getBoolean("IS_OPEN_NBLOG");
                ConstSDK.IS_OPEN_PEEMISSION_TO_ASK = appInfo.metaData.getBoolean("BELSANO_EXTRA_IS_OPEN_PEEMISSION_TO_ASK");
                ConstSDK.NB_KEFU_QQ = appInfo.metaData.getInt("NB_KEFU_QQ");
                ConstSDK.NB_SAVE_IMAGE = appInfo.metaData.getBoolean("NB_SAVE_IMAGE");
                ConstSDK.IS_TT_REAL_AMOUNT = appInfo.metaData.getInt("IS_TT_REAL_AMOUNT");
                ConstSDK.IS_GDT_REAL_AMOUNT = appInfo.metaData.getInt("IS_GDT_REAL_AMOUNT");
                ConstSDK.IS_KS_REAL_AMOUNT = appInfo.metaData.getInt("IS_KS_REAL_AMOUNT");

                // 头条
                ConstSDK.TOUTIAO_APPID = String.valueOf(appInfo.metaData.getInt("BELSANO_EXTRA_TOUTIAO_APPID"));
                // A missing BELSANO_EXTRA_TOUTIAO_APPID reads as 0 and so becomes "0", which this
                // check treats as unset; the platform key is set only for a real ID.
                if (!ConstSDK.TOUTIAO_APPID.equals("") && !ConstSDK.TOUTIAO_APPID.equals("0")) {
                    ConstSDK.PF_KEY_TO_BELSANO = "toutiao";
                }
                // 腾讯
                ConstSDK.GDT_ID = String.valueOf(appInfo.metaData.getInt("GDT_ID"));
                // String.valueOf on a missing string entry yields the text "null" rather than a
                // null reference; KS_APP_NAME below behaves the same way.
                ConstSDK.GDT_KEY = String.valueOf(appInfo.metaData.getString("GDT_KEY"));
                // 快手
                ConstSDK.KS_ID = String.valueOf(appInfo.metaData.getInt("KS_ID"));
                ConstSDK.KS_APP_NAME = String.valueOf(appInfo.metaData.getString("KS_APP_NAME"));

                ConstSDK.TEST_AMOUNT_CP = appInfo.metaData.getInt("TEST_AMOUNT_CP");
            }
        } catch (Exception e) {
            // If metaData is null, the first read throws and nothing in the block is assigned; the
            // error is only logged.
            Log.d(TAG, "调用getManifestParams时发生异常");
        }
    }
}
