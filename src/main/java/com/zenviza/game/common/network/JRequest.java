/*
 * Describes one HTTP request through chained setters: address, method, decryption plan, parameter
 * map and response callback, which JNetworkClient.connect reads. The context is used only to fill
 * app and device fields. getParamMap is not a plain getter: each call writes nine app and device
 * fields into the map, replacing caller values under those keys, and returns the same live map.
 */
package com.zenviza.game.common.network;

import android.content.Context;

import com.zenviza.game.common.JAppInfo;
import com.zenviza.game.common.JDeviceInfo;
import com.zenviza.game.common.JUtils;

import java.util.HashMap;
import java.util.Map;

public class JRequest {

    protected String requestAddress;
    protected String requestMethod;
    protected String requestContentType = "application/x-www-form-urlencoded";
    /**
     * connect checks only for Plan_1, so Normal and Plan_2 are encoded the same way.
     */
    protected String decryption_plan = JRequestDecryPlan.Normal;
    private Context context = null;
    protected Map<String, String> paramMap = new HashMap<String ,String>();		//参数
	protected JResponse response;

    public interface JRequestDecryPlan{
        public static final String Normal = "Normal";
        public static final String Plan_1 = "Plan_1";
        public static final String Plan_2 = "Plan_2";
    }

    public interface JRequestMethod{
        public static final String GET 	= "GET";
        public static final String POST = "POST";
    }

    public void setContext(Context context) {
        this.context = context;
    }


    public JRequest(){}


    public JRequest setRequestAddress(String requestAddress)
	{
		this.requestAddress = requestAddress;
		return this;
	}

    public JRequest setDecryptionPlan(String plan)
    {
        this.decryption_plan = plan;
        return this;
    }
	
	public JRequest addParamKeyValue(String key, String value)
	{
		paramMap.put(key, value);
		return this;
	}

	/**
	 * Keeps the caller's map itself, not a copy, so it must be mutable: later additions and
	 * getParamMap write into it.
	 */
	public JRequest setParamValues(Map<String, String> values)
	{
		this.paramMap = values;
		return this;
	}
    
    public JRequest setRequestMethod(String requestMethod)
    {
    	this.requestMethod = requestMethod;
    	return this;
    }
    
    public JRequest setRequestContentType(String requestContentType)
    {
    	this.requestContentType = requestContentType;
    	return this;
    }

    public JRequest setResponse(JResponse response)
    {
        this.response = response;
        return this;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public String getRequestAddress() {
        return requestAddress;
    }

    /**
     * The timestamp is read on each call, so the map holds the value from the most recent call.
     */
    public Map<String ,String> getParamMap() {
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

    public JResponse getResponse() {
        return response;
    }

}
