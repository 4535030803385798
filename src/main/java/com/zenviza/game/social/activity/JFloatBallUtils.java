/*
 * Keeps one floating ball view for the whole process and places it in a given ViewGroup,
 * horizontally centred near the bottom of the screen, then shows or hides it. All view work is
 * posted to the main looper, so callers may be on any thread, and posted steps run in the order
 * they were queued. The floatBall field is shared between show and hide.
 */
package com.zenviza.game.social.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenviza.game.common.floatwindow.FloatBall;
import com.zenviza.game.common.utils.JLog;
import com.zenviza.game.social.R;

public class JFloatBallUtils {
    public interface JFloatBallUtilsCallback {
        void clickAction();
    }

    FloatBall floatBall;
    
    private boolean show;
    
    private JFloatBallUtils() {

    }
    
    private static class Holder {
        private static JFloatBallUtils holder = new JFloatBallUtils();
    }
    
    public static JFloatBallUtils ins() {
        return Holder.holder;
    }

    /**
     * The first call on an activity fixes the view, size, position and click callback. Later calls
     * on that activity only make the ball visible again and ignore the new arguments.
     */
    public void showWithContextViewGroup(Activity activity, ViewGroup contentView, JFloatBallUtilsCallback callback) {
        View view = LayoutInflater.from(activity).inflate(R.layout.float_item_layout_new, contentView, false);
        // Sizes are in dp, 71 tall and 62 wide, and are converted with dip2px; the margins below
        // are already in pixels from the real display metrics.
        Integer height = 62 + 9;
        Integer width = 62;

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int ww = dm.widthPixels;
        int wh = dm.heightPixels;

        // 水平居中
        Integer leftMargin = ww / 2 - dip2px(width, activity) / 2;
        // Example: on a 2400 px screen this is 120 + 100 = 220.
        Integer bottomMargin = wh / 20 + 100; //向上调整100
        
        JLog.d("屏幕高度" + String.valueOf(wh) + " 悬浮球居下距离" + String.valueOf(bottomMargin));

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                
                // Compared by identity with the ball's own context, so a call from a different
                // activity builds a fresh ball in that call's contentView.
                if(floatBall   == null || floatBall.getContext() != activity){
                    floatBall = new FloatBall.Builder(activity, contentView)
                            .setBottomMargin(bottomMargin)
                            .setLeftMargin(leftMargin)
                            .setHeight(dip2px(height, activity))
                            .setWidth(dip2px(width, activity))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    callback.clickAction();
                                }
                            })
                            .setBall(view)
                            .build();
                    
                    floatBall.setVisibility(View.VISIBLE);
                }else{
                    floatBall.setVisibility(View.VISIBLE);
                }
                
            }
        });
    }

    public void hidden() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(floatBall   == null)return;
                // INVISIBLE keeps the ball's space in the layout; a later show from the same
                // activity brings it back without rebuilding.
                floatBall.setVisibility(View.INVISIBLE);
            }
        });

    }

    public int dip2px(float dipValue, Activity activity) {

        final float scale = activity.getResources().getDisplayMetrics().density;
        
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 62 dp at density 2.75
        // gives 170.5 + 0.5 = 171.
        return (int) (dipValue * scale + 0.5f);
    }
}
