/*
 * Checks how JDataManager routes tracking calls to the analytics adapters after initialisation.
 * initData launches the game activity, configures two ids and waits for the completion callback,
 * since the adapters are only set up after it. The tests then read the recorded analytics lines
 * and the Tracking log to see which calls reached an adapter and which properties were added.
 */
package com.zenviza.game.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zenviza.game.data.tracking.JDataReyunAdapter;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameTestBase;
import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JDataManagerTest extends GameTestBase {

    /**
     * Counts the recorded lines that begin with the given prefix, such as an event type and name.
     */
    private static long count(List<String> lines, String start) {
        return lines.stream().filter(l -> l.startsWith(start)).count();
    }

    private static void initData() {
        AppActivity app = launch();
        JDataConfig config = new JDataConfig();
        config.thinkingAppID = "ta-app";
        config.trackingIOAppKey = "ry-key";
        boolean[] ended = {false};
        // Setup finishes asynchronously; waiting on the flag makes sure the adapters exist before
        // the tests call them.
        JDataManager.initDataSDK(app, config, () -> ended[0] = true);
        waitUntil(() -> ended[0]);
    }

    @Test
    public void callsReachThePackagedAdaptersAndAbsentOnesAreSkipped() {
        initData();
        Map<String, Object> props = new HashMap<>();
        props.put("level", 3);
        JDataManager.thinking.eventTracking("level_up", props);
        JDataManager.reyun.eventTracking("event_3", props);
        JDataManager.reyun.adClick("reward", "unit-1");
        JDataManager.reyun.adShow("reward", "unit-1", "show");
        JDataManager.applog.eventTracking("applog_event", props);
        JDataManager.janalytics.eventTracking("event_2", props);

        List<String> ta = analytics();
        // Every analytics event gets s_ad_plan added ahead of the caller's own properties, as the
        // key order in the expected JSON shows.
        assertTrue(ta.contains("track level_up {\"s_ad_plan\":\"s_ad_plan_gromore\",\"level\":3}"));
        // A reyun event is mirrored into the analytics stream under s_app_listener_event, carrying
        // its name and platform but not the caller's properties.
        assertTrue(ta.contains("track s_app_listener_event {\"s_ad_plan\":\"s_ad_plan_gromore\",\"s_event_name\":\"event_3\",\"s_event_platform\":\"reyun\"}"));
        // Exactly one mirror, so the ad click and ad show calls, and the events sent to the other
        // adapters, add no mirror lines.
        assertEquals(1, count(ta, "track s_app_listener_event"));
        assertTrue(log("Tracking").contains("setEvent event_3 {\"level\":3}"));
        assertTrue(log("Tracking").contains("setAdClick reward unit-1"));
        assertTrue(log("Tracking").contains("setAdShow reward unit-1 show"));
        // No applog id was configured, and its device id comes back as an empty string instead of
        // an error.
        assertEquals("", JDataManager.applog.applogDid());
        assertEquals(JDataReyunAdapter.getInstance().rydeviceID(), JDataManager.reyun.deviceID());
        assertNotEquals("unknown", JDataManager.reyun.deviceID());
    }

    @Test
    public void reyunDeviceIdIsAttachedOnceAndEvent12IsNotMirrored() {
        initData();
        JDataManager.thinking.eventTracking("first", null);
        JDataManager.thinking.eventTracking("second", Collections.emptyMap());
        JDataManager.reyun.eventTracking("event_12", null);

        List<String> ta = analytics();
        // Two events are tracked, yet the reyun device id is set as a user property only once.
        assertEquals(Collections.singletonList("user_set {\"s_did_reyun\":\"" + JDataManager.reyun.deviceID() + "\"}"),
                ta.stream().filter(l -> l.startsWith("user_set")).collect(java.util.stream.Collectors.toList()));
        // event_12 is the one reyun event that gets no mirror line.
        assertEquals(0, count(ta, "track s_app_listener_event"));
        // An empty property map still gets s_ad_plan, just like a null one.
        assertTrue(ta.contains("track second {\"s_ad_plan\":\"s_ad_plan_gromore\"}"));
    }
}
