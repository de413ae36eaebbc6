/*
 * Runs the logger's path for a signed-in user under Robolectric. The test seeds the shared app
 * settings, signs a user in, starts the logger and waits for it to enable, then builds the
 * parameter batch and flushes it. The settings and sign-in state live in singletons, so the DMP
 * list is cleared first and the user is logged out at the end.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import omo.redsteedstudios.sdk.internal.AppProtos;
import omo.redsteedstudios.sdk.internal.LotameApi;
import omo.redsteedstudios.sdk.internal.LotameParam;
import omo.redsteedstudios.sdk.internal.OmoUserManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LotameDmpLoggerTest {

    /**
     * Flattens each param to "key=value" so the assertions can check membership in any order.
     */
    private static List<String> keys(List<LotameParam> params) {
        List<String> keys = new ArrayList<>();
        for (LotameParam param : params) {
            keys.add(param.key + "=" + param.value);
        }
        return keys;
    }

    @Test
    public void aSignedInBatchCarriesTheAccountAndIsSentOnce() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Both platforms are listed, but the logger must pick the ANDROID entry: its clientId
        // comes out as android-client, not ios-client.
        SessionManager.getInstance().appSettings.lotameDmps.clear();
        SessionManager.getInstance().appSettings.lotameDmps.add(
                new AppProtos.AppSettingsResponse.LotameDmpProto("IOS", 1, "DAY", "ios-client"));
        SessionManager.getInstance().appSettings.lotameDmps.add(
                new AppProtos.AppSettingsResponse.LotameDmpProto("ANDROID", 2, "HOUR", "android-client"));
        SessionManager.getInstance().appSettings.appName = "News";
        OmoUserManager.login(app, "reader");

        LotameDmpLogger logger = new LotameDmpLogger();
        assertEquals("android-client", logger.clientId);
        logger.start(app);
        // start finishes asynchronously, so this polls up to 100 times, 20 ms apart, idling the
        // main looper each round: about two seconds before the assertion below fails.
        for (int i = 0; i < 100 && !logger.enabled; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(logger.enabled);
        assertEquals("GAID", logger.hashAlgorithm);

        logger.buildParams(true);
        List<String> built = keys(logger.params);
        assertTrue(built.contains("c=android-client"));
        assertTrue(built.contains("dt=GAID"));
        assertTrue(built.contains("seg=Android : Logged in : News"));
        assertTrue(built.contains("tpid=reader"));

        // The API singleton's sent list outlives this test, so its size before flush is the
        // baseline: one flush adds exactly one request and empties params.
        int before = LotameApi.getInstance().sent.size();
        logger.flush();
        assertEquals(before + 1, LotameApi.getInstance().sent.size());
        assertTrue(logger.params.isEmpty());
        OmoUserManager.logout(app);
    }
}
