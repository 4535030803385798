/*
 * Tests the floating ball and the promotion screens it leads to. balls() finds FloatBall views
 * added directly to an activity's decor view, and ball() waits until exactly one is visible, so
 * each step reads the ball from the window. One flow runs: ball tap, a picture grid sized by the
 * server's material count, image loading, then a video screen whose buttons drive ShadowVideoView
 * states. JFloatBallUtils is also driven directly with a config, to check size, margins, the tap
 * callback, tucking away after the hidden delay, and one ball per activity.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.zenviza.game.common.floatwindow.FloatBall;
import com.zenviza.game.common.floatwindow.JFloatBallUtils;
import com.zenviza.game.social.JMislead;
import com.zenviza.game.social.R;
import com.zenviza.game.social.activity.JMisleadVideoListActivity;
import com.zenviza.game.social.activity.JMisleadVideoPlayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class PromotionTest extends GameTestBase {

    /**
     * Only direct children of the decor view are searched, since the ball is added there.
     */
    private static List<FloatBall> balls(Activity activity) {
        List<FloatBall> found = new ArrayList<>();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FloatBall) found.add((FloatBall) decor.getChildAt(i));
        }
        return found;
    }

    private static FloatBall ball(Activity activity) {
        // Exactly one ball is required, so a second ball in the same window makes the wait time
        // out.
        waitUntil(() -> balls(activity).size() == 1 && balls(activity).get(0).getVisibility() == View.VISIBLE);
        return balls(activity).get(0);
    }

    @Test
    public void ballOpensThePictureListAndATappedPicturePlaysItsVideo() {
        AppActivity app = launch();
        SDKManager.getInstance().showMisleadView();
        FloatBall ball = ball(app);

        ball.performClick();
        Intent intent = started(app);
        assertEquals(JMisleadVideoListActivity.class.getName(), intent.getComponent().getClassName());
        JMisleadVideoListActivity list = open(JMisleadVideoListActivity.class, intent);
        GridView grid = list.findViewById(R.id.j_mislead_videopic_gridview);
        // One grid cell for each material the server offers.
        assertEquals(server.materials, grid.getAdapter().getCount());
        // Position 1 is the second cell; below, its video path ends in /showcn/video/2.mp4.
        ImageView cell = (ImageView) grid.getAdapter().getView(1, null, grid);
        // The picture loads on a worker thread, and the resulting bitmap must be 64 pixels wide.
        waitUntil(() -> cell.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth());

        cell.performClick();
        // The cell's click starts from the list screen, so its intent is read from list, not from
        // app.
        JMisleadVideoPlayActivity play = open(JMisleadVideoPlayActivity.class, started(list));
        ShadowVideoView video = shadowOf((VideoView) play.findViewById(R.id.j_video_playview));
        assertTrue(video.getVideoURIString().endsWith("/showcn/video/2.mp4"));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        View pause = play.findViewById(R.id.j_mislead_pause_btn);
        // Tapping the background pauses playback and shows the pause button; tapping that button
        // resumes.
        play.findViewById(R.id.j_mislead_pause_bg_btn).performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, pause.getVisibility());
        pause.performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        play.findViewById(R.id.j_mislead_close_btn).performClick();
        assertTrue(play.isFinishing());
        // Tapping the same cell again opens a new play screen.
        cell.performClick();
        JMisleadVideoPlayActivity again = open(JMisleadVideoPlayActivity.class, started(list));
        again.onBackPressed();
        assertTrue("back closes the screen", again.isFinishing());
    }

    @Test
    public void hiddenBallComesBackAndNoMaterialsShowNoBall() {
        AppActivity app = launch();
        SDKManager.getInstance().showMisleadView();
        FloatBall ball = ball(app);
        SDKManager.getInstance().hiddenMisleadView();
        waitUntil(() -> ball.getVisibility() != View.VISIBLE);

        server.materials = 0;
        // With no materials, a new JMislead must leave the ball hidden; the 1.5 second wait lets
        // its request finish.
        new JMislead(app);
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertNotEquals(View.VISIBLE, ball.getVisibility());

        SDKManager.getInstance().showMisleadView();
        // Showing again reuses the same ball view instead of adding a second.
        assertSame(ball, ball(app));

        server.materials = 2;
        AppActivity again = launch();  // the screen made anew shows its own ball
        new JMislead(again);
        // A JMislead for a new activity gives that window its own ball.
        assertNotSame(ball, ball(again));
    }

    @Test
    public void floatWindowBallTapsAndTucksAway() {
        AppActivity app = launch();
        JFloatBallUtils.FloatWindowConfig config = new JFloatBallUtils.FloatWindowConfig();
        config.ballWidth = 120;
        config.ballHeight = 90;
        config.margin_left = 30;
        config.margin_bottom = 40;
        // The value is taken in seconds. After 2 seconds the ball is still in place; after 3 it
        // has slid left by half its 120 px width, to -60.
        config.autoHiddenDuration = 3;
        int[] taps = {0};
        JFloatBallUtils.getInstance().show(app, config, () -> taps[0]++);
        FloatBall ball = ball(app);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ball.getLayoutParams();
        assertEquals(120, lp.width);
        assertEquals(90, lp.height);
        assertEquals(30, lp.leftMargin);
        assertEquals(40, lp.bottomMargin);
        ball.performClick();
        assertEquals(1, taps[0]);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0f, ball.getTranslationX(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-60f, ball.getTranslationX(), 0f);

        // Showing on the same activity again brings the tucked ball back to 0 and adds no second
        // ball.
        JFloatBallUtils.getInstance().show(app, config, () -> taps[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, balls(app).size());
        assertEquals(0f, ball.getTranslationX(), 0f);

        AppActivity again = launch();  // the screen made anew shows its own ball
        JFloatBallUtils.getInstance().show(again, config, () -> taps[0]++);
        ball(again).performClick();
        // The callback registered for the second activity's ball raises the count to 2.
        assertEquals(2, taps[0]);
    }
}
