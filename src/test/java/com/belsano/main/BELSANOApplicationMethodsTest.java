/*
 * Tests how BELSANOApplicationMethods.init fills the static settings in ConstNB, ConstSDK and
 * PassportConst under Robolectric. Each case either writes a settings file into the test classes'
 * META-INF folder or sets the app's manifest meta-data through the package manager shadow, then
 * calls init on the shared instance and checks the static fields. Because the fields are static
 * and the instance is shared, values carry over between tests: setUp resets the file-found flag,
 * tearDown deletes both settings files, and several tests seed fields first to show which values a
 * rule leaves untouched.
 */
package com.belsano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

/**
 * The first test relies on the runner having created a BELSANOApplication, whose attachBaseContext
 * already called init and logged under NBApplicationInit.
 */
@RunWith(RobolectricTestRunner.class)
public class BELSANOApplicationMethodsTest {
    /**
     * Files written here sit under the compiled test classes, so they lie on the class path as
     * META-INF resources when init runs.
     */
    private static final File META_INF = new File("target/test-classes/META-INF");
    /**
     * Sets one value for every key. The padded game id checks trimming (" 1234 " must become
     * "1234"), the secret- values let the log test check masking, and the three REAL_AMOUNT values
     * 1, 2 and 3 differ, so a crossed field would fail.
     */
    private static final String FULL = "NB_DEBUG=1\nNB_GAME_ID= 1234 \nNB_GAME_KEY=secret-key\n"
            + "API_HOST=http://api.test\nEVENT_HOST=http://event.test\nSDK_HOST=http://sdk.test\n"
            + "LFF_KEFU_URL=http://kefu.test\nNB_KEFU_QQ=12345\nBELSANO_EXTRA_TOUTIAO_APPID=tt1\n"
            + "GDT_ID=gdt1\nGDT_KEY=secret-gdt\nKS_ID=ks1\nKS_APP_NAME=ksapp\n"
            + "BELSANO_EXTRA_IS_OPEN_PEEMISSION_TO_ASK=1\nBELSANO_OPEN_POP=1\nBELSANO_SPLASH_SCREEN=1\n"
            + "IS_SWITCH_LFF=1\nNB_LANDSCAPE_GAME=1\nIS_OPEN_NBLOG=1\nNB_SAVE_IMAGE=1\n"
            + "IS_TT_REAL_AMOUNT=1\nIS_GDT_REAL_AMOUNT=2\nIS_KS_REAL_AMOUNT=3\nTEST_AMOUNT_CP=100\n";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared because an earlier file test leaves it true, and per its field comment a true
        // flag stops the meta-data from being read.
        ConstNB.IS_USE_INF_BELSANO = false;
    }

    @After
    public void tearDown() {
        // Both names are removed so a file from one test cannot be found by the next; deleting a
        // missing file just returns false.
        new File(META_INF, "belsano.properties").delete();
        new File(META_INF, "belsano.ini").delete();
    }

    /**
     * Creates META-INF if needed and writes the content as UTF-8 before running init, so each file
     * test sees exactly one settings file.
     */
    private void init(String file, String content) throws Exception {
        META_INF.mkdirs();
        Files.write(new File(META_INF, file).toPath(), content.getBytes("UTF-8"));
        BELSANOApplicationMethods.getInstance().init(app);
    }

    private void setMetaData(Bundle metaData) {
        // Replaces the meta-data Bundle that the package manager returns for this app; null models
        // a manifest with no meta-data.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    @Test
    public void startCreatesTheApplicationAndRunsInit() {
        assertTrue(app instanceof BELSANOApplication);
        // Entry 0 is the first log under this tag, written by the init call made during
        // application start-up.
        assertEquals("调用redBelsanoParam相关", ShadowLog.getLogsForTag("NBApplicationInit").get(0).msg);
    }

    @Test
    public void propertiesFileLandsInEveryFieldWithKeysMasked() throws Exception {
        init("belsano.properties", FULL);
        assertTrue(ConstNB.IS_USE_INF_BELSANO);
        assertTrue(ConstNB.DEBUG);
        assertEquals("1234", ConstNB.GAME_ID);
        assertEquals("secret-key", ConstNB.GAME_KEY);
        assertEquals("http://api.test", ConstNB.API_HOST);
        assertEquals("http://event.test", ConstNB.EVENT_HOST);
        assertEquals("http://sdk.test", PassportConst.SDK_HOST);
        assertEquals("http://kefu.test", ConstSDK.LFF_KEFU_URL);
        assertEquals(12345, ConstSDK.NB_KEFU_QQ);
        assertEquals("tt1", ConstSDK.TOUTIAO_APPID);
        // This key is absent from the file: reading a Toutiao app id also sets this channel key.
        assertEquals("toutiao", ConstSDK.PF_KEY_TO_BELSANO);
        assertEquals("gdt1", ConstSDK.GDT_ID);
        assertEquals("secret-gdt", ConstSDK.GDT_KEY);
        assertEquals("ks1", ConstSDK.KS_ID);
        assertEquals("ksapp", ConstSDK.KS_APP_NAME);
        assertTrue(ConstSDK.IS_OPEN_PEEMISSION_TO_ASK && ConstNB.OPEN_POP && ConstSDK.SPLASH_SCREEN
                && ConstSDK.IS_SWITCH_LFF && ConstNB.LANDSCAPE_GAME && BELSANOApplicationMethods.IS_OPEN_NBLOG
                && ConstSDK.NB_SAVE_IMAGE);
        assertEquals(1, ConstSDK.IS_TT_REAL_AMOUNT);
        assertEquals(2, ConstSDK.IS_GDT_REAL_AMOUNT);
        assertEquals(3, ConstSDK.IS_KS_REAL_AMOUNT);
        assertEquals(100, ConstSDK.TEST_AMOUNT_CP);
        // Entry 4 is taken as the line listing the values read. It must show the game id, mask
        // both keys as ***, and carry no text from either secret.
        String log = ShadowLog.getLogsForTag("NBApplicationInit").get(4).msg;
        assertTrue(log.contains("NB_GAME_ID:1234") && log.contains("NB_GAME_KEY:***") && log.contains("GDT_KEY:***"));
        assertFalse(log.contains("secret"));
    }

    @Test
    public void iniFileIsReadWithoutPropertiesFile() throws Exception {
        // Only the .ini file exists here, so reading the game id "ini" shows that this name is
        // used when no .properties file is present.
        init("belsano.ini", FULL.replace("NB_GAME_ID= 1234", "NB_GAME_ID=ini"));
        assertEquals("ini", ConstNB.GAME_ID);
    }

    @Test
    public void fileRules() throws Exception {
        // Seeds values the edited file must leave alone: an empty API_HOST or NB_KEFU_QQ keeps the
        // old value, an app id of "0" keeps both the old id and the empty channel key, a 0 switch
        // does not clear OPEN_POP, and "yes" is not taken as true.
        ConstNB.API_HOST = "kept";
        ConstSDK.NB_KEFU_QQ = 7;
        ConstSDK.TOUTIAO_APPID = "kept";
        ConstSDK.PF_KEY_TO_BELSANO = "";
        ConstNB.OPEN_POP = true;
        ConstNB.LANDSCAPE_GAME = false;
        init("belsano.properties", FULL.replace("API_HOST=http://api.test", "API_HOST=")
                .replace("NB_KEFU_QQ=12345", "NB_KEFU_QQ=").replace("APPID=tt1", "APPID=0")
                .replace("BELSANO_OPEN_POP=1", "BELSANO_OPEN_POP=0").replace("NB_LANDSCAPE_GAME=1", "NB_LANDSCAPE_GAME=yes")
                .replace("NB_SAVE_IMAGE=1", "NB_SAVE_IMAGE=0"));
        assertEquals("kept", ConstNB.API_HOST);
        assertEquals(7, ConstSDK.NB_KEFU_QQ);
        assertEquals("kept", ConstSDK.TOUTIAO_APPID);
        assertEquals("", ConstSDK.PF_KEY_TO_BELSANO);
        assertTrue(ConstNB.OPEN_POP);
        assertFalse(ConstNB.LANDSCAPE_GAME);
        assertFalse(ConstSDK.NB_SAVE_IMAGE);
        // Keys after the empty and odd values are still read, so TEST_AMOUNT_CP takes 100 from the
        // file.
        assertEquals(100, ConstSDK.TEST_AMOUNT_CP);
    }

    @Test
    public void badValueEndsParsingAndSkipsMetaData() throws Exception {
        Bundle metaData = new Bundle();
        metaData.putInt("TEST_AMOUNT_CP", 9);
        setMetaData(metaData);
        ConstNB.API_HOST = "kept";
        ConstSDK.TEST_AMOUNT_CP = 5;
        // NB_KEFU_QQ=abc is not a number and ends parsing part-way. The game id is already set but
        // API_HOST is not, and TEST_AMOUNT_CP keeps 5 rather than taking 100 from the file or 9
        // from meta-data, so the failure also skips the meta-data fallback.
        init("belsano.properties", FULL.replace("NB_GAME_ID= 1234", "NB_GAME_ID=before").replace("NB_KEFU_QQ=12345", "NB_KEFU_QQ=abc"));
        assertEquals("before", ConstNB.GAME_ID);
        assertEquals("kept", ConstNB.API_HOST);
        assertEquals(5, ConstSDK.TEST_AMOUNT_CP);
    }

    @Test
    public void manifestMetaDataLandsWithoutFile() {
        Bundle metaData = new Bundle();
        // Meta-data arrives typed: the int game id and the int app ids must land as the strings
        // "1234", "99" and "42", while the int and boolean settings keep their types.
        metaData.putInt("NB_GAME_ID", 1234);
        metaData.putString("NB_GAME_KEY", "key");
        metaData.putString("LFF_KEFU_URL", "http://kefu.test");
        metaData.putBoolean("NB_SAVE_IMAGE", true);
        metaData.putInt("NB_KEFU_QQ", 12345);
        metaData.putInt("BELSANO_EXTRA_TOUTIAO_APPID", 99);
        metaData.putInt("GDT_ID", 42);
        metaData.putString("KS_APP_NAME", "ksapp");
        metaData.putInt("TEST_AMOUNT_CP", 100);
        setMetaData(metaData);
        BELSANOApplicationMethods.getInstance().init(app);
        assertEquals("1234", ConstNB.GAME_ID);
        assertEquals("key", ConstNB.GAME_KEY);
        assertEquals("http://kefu.test", ConstSDK.LFF_KEFU_URL);
        assertTrue(ConstSDK.NB_SAVE_IMAGE);
        assertEquals(12345, ConstSDK.NB_KEFU_QQ);
        assertEquals("99", ConstSDK.TOUTIAO_APPID);
        assertEquals("toutiao", ConstSDK.PF_KEY_TO_BELSANO);
        assertEquals("42", ConstSDK.GDT_ID);
        assertEquals("ksapp", ConstSDK.KS_APP_NAME);
        assertEquals(100, ConstSDK.TEST_AMOUNT_CP);
    }

    @Test
    public void noMetaDataKeepsDefaults() {
        // With no meta-data and no settings file left by tearDown, init must leave the seeded
        // values as they were.
        setMetaData(null);
        ConstNB.GAME_ID = "kept";
        ConstSDK.TEST_AMOUNT_CP = 5;
        BELSANOApplicationMethods.getInstance().init(app);
        assertEquals("kept", ConstNB.GAME_ID);
        assertEquals(5, ConstSDK.TEST_AMOUNT_CP);
    }
}
