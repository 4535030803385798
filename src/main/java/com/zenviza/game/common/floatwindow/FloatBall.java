package com.zenviza.game.common.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenviza.game.common.utils.JLog;

/**
 * Floating ball at the bottom-left of a root view, built with FloatBall.Builder.
 * With a duration n > 0 the ball tucks half off the left edge, half transparent, n seconds after
 * it is built or shown; a tap brings it back out and starts the n seconds again.
 */
public class FloatBall extends FrameLayout {
    private static final String TAG = "FloatBall";
    private static final int PLACEHOLDER_COLOR = 0xFF3F8CFF;

    /**
     * Main-looper handler, so tuck always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tuckRunnable = new Runnable() {
        @Override
        public void run() {
            tuck();
        }
    };

    private int ballWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int duration = 0; // seconds, 0 = never tuck
    private View.OnClickListener clickListener = null;

    private FloatBall(Context context) {
        super(context);
    }

    /**
     * Hiding cancels a pending tuck; showing brings the ball out fully and starts the full
     * duration again.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // shown again: fully out, timer starts again
            bringOut();
            restartTimer();
        } else {
            handler.removeCallbacks(tuckRunnable);
        }
    }

    /**
     * Brings the ball out and restarts the timer before the caller's listener runs.
     */
    private void onBallClick() {
        bringOut();
        restartTimer();
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    /**
     * Removing first keeps at most one tuck queued. The long multiply keeps large second counts
     * from overflowing int.
     */
    private void restartTimer() {
        handler.removeCallbacks(tuckRunnable);
        if (duration > 0) {
            handler.postDelayed(tuckRunnable, duration * 1000L);
        }
    }

    // half off the left edge, half transparent
    private void tuck() {
        // A width set in pixels is used as given; WRAP_CONTENT or MATCH_PARENT (negative) fall
        // back to the laid-out width. E.g. width 120 gives translationX -60.
        int width = ballWidth > 0 ? ballWidth : getWidth();
        setTranslationX(-width / 2f);
        setAlpha(0.5f);
        JLog.d(TAG, "tucked");
    }

    private void bringOut() {
        setTranslationX(0f);
        setAlpha(1f);
    }

    public static class Builder {
        private final Activity activity;
        private final ViewGroup root;
        private int bottomMargin = 0;
        private int leftMargin = 0;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int duration = 0;
        private View ball = null;
        private View.OnClickListener listener = null;

        public Builder(Activity activity, ViewGroup root) {
            this.activity = activity;
            this.root = root;
        }

        public Builder setBottomMargin(int bottomMargin) {
            this.bottomMargin = bottomMargin;
            return this;
        }

        public Builder setLeftMargin(int leftMargin) {
            this.leftMargin = leftMargin;
            return this;
        }

        /** Height in pixels. */
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /** Width in pixels. */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /** Seconds before the ball tucks away; 0 = never. */
        public Builder setDuration(int seconds) {
            this.duration = seconds;
            return this;
        }

        /** View shown as the ball; without it a plain coloured view is used. */
        public Builder setBall(View ball) {
            this.ball = ball;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Creates the ball, adds it to the root at the bottom-left and starts the tuck timer.
         */
        public FloatBall build() {
            // The ball copies width, duration and listener now, so later Builder changes do not
            // affect it.
            final FloatBall floatBall = new FloatBall(activity);
            floatBall.ballWidth = width;
            floatBall.duration = duration;
            floatBall.clickListener = listener;

            View content = ball;
            if (content == null) {
                content = new View(activity);
                content.setBackgroundColor(PLACEHOLDER_COLOR);
            }
            // The content fills the ball, so the ball's size comes only from the width and height
            // given here.
            floatBall.addView(content, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // The listener is on the ball container; the tap first brings the ball out before the
            // caller's listener runs.
            floatBall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    floatBall.onBallClick();
                }
            });

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM | Gravity.LEFT);
            lp.leftMargin = leftMargin;
            lp.bottomMargin = bottomMargin;
            root.addView(floatBall, lp);

            // The timer starts only after the ball is in the root, so n seconds count from when it
            // appears.
            floatBall.restartTimer();
            return floatBall;
        }
    }
}
