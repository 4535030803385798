// Stand-in for the video player library (not served): the floating-window manager, with no window to close.
package com.video.player.lib.manager;

public class VideoWindowManager {
    private static final VideoWindowManager sInstance = new VideoWindowManager();

    private VideoWindowManager() {}

    public static VideoWindowManager getInstance() {
        return sInstance;
    }

    /** Nothing to release: the stand-in never opens a floating window. */
    public void onDestroy() {}
}
