/*
 * Unit tests for the shared helpers: JSON, map and Bundle conversions, digests and ID parsing,
 * ping, pixel conversion, the OAID lookup and the timer manager. The timer tests run on
 * Robolectric's main looper, where idleFor moves fake time forward and fires the handler messages
 * due in that span. This lets them check firing order, repeats, deletion and pauses without real
 * waiting.
 */
package com.zenviza.game.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.zenviza.game.common.utils.JOAID;

import org.cocos2dx.javascript.GameTestBase;
import org.cocos2dx.javascript.SDKManager;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JUtilsTest extends GameTestBase {

    @Test
    public void conversionsAndDigests() throws Exception {
        // Only the top level becomes a map; the nested object under c stays a JSONObject.
        Map<String, Object> map = JUtils.jsonStringToMap("{\"a\":1,\"b\":\"x\",\"c\":{\"d\":2}}");
        assertEquals(1, map.get("a"));
        assertEquals("x", map.get("b"));
        assertTrue(map.get("c") instanceof JSONObject);
        // Text that cannot be parsed gives null instead of throwing.
        assertNull(JUtils.jsonStringToMap("not json"));

        Map<String, Object> values = new LinkedHashMap<>();
        values.put("s", "text");
        values.put("i", 7);
        values.put("d", 1.5);
        values.put("l", 9L);
        values.put("list", Arrays.asList(1, 2));
        values.put("none", null);
        // The LinkedHashMap keeps insertion order in the output; the list is written through its
        // toString as the string "[1, 2]", and the null entry is left out.
        assertEquals("{\"s\":\"text\",\"i\":7,\"d\":1.5,\"l\":9,\"list\":\"[1, 2]\"}", JUtils.mapToJsonstring(values));
        assertEquals(JUtils.mapToJsonstring(values), JUtils.mapToJsonObject(values).toString());
        Bundle bundle = JUtils.mapToBundle(values);
        assertEquals("text", bundle.getString("s"));
        assertEquals(7, bundle.getInt("i"));
        assertEquals(9L, bundle.getLong("l"));
        // Six entries give four keys, so besides s, i and l exactly one of d, list and none gets
        // into the Bundle.
        assertEquals(4, bundle.size());

        assertEquals("aGVsbG8=", JUtils.stringToBase64("hello"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", JUtils.stringToMD5("abc"));
        // Each byte becomes two uppercase hex digits, zero-padded, so 0 gives 00 and 0xff gives
        // FF.
        assertEquals("00FF10", JUtils.toHex(new byte[]{0, (byte) 0xff, 0x10}));
        // These two 18-digit numbers differ only in the 17th digit: odd 3 gives m and even 4 gives
        // w, while the 10-character input gives x.
        assertEquals("m", JUtils.querySex("110101199003071238"));
        assertEquals("w", JUtils.querySex("110101199003071248"));
        assertEquals("x", JUtils.querySex("1101011990"));
        assertEquals(1.5, JUtils.getMinDoubleNum(new ArrayList<>(Arrays.asList(3.0, 1.5, 2.0))), 0);
        // An empty list has no minimum, so the helper answers 9999.0.
        assertEquals(9999.0, JUtils.getMinDoubleNum(new ArrayList<>()), 0);
    }

    @Test
    public void pingAnswersZeroWhenPingCannotStart() {
        // this machine has no /system/bin/ping, as a device without one
        assertEquals(0.0, JUtils.getPingTime(1, "localhost"), 0);
    }

    @Test
    public void pixelConversionsFollowTheDensity() {
        RuntimeEnvironment.setQualifiers("xxhdpi");
        // At xxhdpi (density 3) pxtodip4 turns 90 px into 30; px2dip2 gives 60 here and 45 at
        // xhdpi, so both results follow the density qualifier set just before.
        assertEquals(30, SDKManager.getInstance().pxtodip4(RuntimeEnvironment.getApplication(), 90));
        assertEquals(60, SDKManager.getInstance().px2dip2(RuntimeEnvironment.getApplication(), 90));
        RuntimeEnvironment.setQualifiers("xhdpi");
        assertEquals(45, SDKManager.getInstance().px2dip2(RuntimeEnvironment.getApplication(), 90));
    }

    @Test
    public void oaidIsSavedForLaterReads() {
        String[] answer = {null};
        // The result arrives through the callback, so the test waits for it and then checks that
        // the static getter returns the same saved value.
        new JOAID(RuntimeEnvironment.getApplication(), oaid -> answer[0] = oaid);
        waitUntil(() -> answer[0] != null);
        assertEquals(32, answer[0].length());
        assertEquals(answer[0], JOAID.getOAID());
    }

    @Test
    public void timerTasksFireOnceOrRepeatUntilDeleted() {
        JTimerManager manager = new JTimerManager();
        manager.initTimer();
        List<String> fired = new ArrayList<>();
        long now = manager.getCurrentStamp();
        manager.addTask("once", now, 2, false, message -> fired.add("once"));
        // Its name is already taken, so this task is ignored: duplicate never shows up in the
        // results.
        manager.addTask("once", now, 1, false, message -> fired.add("duplicate"));
        manager.addTask("loop", now, 3, true, message -> fired.add("loop"));
        // Within these 6 s, once fires at 2 s and loop fires at 3 s and 6 s, giving the first
        // three entries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Deleting calls its listener once, and the further 6 s then adds no more loop entries.
        manager.deleteTask("loop", true, message -> fired.add("deleted"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Arrays.asList("once", "loop", "loop", "deleted"), fired);
        manager.timer_stop();
    }

    @Test
    public void timerTasksWaitOutAPauseAndFireOnALateTick() {
        JTimerManager manager = new JTimerManager();
        manager.initTimer();
        List<String> fired = new ArrayList<>();
        long now = manager.getCurrentStamp();
        // Tasks due at 5 s and 8 s; the timer is stopped at 2 s, before either is due.
        manager.addTask("a", now, 5, false, message -> fired.add("a"));
        manager.addTask("b", now, 8, false, message -> fired.add("b"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        manager.timer_stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        manager.timer_start();  // both tasks move 10 s on: due at 15 s and 18 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only 14 s have passed, before the shifted 15 s due time of a, so nothing has fired.
        assertEquals(List.of(), fired);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("a", "b"), fired);

        // Due 1 s after now, while the clock alone jumps 3 s below without running the looper, so
        // the task is overdue when the next tick runs.
        manager.addTask("late", manager.getCurrentStamp(), 1, false, message -> fired.add("late"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));  // the next tick comes 2 s after the task's end
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("a", "b", "late"), fired);
        manager.timer_stop();
    }
}
