/*
 * Singleton facade that forwards app store SDK calls to one JApkStoreSuperAdapter created by
 * reflection. Three methods can create the adapter: initAdapterImp, connect when none exists yet,
 * and mainActivity_onActivityResult, which falls back to the Huawei adapter. They build the class
 * name from the store's toString(). Once set, the adapter is not replaced, so the first store that
 * is created stays in use. Most forwarding methods log a warning and do nothing while no adapter
 * exists.
 */
package com.zenviza.game.apkstore;

import android.app.Application;
import android.content.Intent;

import com.zenviza.game.common.utils.JLog;
import com.zenviza.game.common.JUtils;

public class JApkStoreManager {

    private static final String TAG = "JApkStoreManager";

    private static class SingletonHolder {
        private static JApkStoreManager instance = new JApkStoreManager();
    }

    public static JApkStoreManager getInstance() {
        return JApkStoreManager.SingletonHolder.instance;
    }

    /**
     * Null until a reflective creation succeeds; no method here sets it back to null.
     */
    private JApkStoreSuperAdapter adapter = null;

    /**
     * Has no body; the application is not stored or forwarded.
     */
    public void setApplication(Application application){
    }


    /**
     * Example: ApkStore_Vivo gives class JApkStoreVivoAdapter in package
     * com.zenviza.game.apkstore.vivo. The adapter needs a public no-argument constructor for
     * newInstance().
     */
    public void initAdapterImp(JApkStoreInitConfig.ApkStore apkStore,JApkStoreInitConfig initParams){

        // A second call with a different store keeps the adapter built first.
        if(adapter != null){

            JLog.d(TAG,"adapter imp已经创建，无需重复创建");
            return;
        }
        //1、计算class的完整名称
        //2、调用JUtils.checkClsExist检测
        //3、如果存在的话，创建对象

        //1、计算class的完整名称
        String storeName = apkStore.toString();
        String adapterName = "JApkStore" + storeName + "Adapter";
        // Example: ApkStore_Xiaomi gives JApkStoreXiaomiAdapter in
        // com.zenviza.game.apkstore.xiaomi.
        String packageName = "com.zenviza.game.apkstore." + storeName.toLowerCase();
        //2、调用JUtils.checkClsExist检测
        Class targetCls = JUtils.checkClsExist(packageName, adapterName);

        // A null result from checkClsExist is treated as a missing class, so no adapter is
        // created.
        if(targetCls != null){

            //3、如果存在的话，创建对象
            try {

                adapter = (JApkStoreSuperAdapter)targetCls.newInstance();
            }catch (IllegalAccessException | InstantiationException e){

                // On failure the adapter stays null, and later calls fall into their
                // not-initialized branches.
                JLog.e("初始化" + adapterName + "指针出错");
            }
        }else{

            JLog.e(adapterName + "不存在，请检查");
        }
    }


    public void connect(JApkStoreInitConfig initParams, JApkStoreSuperAdapter.InitListener listerer) {


        // The store is taken from initParams only when creating; an existing adapter receives the
        // call even if initParams names another store.
        if(adapter == null){


            //1、计算class的完整名称
            //2、调用JUtils.checkClsExist检测
            //3、如果存在的话，创建对象

            //1、计算class的完整名称
            String storeName = initParams.apkStore.toString();
            String adapterName = "JApkStore" + storeName + "Adapter";
            String packageName = "com.zenviza.game.apkstore." + storeName.toLowerCase();
            //2、调用JUtils.checkClsExist检测
            Class targetCls = JUtils.checkClsExist(packageName, adapterName);

            if(targetCls != null){

                //3、如果存在的话，创建对象
                try {

                    adapter = (JApkStoreSuperAdapter)targetCls.newInstance();

                    // Only runs when creation succeeded; a failed newInstance leaves adapter
                    // null.
                    adapter.connect(initParams,listerer);
                }catch (IllegalAccessException | InstantiationException e){

                    JLog.e("初始化" + adapterName + "指针出错");
                }
            }else{

                // When the class is missing or creation fails, no listener callback is made.
                JLog.e(adapterName + "不存在，请检查");
            }
        }else {

            adapter.connect(initParams,listerer);
        }

        return;
    }

    public void login(JApkStoreSuperAdapter.LoginListener listerer) {

        if(adapter != null){

            adapter.login(listerer);
        }else{

            JLog.w(TAG,"未初始化SDK，无法使用登录功能");
        }
        return;
    }


    /**
     * Has no body, so the adapter's logout is not reached through this manager.
     */
    public void logout(){
    }

    public void exitGame(final boolean enableUI,final JApkStoreSuperAdapter.ExitListerer listerer) {

        if(adapter != null){

            adapter.exitGame(enableUI,listerer);
        }else{

            JLog.w(TAG,"未初始化SDK，无法使用退出");
        }
        return;
    }

    //异步实名查询
    public void asyncCheckRealNameLevel(final JApkStoreSuperAdapter.CheckRealNameLevelListener listerer){

        if(adapter != null){

            adapter.asyncCheckRealNameLevel(listerer);
        }else{

            JLog.w(TAG,"未初始化SDK，无法使用实名查询");
        }

        return;
    }

    //拉起实名认证界面
    public void showRealNameView(final JApkStoreSuperAdapter.RealNameListener listerer){

        if(adapter != null){

            adapter.showRealNameView(listerer);
        }else{

            JLog.w(TAG,"未初始化SDK，无法拉起实名认证页面");
        }

        return;
    }
    public void showFoaltBall(){

        if(adapter != null){

            adapter.showFoaltBall();
        }else{

            JLog.w(TAG,"未初始化SDK，无法拉起自定义悬浮球");
        }

        return;
    }

    /**
     * Unlike login and the others, this uses getAdapterExist, which logs its own warning.
     */
    public void application_onCreate(Application application){

        if(getAdapterExist() == false){

            return;
        }

        adapter.application_onCreate(application);

        return;
    }

    private boolean getAdapterExist(){

        if(adapter == null){

            JLog.w(TAG,"请注意 JApkStoreAdapter 不存在");
            return false;
        }
        return true;
    }

    public void mainActivity_onPause(){

        if(getAdapterExist() == false){

            return;
        }
        adapter.mainActivity_onPause();
        return;
    }

    public void mainActivity_onResume() {

        if (getAdapterExist() == false) {

            return;
        }
        adapter.mainActivity_onResume();
        return;
    }

    public void mainActivity_onActivityResult(int requestCode, int resultCode, Intent data){

        if(getAdapterExist()){

            adapter.mainActivity_onActivityResult(requestCode,resultCode,data);
        }else{

            //获取类名
            String storeName = JApkStoreInitConfig.ApkStore.ApkStore_Huawei.toString();
            String adapterName = "JApkStore" + storeName + "Adapter";
            String packageName = "com.zenviza.game.apkstore." + storeName.toLowerCase();

            //2、调用JUtils.checkClsExist检测
            Class targetCls = JUtils.checkClsExist(packageName, adapterName);

            if(targetCls != null){

                //3、如果存在的话，创建对象
                try {

                    adapter = (JApkStoreSuperAdapter)targetCls.newInstance();

                    adapter.mainActivity_onActivityResult(requestCode,resultCode,data);

                }catch (IllegalAccessException | InstantiationException e){

                    JLog.e("初始化" + adapterName + "指针出错");
                }

            }else{

                JLog.e(adapterName + "不存在，请检查");
            }
        }
    }

    /**
     * Checks for null directly, so a missing adapter is skipped without a log.
     */
    public void application_onPause(){

        if(adapter != null) {

            adapter.application_onPause();
        }
    }

    private String getAdapterVersion(){

        return "apkstore_1.0.3";
    }

    /**
     * With an adapter, the result is "apkstore_1.0.3-" followed by the adapter's version string;
     * without one, it is just "apkstore_1.0.3".
     */
    public String getVersion(){

        if(adapter != null){

            return getAdapterVersion()+ "-" + adapter.getVersion();
        }else{

            return getAdapterVersion();
        }
    }
}
