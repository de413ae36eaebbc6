/*
 * Sends events through LorbeBexModel to a local ReplacementServer and checks which fields arrive
 * in the server's event log. Each test starts the server with port 0, points the model's API URL
 * at its /ngs-log path, fires one event and polls the log for up to ten seconds instead of reading
 * it right away. The server is stopped in finally, so a failing assertion does not leave it
 * running.
 */
package com.bellavia.lorbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.telephony.TelephonyManager;

import com.bellavia.lorbebex.Location.LocationHelper;
import com.bellavia.lorbebex.loopj.android.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import replacement.NgsEventLogService;
import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LorbeBexModelTest {

    @Test
    public void fireEventReachesTheEventLogWithUdidAndLocation() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The device id set on the telephony shadow is expected back as the event's udid
            // field.
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
            Location location = new Location("passive");
            location.setLatitude(22.3193);
            location.setLongitude(114.1694);
            // The location given to the shared LocationHelper is expected back as lat and long, as
            // these exact decimal strings.
            LocationHelper.getInstance().setLocationValues(location);

            LorbeBexModel model = new LorbeBexModel(app, "hk.com.zalnodex.magazine.nextmediaplus");
            // The URL is set through a static call, so each test sets it again for its own server.
            LorbeBexModel.setAPI_URL(server.url() + "/ngs-log");
            RequestParams params = new RequestParams();
            params.put("event", "article_view");
            params.put("json", "{\"article_id\":\"42\"}");
            model.fireEvent(params);

            long end = System.currentTimeMillis() + 10000;
            while (NgsEventLogService.events().isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            List<Map<String, String>> events = NgsEventLogService.events();
            // The event log is read through a static call and may hold events from other tests, so
            // the newest entry, the last in the list, is the one checked.
            Map<String, String> event = events.get(events.size() - 1);
            assertEquals("article_view", event.get("event"));
            assertEquals("{\"article_id\":\"42\"}", event.get("json"));
            assertEquals("356938035643809", event.get("udid"));
            assertEquals("22.3193", event.get("lat"));
            assertEquals("114.1694", event.get("long"));
            // Req_platform and Req_app are not put in by the caller; Req_app matches the package
            // string given to the constructor.
            assertEquals("android_phone", event.get("Req_platform"));
            assertEquals("hk.com.zalnodex.magazine.nextmediaplus", event.get("Req_app"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void fireEventWithoutPhoneStatePermissionStillReachesTheEventLog() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // With the phone-state permission denied, the event must still be sent; only the
            // payload and Req_app are checked.
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);

            LorbeBexModel model = new LorbeBexModel(app, "hk.com.zalnodex.magazine.nextmediaplus");
            LorbeBexModel.setAPI_URL(server.url() + "/ngs-log");
            RequestParams params = new RequestParams();
            params.put("event", "article_share");
            params.put("json", "{\"article_id\":\"43\"}");
            model.fireEvent(params);

            long end = System.currentTimeMillis() + 10000;
            Map<String, String> event = null;
            // The log is searched for article_share instead of taking the last entry, since events
            // from the other test may also be in it.
            while (event == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                for (Map<String, String> e : NgsEventLogService.events()) {
                    if ("article_share".equals(e.get("event"))) {
                        event = e;
                    }
                }
            }
            assertNotNull(event);
            assertEquals("{\"article_id\":\"43\"}", event.get("json"));
            assertEquals("hk.com.zalnodex.magazine.nextmediaplus", event.get("Req_app"));
        } finally {
            server.stop();
        }
    }
}
