// Stand-in for the video player library (not served): the shared player manager, with no player window of its own.
package com.video.player.lib.manager;

/**
 * Lifecycle calls are accepted and do nothing: the stand-in holds no player, full-screen or mini
 * window.
 */
public class VideoPlayerManager {
    private static final VideoPlayerManager sInstance = new VideoPlayerManager();

    private VideoPlayerManager() {}

    public static VideoPlayerManager getInstance() {
        return sInstance;
    }

    public void onResume() {}

    public void onPause() {}

    /** True: there is no full-screen or mini window to leave first, so back may close the screen. */
    public boolean isBackPressed() {
        return true;
    }

    public void onDestroy() {}
}
