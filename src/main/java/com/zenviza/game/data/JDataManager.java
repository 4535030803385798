/*
 * Static facade that forwards analytics calls for four tracking backends, grouped into nested
 * classes per backend, to the shared JDataSDKContext singleton. initDataSDK is the setup step, and
 * it posts its work to the activity's UI thread, so the context passed in must be an Activity or
 * the cast fails. Some janalytics and reyun events are copied into the thinking backend as
 * s_app_listener_event, carrying the original event name and platform. Each thinking event also
 * tries to attach the reyun and TT device ids as user properties, retrying on later events until a
 * usable id is returned.
 */
package com.zenviza.game.data;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class JDataManager {
	/**
	 * Returns right after posting the runnable; the listener's end callback runs later on the UI
	 * thread, once the context's initDataSDK call has returned.
	 */
	public static void initDataSDK(final Context context, final JDataConfig dataConfig, final JDataListener listener) {
        ((Activity) context).runOnUiThread(new Runnable() {		
			@Override
			public void run() {
		  		JDataSDKContext.getInstance().initDataSDK(context, dataConfig);
		    	listener.end();
			}
		});	
    }

	public interface JDataListener {
        void end();
    }

	// * 极光 分析
	public static class janalytics {
		public static void eventTracking(String eventName, Map<String, Object> datas) {
			JDataSDKContext.getInstance().jaTracking(eventName, datas);
			// * 事件 同步上报 数数
			if (eventName.equals("event_1")) {
				// Only the exact name event_1 is copied to thinking; event_10, for example, is
				// not.
				Map<String,Object> args = new HashMap<>();
				args.put("s_event_name", eventName);
				args.put("s_event_platform", "janalytics");
				thinking.eventTracking("s_app_listener_event", args);
			}
		}
	}

	// * TT - applog tt
	public static class applog {
		public static void setUserID(String did) {
			JDataSDKContext.getInstance().applogUserID(did);
		}

		public static void eventTracking(String eventName, Map<String, Object> datas) {
			JDataSDKContext.getInstance().applogEvent(eventName, datas);
		}

		public static void register() {
			JDataSDKContext.getInstance().applogRegister();
		}

		public static void adClick(String scene) {
			JDataSDKContext.getInstance().applogAdClick(scene);
		}
		
		public static void adShowStart(String scene) {
			JDataSDKContext.getInstance().applogAdShowStart(scene);
		}

		public static void adShowEnd(String scene, String status) {
			JDataSDKContext.getInstance().applogAdShowEnd(scene, status);
		}
		
		public static void purchase(String scene, String goodId, int price) {
			JDataSDKContext.getInstance().applogPurchase(scene, goodId, price);
		}

		public static String applogDid() {
			return JDataSDKContext.getInstance().applogDid();
		}
		
	}	
	
	// * RY - reyun
	public static class reyun {
		public static void eventTracking(String eventName, Map<String, Object> datas) {
			JDataSDKContext.getInstance().ryTracking(eventName, datas);
			// * 事件 同步上报 数数
			if (eventName.contains("event_") && !eventName.equals("event_12")) {
				// Any name containing event_ is copied except exactly event_12, so event_120 or
				// my_event_3 are still forwarded.
				Map<String,Object> args = new HashMap<>();
				args.put("s_event_name", eventName);
				args.put("s_event_platform", "reyun");
				thinking.eventTracking("s_app_listener_event", args);
			}
		}

		public static void adClick(String adType, String adID) {
			JDataSDKContext.getInstance().ryAdClick(adType, adID);
		}

		public static void adShow(String adType, String adID, String eventName) {
			JDataSDKContext.getInstance().ryAdShow(adType, adID, eventName);
		}

		public static String deviceID() {
			return JDataSDKContext.getInstance().ryDeviceID();
		}
	} 				
	
	// * TA - thinking
	public static class thinking {
		public static String distinctId() {
			return JDataSDKContext.getInstance().thDistinctId();
		}

		public static void userSet(Map<String, Object> datas) {
			JDataSDKContext.getInstance().thUserSet(datas);
		}

		// 记录是否已设置 热云 did
		private static boolean isSetRyDid = false;
		// 记录是否已设置 TT did
		private static boolean isSetTTDid = false;
		/**
		 * The two flags are static and never reset, so each id is written at most once for the
		 * life of the loaded class; until it is written, the check repeats on every event.
		 */
		public static void eventTracking(String eventName, Map<String, Object> datas) {
			JDataSDKContext.getInstance().theventTracking(eventName, datas);
			//  * 添加 热云did 属性
			if (!isSetRyDid) {
				// A reyun id of unknown is treated like null and skipped.
				if (reyun.deviceID() != null && !reyun.deviceID().equals("unknown")) {
					Map<String,Object> args = new HashMap<>();
					args.put("s_did_reyun", reyun.deviceID());
					thinking.userSet(args);
					isSetRyDid = true;
				}
			}
			//  * 添加 TT did 属性
			if (!isSetTTDid) {
				// An empty TT id counts as not yet available.
				if (applog.applogDid() != null && applog.applogDid().length() != 0) {
					Map<String,Object> args = new HashMap<>();
					args.put("s_did_tt", applog.applogDid());
					thinking.userSet(args);
					isSetTTDid = true;
				}
			}
		}
	} 	
		 		
}
