/*
 * Calls SDKManager.showFeedback from a started game and follows the screen it opens. After two
 * calls in a row, one JfeedbackActivity has started. Its WebView loads the server's
 * /showcn/feedback path, and its close button finishes it. After a one-second sleep, a new call
 * starts the screen again.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zenviza.game.social.R;
import com.zenviza.game.social.activity.JfeedbackActivity;

import org.junit.Test;

/** showFeedback: the game server's feedback page in a WebView; taps within a second are dropped. */
public class FeedbackTest extends GameTestBase {

    @Test
    public void showFeedbackOpensTheServersPageOncePerSecond() throws Exception {
        AppActivity app = startGame();
        while (started(app) != null) ;
        SDKManager.getInstance().showFeedback();
        SDKManager.getInstance().showFeedback(); // a second tap within the second
        waitUntil(() -> true);
        Intent intent = started(app);
        assertEquals(JfeedbackActivity.class.getName(), intent.getComponent().getClassName());
        // The second call within the second started nothing.
        assertNull(started(app));

        JfeedbackActivity page = open(JfeedbackActivity.class, intent);
        assertEquals("http://" + SDKArg.JServer_Host + "/showcn/feedback",
                shadowOf((WebView) page.findViewById(R.id.j_feedback_webview)).getLastLoadedUrl());
        page.findViewById(R.id.j_feedback_close_btn).performClick();
        assertTrue(page.isFinishing());

        // The sleep moves past the one-second gate; renewSingletons resets JFeedback.lastClickTime
        // to 0 between tests.
        Thread.sleep(1000);
        SDKManager.getInstance().showFeedback();
        waitUntil(() -> true);
        assertEquals(JfeedbackActivity.class.getName(), started(app).getComponent().getClassName());
    }
}
