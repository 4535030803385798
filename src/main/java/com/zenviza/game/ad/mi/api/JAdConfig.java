/*
 * Holds the settings the ad layer reads: app ID and name, plus one nested group per ad format for
 * unit IDs and display options. Each nested group is a process-wide singleton built lazily by a
 * holder class, so every JAdConfig instance points at the same Banner, Interstitial, Reward and
 * Splash objects, and a change made through one config is seen through all of them.
 */
package com.zenviza.game.ad.mi.api;

public class JAdConfig {

    public String appID = null;

    public String appName = null;

    public Banner banner = Banner.getInstance();
    public Interstitial interstitial = Interstitial.getInstance();
    public Reward reward = Reward.getInstance();
    public Splash splash = Splash.getInstance();

    public static class Banner {

        public String adUnitId = null;
        public String adUnitId2 = null;

        public int space = 0;
        public Location location = Location.Bottom;
        public enum Location {
            Top,
            Bottom
        }

        private Banner() {

        }
        public static Banner getInstance() {
            return SingletonHolder.instance;
        }
        /**
         * The holder class is initialised only on the first getInstance call, and the JVM's class
         * initialisation rules make that single creation thread safe.
         */
        private static class SingletonHolder {
            private static Banner instance = new Banner();
        }
    }

    public static class Interstitial {

        public String adUnitId = null;

        private Interstitial() {

        }
        public static Interstitial getInstance() {
            return SingletonHolder.instance;
        }
        private static class SingletonHolder {
            private static Interstitial instance = new Interstitial();
        }
    }

    public static class Reward {

        public String adUnitId = null;

        private Reward() {

        }
        public static Reward getInstance() {
            return SingletonHolder.instance;
        }
        private static class SingletonHolder {
            private static Reward instance = new Reward();
        }
    }

    public static class Splash {

        public String adUnitId = null;
        public String appTitle = null;
        public String appDec = null;

        private Splash() {

        }
        public static Splash getInstance() {
            return SingletonHolder.instance;
        }
        private static class SingletonHolder {
            private static Splash instance = new Splash();
        }
    }
}
