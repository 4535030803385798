/*
 * Holds one HTTP request's settings and parameters for JNetworkClientSingle.connect, with setters
 * that return this so calls can be chained. Defaults are form-urlencoded content and the Normal
 * plan. The method, address and callback start null and must be set before connect. getParamMap
 * adds app and device fields to the caller's parameters every time it is called.
 */
package com.zenviza.game.common.networkv2;

import android.content.Context;

import com.zenviza.game.common.JAppInfo;
import com.zenviza.game.common.JDeviceInfo;
import com.zenviza.game.common.JUtils;

import java.util.HashMap;
import java.util.Map;

public class JRequestSingle {

    protected String requestAddress;

    protected String requestMethod;

    protected String requestContentType = JRequestContentType.urlencoded;

    protected String decryption_plan = JRequestDecryPlan.Normal;

    /**
     * Starts as a HashMap. setParamValues swaps in the caller's own map, which then receives the
     * fields getParamMap adds.
     */
    protected Map<String, String> paramMap;

    protected JResponseSingle response;

    /**
     * Read by getParamMap for bundle id, app version and language. It is set through setContext or
     * by JRequestBuilderSingle.
     */
    private Context context = null;

    /**
     * Each value is sent verbatim as the Content-Type header and compared with equals in connect.
     */
    public interface JRequestContentType {
        String urlencoded = "application/x-www-form-urlencoded";
        String json = "application/json;charset=utf-8";
    }

    public interface JRequestMethod {
        String GET = "GET";
        String POST = "POST";
    }

    /**
     * When connect builds a form body it branches only on Normal and Plan_1. Plan_2 matches
     * neither, and on the reply side it gets plain JSON parsing.
     */
    public interface JRequestDecryPlan {
        String Normal = "Normal";
        String Plan_1 = "Plan_1";
        String Plan_2 = "Plan_2";
    }

    public JRequestSingle() {

        paramMap = new HashMap<>();

    }

    public void setContext(Context context) {

        this.context = context;

    }

    public JRequestSingle setRequestAddress(String requestUrl) {

        this.requestAddress = requestUrl;

        return this;

    }

    public JRequestSingle setDecryptionPlan(String decryption_plan) {

        this.decryption_plan = decryption_plan;

        return this;

    }

    /**
     * Putting the same key again overwrites the earlier value. Null values are allowed; for GET,
     * connect turns them into empty strings.
     */
    public JRequestSingle addParamKeyValue(String key, String value) {

        paramMap.put(key, value);

        return this;

    }

    public JRequestSingle setParamValues(Map<String, String> paramValues) {

        paramMap = paramValues;

        return this;

    }

    public JRequestSingle setRequestMethod(String requestMethod) {

        this.requestMethod = requestMethod;

        return this;

    }

    public JRequestSingle setRequestContentType(String requestContentType) {

        this.requestContentType = requestContentType;

        return this;

    }

    public JRequestSingle setResponse(JResponseSingle response) {

        this.response = response;

        return this;

    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public String getRequestContentType() {
        return requestContentType;
    }

    public String getRequestAddress() {

        return requestAddress;

    }

    /**
     * Each call puts the nine app and device fields into the map, overwriting earlier values. That
     * refreshes timetamp and replaces any caller keys with the same names. connect calls this up
     * to three times per request.
     */
    public Map<String, String> getParamMap() {

        addParamKeyValue("bundleId", JAppInfo.getBundleId(context));
        addParamKeyValue("appVersion", JAppInfo.getAppVersion(context));
        addParamKeyValue("language", JDeviceInfo.getLanguage(context));
        addParamKeyValue("country", JDeviceInfo.getCountry());
        addParamKeyValue("timezone", JDeviceInfo.getTimezone());
        addParamKeyValue("modelname", JDeviceInfo.getModelName());
        addParamKeyValue("dname", JDeviceInfo.getDName());
        addParamKeyValue("osversion", JDeviceInfo.getOSVersion());
        addParamKeyValue("timetamp", JUtils.getTimeStame());

        return paramMap;

    }

    public String getDecryptionPlan() {

        return decryption_plan;

    }

    public JResponseSingle getResponse() {

        return response;

    }

}
