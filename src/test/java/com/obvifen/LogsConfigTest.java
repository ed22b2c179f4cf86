/*
 * Robolectric tests of the SDK's log files, log-cat posting, platform and device info, and the
 * forceValidateLoginInfo setting. Each test starts from SdkTestSupport's per-test reset. Tests
 * that edit a config section put the old values back in finally, so later tests and other classes
 * see the defaults.
 */
package com.obvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvifen.commonsdk.QdLogger;
import com.obvifen.commonsdk.QdPlatInfo;
import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.commonsdk.configure.QdDeviceInfo;
import com.obvifen.commonsdk.log.ObvifenBaseLogger;
import com.obvifen.commonsdk.log.ObvifenFileLogger;
import com.obvifen.commonsdk.log.ObvifenLoggerHelper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogsConfigTest extends SdkTestSupport {

    /**
     * Resolves name against the logger's root path and decodes it as UTF-8. Files.readAllBytes
     * throws if the file was never written, so a missing log fails the test instead of reading as
     * empty.
     */
    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get(ObvifenBaseLogger.GetSdcardRootPath() + name)), StandardCharsets.UTF_8);
    }

    @Test
    public void logLinesGoToBothFiles() throws Exception {
        // The order matters: "first start" must be written before Initial. The test expects
        // obvifen_common_sdk.log to keep lines from both sides of Initial, while last_comsdk.log
        // only holds lines written after it.
        init();
        ObvifenLoggerHelper.info("LogsConfigTest", "first start");
        ObvifenLoggerHelper.Initial(game);
        ObvifenLoggerHelper.info("LogsConfigTest", "second start");

        assertTrue(read("obvifen_common_sdk.log").contains("first start"));
        assertTrue(read("obvifen_common_sdk.log").contains("second start"));
        assertFalse(read("last_comsdk.log").contains("first start"));
        assertTrue(read("last_comsdk.log").contains("second start"));
    }

    @Test
    public void aDestroyedLoggerWritesAgainOnceCreated() throws Exception {
        init();
        ObvifenFileLogger logger = new ObvifenFileLogger();
        // Creating, destroying and creating again checks that one logger object can be reused. The
        // test expects again.log directly under the root path that read uses.
        logger.create("", "again.log", logger, logger, logger);
        logger.destroy();
        logger.create("", "again.log", logger, logger, logger);
        logger.info("LogsConfigTest", "after create again");

        assertTrue(read("again.log").contains("after create again"));
    }

    @Test
    public void logCatLinesArePostedWhenEnabled() throws Exception {
        // section hands back the map the config itself holds, so these puts change what init
        // reads. The old API is saved so finally can restore it.
        HashMap<String, String> api = section("qdCommonSdkServerApi");
        String defaultApi = api.get("qdLogCatApi");
        api.put("qdLogCatEnabled", "true");
        // Points log-cat posts at the replacement server, whose logLines the wait below polls.
        api.put("qdLogCatApi", server.url("logcat.php"));
        try {
            init();
            QdLogger.i("LogsConfigTest", "posted line");
            waitFor(() -> server.logLines().stream().anyMatch(l -> l.contains("posted line")));
        } finally {
            api.put("qdLogCatEnabled", "false");
            api.put("qdLogCatApi", defaultApi);
            // Turns the global value off as well as the section entry, so later tests don't go on
            // posting log-cat lines.
            QdConfig.updateGlobalConfigValue("qdLogCatEnabled", "false");
        }
    }

    @Test
    public void configAndDeviceInfo() throws Exception {
        QdPlatInfo info = QdPlatInfo.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("huounion/huounion_android", info.getDitchName());
        assertEquals("100", info.getDitchId());
        // The expectation is an empty appKey for "first", because PluginTest's @After removes the
        // plugin sections it adds.
        assertEquals("", info.getPluginInfoValue("first", "appKey"));

        String id = QdDeviceInfo.getInstance(RuntimeEnvironment.getApplication()).getComDevID();
        // The device id must be 32 lower-case hex characters. Nulling the singleton forces a new
        // QdDeviceInfo, and the test expects the same id back, so the id has to outlive the
        // instance.
        assertTrue(id.matches("[0-9a-f]{32}"));
        setStatic(QdDeviceInfo.class, "instance", null);
        assertEquals(id, QdDeviceInfo.getInstance(RuntimeEnvironment.getApplication()).getComDevID());
    }

    @Test
    public void forceValidateIsOnUnlessExactlyFalse() {
        HashMap<String, String> settings = section("qdCommonSdkSetting");
        QdPlatInfo info = QdPlatInfo.getInstance(RuntimeEnvironment.getApplication());
        try {
            // Only a value that reads "false" after trimming turns the check off. "FALSE" and a
            // missing key both give true, while " false " gives false. The finally block restores
            // "true".
            settings.put("forceValidateLoginInfo", "FALSE");
            assertTrue(info.getForceValidateUserInfo());
            settings.remove("forceValidateLoginInfo");
            assertTrue(info.getForceValidateUserInfo());
            settings.put("forceValidateLoginInfo", " false ");
            assertFalse(info.getForceValidateUserInfo());
        } finally {
            settings.put("forceValidateLoginInfo", "true");
        }
    }
}
