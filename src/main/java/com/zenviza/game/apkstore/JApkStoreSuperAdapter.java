/*
 * Contract that each store adapter implements: connecting, login, logout, exit, the real-name
 * check and view, a floating ball, lifecycle hooks and a version string. JApkStoreManager creates
 * one subclass by reflection through its public no-argument constructor. It forwards its own
 * public calls to the matching methods. It does not call logout.
 */
package com.zenviza.game.apkstore;

import android.app.Application;
import android.content.Intent;

/**
 * Each store adapter lives in com.zenviza.game.apkstore.<store lowercase> and is named
 * JApkStore<Store>Adapter so JApkStoreManager can find it by reflection.
 */
public abstract class JApkStoreSuperAdapter {

    /**
     * Callbacks for connect; the manager calls none of them itself.
     */
    public interface InitListener {

        void onSuccess();

        void onFail(Integer errorCode, String errorMsg);

        void onExit(String message);
    }

    public abstract void connect(JApkStoreInitConfig initParams, JApkStoreSuperAdapter.InitListener listerer);


    public interface LoginListener {

        void onSuccess();

        void onFail();

        void onCancel();
    }
    public abstract void login(LoginListener listerer);


    public abstract void logout();

    public interface ExitListerer {

        void onCannel();

        void onExited();
    }
    /**
     * isEnabledUI is the manager's enableUI argument, passed through unchanged.
     */
    public abstract void exitGame(boolean isEnabledUI,ExitListerer listerer);


    /**
     * Result callbacks for asyncCheckRealNameLevel, which the manager forwards without waiting.
     */
    public interface CheckRealNameLevelListener {

        void onReal(boolean isRealName);

        void onFail();

        void onNotReal();
    }

    public abstract void asyncCheckRealNameLevel(CheckRealNameLevelListener listerer);


    public interface RealNameListener {
        void onEnd(boolean isSuccess);

        void onCancel();
    }

    public abstract void  showRealNameView(RealNameListener listerer);


    /**
     * Reached through JApkStoreManager.showFoaltBall only once an adapter exists.
     */
    public abstract void showFoaltBall();


    public abstract void application_onCreate(Application application);

    public abstract void mainActivity_onPause();

    public abstract void mainActivity_onResume();

    /**
     * May run on a new instance before connect, because the manager creates the Huawei adapter on
     * demand just for this call.
     */
    public abstract void mainActivity_onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void application_onPause();

    /**
     * The manager appends this after its own version and a hyphen.
     */
    public abstract String getVersion();
}
