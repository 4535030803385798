/*
 * Holds the settings for connecting to one app store SDK: which store, per-store keys, and the
 * activity and application. JApkStoreManager.connect reads apkStore to find the adapter class,
 * then passes the whole object to adapter.connect, where the store-specific fields are used.
 */
package com.zenviza.game.apkstore;

import android.app.Activity;
import android.app.Application;

public class JApkStoreInitConfig {

    /**
     * toString() values are used to build adapter class names, so renaming one changes which class
     * is looked up. ApkStore_NO gives "no", i.e. package com.zenviza.game.apkstore.no.
     */
    public enum ApkStore {

        /**
         * The derived class name keeps this lower-case text: JApkStorenoAdapter.
         */
        ApkStore_NO{
            @Override
            public String toString() {
                return "no";
            }
        },

        ApkStore_Huawei{
            @Override
            public String toString() {
                return "Huawei";
            }
        },

        ApkStore_Oppo{
            @Override
            public String toString() {
                return "Oppo";
            }
        },

        ApkStore_Vivo{
            @Override
            public String toString() {
                return "Vivo";
            }
        },

        ApkStore_Xiaomi{
            @Override
            public String toString() {
                return "Xiaomi";
            }
        },

        /**
         * Gives package com.zenviza.game.apkstore.samung and class JApkStoreSamungAdapter, so the
         * adapter must use that spelling.
         */
        ApkStore_Samung{
            @Override
            public String toString() {
                return "Samung";
            }
        },


    }

    //Vivo
    public String vivo_appid;
    public String vivo_debug;

    //Xiaomi
    public String xiaomi_appid;
    public String xiaomi_key;

    //Oppo
    public String oppo_appSecret;

    //Huawei
    public String huawei_appkey;

    /**
     * Default when the caller sets nothing, so connect looks up the "no" adapter.
     */
    public ApkStore apkStore = ApkStore.ApkStore_NO;

    /**
     * Not read in this class; they reach the adapter as part of this object.
     */
    public Activity  activity= null;
    public Application application= null;





}
