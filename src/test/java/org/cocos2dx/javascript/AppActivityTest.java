/*
 * Checks that launching the activity on a fresh install starts JPrivacyFristActivity once the main
 * looper has idled.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import com.zenviza.game.social.activity.JPrivacyFristActivity;

import org.junit.Test;

public class AppActivityTest extends GameTestBase {

    @Test
    public void firstLaunchOpensThePrivacyAgreement() {
        AppActivity app = launch();
        waitUntil(() -> true);
        assertEquals(JPrivacyFristActivity.class.getName(), started(app).getComponent().getClassName());
    }
}
