/*
 * Static helpers with no shared state apart from the HEX table. They read the debuggable flag and
 * the current looper, load classes by name, and convert between JSON strings, JSONObject, Map and
 * Bundle. Others produce Base64, MD5 and hex strings and timestamps, or take the lowest of a list
 * of numbers. Two helpers run the system ping binary and parse the average round-trip time from
 * its summary line, one blocking and one on a new thread with a callback. The conversion helpers
 * return null for null input or JSON errors instead of throwing.
 */
package com.zenviza.game.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.zenviza.game.common.utils.JLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("LongLogTag")
public class JUtils {
    /**
     * appendHex uses each 4-bit value from 0 to 15 as an index into this table.
     */
    private static final String HEX = "0123456789ABCDEF";

    /**
     * Any exception while reading the application info, including a null activity, gives false.
     */
    public static Boolean isDebug(Activity activity) {
        try {
            ApplicationInfo info = activity.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static Boolean isMainThread(){
        Looper mainLooper = Looper.getMainLooper();
        Looper currenLooper = Looper.myLooper();
        // myLooper is null on a thread without a Looper, so such threads give false.
        return mainLooper==currenLooper?true:false;
    }

    /**
     * Builds the fully qualified name as package + "." + class; logs and returns null when the
     * class is not found.
     */
    public static Class<?> checkClsExist(String packageName, String clsName) {
        try {
            @SuppressLint("PrivateApi")
            Class<?> cls = Class.forName(packageName + "." + clsName);
            return cls;
        } catch (ClassNotFoundException e) {
            JLog.e(clsName + "适配器不存在 " + e.toString());
            return null;
        }
    }

    /*
     * Json字符串转Map
     * */
    public static Map<String, Object> jsonStringToMap(String jsonStr) {
        // Values are kept as org.json returns them, so nested objects stay JSONObject or JSONArray
        // and a JSON null is JSONObject.NULL.
        if (jsonStr == null) {
            return null;
        }

        Map<String, Object> data = new HashMap<String, Object>();
        // 将json字符串转换成jsonObject
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
            Iterator it = jsonObject.keys();
            // 遍历jsonObject数据，添加到Map对象
            while (it.hasNext()) {
                String key = String.valueOf(it.next());
                Object value = jsonObject.get(key);
                data.put(key, value);
            }
            return data;
        } catch (JSONException e) {
            return null;
        }
    }

    /*
     * Map转Json字符串
     * */
    public static String mapToJsonstring(Map<String, Object> dataMap) {
        if (dataMap == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            try {
                // putOpt skips entries whose key or value is null, and a NaN or infinite number
                // throws, which makes the whole result null.
                json.putOpt(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                return null;
            }
        }
        return json.toString();
    }

    /**
     * Same conversion as mapToJsonstring, but it returns the JSONObject itself.
     */
    public static JSONObject mapToJsonObject(Map<String, Object> dataMap) {
        if (dataMap == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            try {
                json.putOpt(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                return null;
            }
        }
        return json;
    }

    /*
     * Map转Bundle
     * */
    public static Bundle mapToBundle(Map<String, Object> dataMap) {
        if (dataMap == null) {
            return null;
        }

        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            // Only String, Integer, Double, Float and Long values are copied; any other type, such
            // as Boolean or a nested map, is dropped.
            if (entry.getValue() instanceof String) {
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
            if (entry.getValue() instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) entry.getValue());
            }
            if (entry.getValue() instanceof Double) {
                bundle.putDouble(entry.getKey(), (Double) entry.getValue());
            }
            if (entry.getValue() instanceof Float) {
                bundle.putFloat(entry.getKey(), (Float) entry.getValue());
            }
            if (entry.getValue() instanceof Long) {
                bundle.putLong(entry.getKey(), (Long) entry.getValue());
            }
        }

        return bundle;
    }

    /**
     * 字符串base64转换
     */
    public static String stringToBase64(String msg){
        // getBytes uses the platform default charset here, unlike the explicit UTF-8 in
        // stringToMD5.
        byte[] msgBytes = msg.getBytes();
        return JBase64Util.encode(msgBytes);
    }

    /**
     * 获取当前时间戳
     */
    public static String getTimeStame(){
        return String.valueOf(System.currentTimeMillis());
    }

    public static long getTimeStameLong(){
        return System.currentTimeMillis();
    }

    /**
     * MD5转换（加密）
     */
    public static String stringToMD5(String data) {
        final MessageDigest digest;
        try {
            // 获取摘要器 MessageDigest
            digest = MessageDigest.getInstance("MD5");
            // 通过摘要器对字符串的二进制字节数组进行hash计算
            byte[] digestBytes = digest.digest(data.getBytes(StandardCharsets.UTF_8));
            // 循环每个字符 将计算结果拼装到字符串中
            StringBuilder hexString = new StringBuilder(digestBytes.length * 2);
            for (byte digestByte : digestBytes) {
                // 获取低八位有效值
                int i = digestByte & 0xff;
                // Example: byte -1 becomes 255 and appends "ff", while 0x0a becomes "0" then "a"
                // to keep two digits.
                if (i < 0x10) {
                    // 如果是一位的话 补0
                    hexString.append("0");
                }
                // 将整数转化为十六进制
                hexString.append(Integer.toHexString(i));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /*
    * 命令线程，输出 and 回调
    * ping -c 次数 地址
    */
    public static void getPingTimeThrad(final int packageCount, final String url, final CommandThreadPingCallBack callBack) {
        String[] pingCommand = {"/system/bin/ping", "-c", String.valueOf(packageCount), url};
        try {
            Process process = Runtime.getRuntime().exec(pingCommand);
            InputStreamReader r = new InputStreamReader(process.getInputStream());
            final BufferedReader bufferedReader = new BufferedReader(r);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String line;
                    String aveDelay = "";
                    try {
                        while ((line = bufferedReader.readLine()) != null) {
                            // Parses the summary line like "rtt min/avg/max/mdev = 1.2/3.4/5.6/0.7
                            // ms".
                            if (line.contains("avg")) {
                                // Splitting "... = 1.2/3.4/5.6/0.7 ms" on " = " and then on "/"
                                // gives index 1 as 3.4, the average.
                                String[] buffer = line.split(" = ");
                                if (buffer.length == 2) {
                                    String[] tempInfo = buffer[1].split("/");
                                    if (!(tempInfo.length == 0)) {
                                        aveDelay = tempInfo[1];   //请求的平均时间
                                    }
                                }
                            }
                        }

                        if (!aveDelay.equals("")) {
                            callBack.pingTime(Double.parseDouble(aveDelay));
                        } else {
                            callBack.pingTime(0);
                        }
                    } catch (IOException e) {
                        callBack.pingTime(0);
                    }

                    // Destroyed only after the output has been read to the end.
                    process.destroy();
                }
            }).start();
        } catch (IOException e) {
            callBack.pingTime(0);
        }
    }

    public interface CommandThreadPingCallBack {
        void pingTime(final double time);
    }


    /*
     * 执行 ping 命令，返回平均延迟
     * ping -c 次数 地址
     * */
    public static Double getPingTime(int packageCount, String url) {
        String aveDelay = "";
        double delay =0;
        String line;

        String[] pingCommand = {"/system/bin/ping", "-c", String.valueOf(packageCount), url};
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(pingCommand);
            InputStreamReader r = new InputStreamReader(process.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(r);

            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("avg")) {
                    String[] buffer = line.split(" = ");
                    if (buffer.length == 2) {
                        String[] tempInfo = buffer[1].split("/");
                        if (!(tempInfo.length == 0)) {
                            aveDelay = tempInfo[1];   //请求的平均时间
                        }
                    }
                }
            }

            if (!aveDelay.equals("")) {
                delay = Double.parseDouble(aveDelay);
            }

        } catch (IOException e) {
        }
        if (process != null) process.destroy();

        return delay;
    }

    public static Double getMinDoubleNum(ArrayList<Double> nums) {

        // An empty list returns 9999.0.
        Double min = 9999.0;
        for (Double num : nums) {
            // A 0 held in min is replaced by the next element: [0.0, 4.2] gives 4.2, while [5.0,
            // 3.0] gives 3.0.
            if (min == 0) {
                min = num;
            } else if (min > num) {
                min = num;
            }
        }
        return min;
    }

    /**
     * A null array gives an empty string; otherwise two uppercase hex characters for each byte.
     */
    public static String toHex(byte[] raw) {
        if (raw == null) {
            return "";
        }
        final StringBuffer hex = new StringBuffer(2 * raw.length);
        for (int i = 0; i < raw.length; i++) {
            appendHex(hex, raw[i]);
        }
        return hex.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // The shift sign-extends negative bytes and the mask keeps only the high nibble: byte -1
        // gives "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    /**
     * 通过身份证号得到性别 w 女 m 男
     *
     */
    public static String querySex(String idCardNo) {
        // Anything other than exactly 18 characters gives "x".
        if (null == idCardNo) {
            return "x";
        }
        if (idCardNo.length() != 18) {
            return "x";
        }
        // Takes the 17th character; an odd digit gives "m" and an even one "w", and a non-digit
        // makes parseInt throw NumberFormatException.
        String ss = idCardNo.substring(16, 17);
        JLog.d( "ss == " + ss);
        if (Integer.parseInt(ss) % 2 == 1) {
            return "m";
        }
        return "w";
    }







}
