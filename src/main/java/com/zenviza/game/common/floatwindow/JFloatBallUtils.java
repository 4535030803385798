/*
 * Shows a floating ball over an activity's decor view and passes its clicks to a caller callback.
 * One shared instance holds the last ball built. show builds a new ball when none exists or when
 * the ball belongs to a different activity; otherwise it only makes the existing ball visible
 * again. All view work is posted to the main thread, so show may be called from any thread.
 */
package com.zenviza.game.common.floatwindow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class JFloatBallUtils {

    private static final String TAG = "JFloatBallUtils";
    /**
     * The ball from the latest build, matched against the activity by context identity; it is
     * replaced only when show is given another activity.
     */
    private FloatBall floatBall;

    public interface JFloatBallUtilsCallback {
         void clickAction ();
    }

    /**
     * The holder class is initialised on the first call, so the instance is created lazily and
     * only once, even across threads.
     */
    public static JFloatBallUtils getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static JFloatBallUtils instance = new JFloatBallUtils();
    }


    /**
     * show passes the bottom and left margins, the ball size and the hide duration to the ball
     * builder.
     */
    public static class FloatWindowConfig {

        public int margin_bottom = 0;
        public int margin_right = 0;
        public int margin_top = 0;
        public int margin_left = 0;
        public int ballHeight = 40;
        public int ballWidth = 40;
        public int autoHiddenDuration = 1;
        public String ballImgPath;
        public int buttonListStyle = 0;
        public ArrayList<String> buttonImgPathList;
    }


    public void show(final Activity activity, final FloatWindowConfig config, final JFloatBallUtilsCallback callback) {
        // The decor view is read on the calling thread before posting, so the activity must
        // already have a window.
        final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Config and callback take effect only when a ball is built, so a second call for
                // the same activity with a new config shows the old ball with its old settings.
                if (floatBall == null || floatBall.getContext() != activity) {
                    floatBall = new FloatBall.Builder(activity, rootView)
                            .setBottomMargin(config.margin_bottom)
                            .setLeftMargin(config.margin_left)
                            .setHeight(config.ballHeight)
                            .setWidth(config.ballWidth)
                            .setDuration(config.autoHiddenDuration)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    callback.clickAction();
                                }
                            })
                            .build();
                }
                else {
                    floatBall.setVisibility(View.VISIBLE);
                }


            }
        });

    }


}
