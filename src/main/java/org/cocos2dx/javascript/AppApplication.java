/*
 * Application subclass that adds SDK setup at process start on top of the base application.
 */
package org.cocos2dx.javascript;

import com.zenviza.game.common.utils.JBaseApplication;

public class AppApplication extends JBaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // 小米渠道需要在 Application 创建时初始化
        SDKManager.getInstance().postSDK_applicataion_onCreator(this);
    }
}
