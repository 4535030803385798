/*
 * Callback invoked when the splash closes or is skipped for the device.
 */
package com.zenviza.game.ad.mi.type.splash;

public interface JSplashAdListener {
    void onSplashAdClosed();
}
